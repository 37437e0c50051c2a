/*
 * Holds status, mes and a version code, name and download URL, all strings; unlike its neighbours,
 * it carries no @HttpResponse parser annotation.
 */
package com.example.administrator.xinzhou.ui.entity;

public class VersionUpdateInfo {
    private String status;
    private String mes;
    /**
     * versionCode is text, so comparing it with an int code needs parsing first.
     */
    private String versionCode;
    private String downloadUrl;
    private String versionName;

    public String getStatus() {
        return status;
    }

    public String getMes() {
        return mes;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getVersionName() {
        return versionName;
    }
}
