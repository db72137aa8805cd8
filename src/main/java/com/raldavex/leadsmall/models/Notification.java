package com.raldavex.leadsmall.models;

/**
 * A scheduled notification as the API sends it ({id, title, content, created_at, schedule}).
 * Dates stay as the API's "yyyy-MM-dd HH:mm:ss" text.
 */
public class Notification {

    private int id;
    private String title, content, created_at, schedule;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }
}
