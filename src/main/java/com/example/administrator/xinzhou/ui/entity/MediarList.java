/*
 * xUtils maps each public field to the column named in its annotation, so the name attributes, not
 * the field names, fix the stored schema.
 */
package com.example.administrator.xinzhou.ui.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

// Local DB row: the playback position of one lesson and whether it reached the server.
@Table(name = "MediarList")
public class MediarList {
    /**
     * isId makes id the row key that xUtils uses for lookups and updates.
     */
    @Column(name = "id", isId = true)
    public int id;
    /**
     * cid, classesid and tid are stored as text, so queries on them compare strings.
     */
    @Column(name = "cid")
    public String cid;
    @Column(name = "classesid")
    public String classesid;
    @Column(name = "tid")
    public String tid;
    @Column(name = "lasttime")
    public long lasttime;
    // 1 = uploaded, 2 = waiting for upload
    @Column(name = "isupdate")
    public int isUpdate;
    // 1 = lesson watched to the end
    @Column(name = "isComplete")
    public int isComplete;
}
