package com.example.administrator.xinzhou.ui.entity;

// Local DB row: the playback position of one lesson and whether it reached the server.
public class MediarList {
    public int id;
    public String cid, classesid, tid;
    public long lasttime;
    // 1 = uploaded, 2 = waiting for upload (column "isupdate")
    public int isUpdate;
    // 1 = lesson watched to the end
    public int isComplete;
}
