/*
 * Mutable name and code pair; TwoTitle and the ThreeTitle nested in it add no members, so every
 * level shares these two fields and the levels differ only by type.
 */
package com.example.administrator.xinzhou.ui.entity;

/** A first-level title (major) of XZZJTitle.xml; the lower levels have the same name and code. */
public class MajorZcInfo {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public static class TwoTitle extends MajorZcInfo {

        public static class ThreeTitle extends MajorZcInfo {
        }
    }
}
