/*
 * xUtils table row for a saved lesson download; ClassPeriodFragment fills videoId from the lesson
 * id and path from the downloaded file's absolute path.
 */
package com.example.administrator.xinzhou.ui.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

// Local DB row: one downloaded lesson video.
@Table(name = "TaskList")
public class TaskList {
    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "videoId")
    public String videoId;
    @Column(name = "name")
    public String name;
    @Column(name = "url")
    public String url;
    @Column(name = "path")
    public String path;
}
