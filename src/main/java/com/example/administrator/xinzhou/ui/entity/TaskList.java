package com.example.administrator.xinzhou.ui.entity;

// Local DB row: one downloaded lesson video.
public class TaskList {
    public int id;
    public String videoId, name, url, path;
}
