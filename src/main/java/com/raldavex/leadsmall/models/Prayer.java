/*
 * Holds one prayer request as plain mutable fields: its id, the member's first and last names, its
 * text, its date and an optional Notification. The setters accept any value without checks.
 */
package com.raldavex.leadsmall.models;

/**
 * A prayer request, filled field by field from the API's JSON. The notification is null when the
 * prayer has no reminder.
 */
public class Prayer {

    private int id;
    /**
     * date stays as text; nothing here parses or checks its format.
     */
    private String memberFName, memberLName, content, date;
    /**
     * setNotification keeps the caller's object by reference, so later changes to it show through
     * getNotification.
     */
    private Notification notification;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMemberFName() {
        return memberFName;
    }

    public void setMemberFName(String memberFName) {
        this.memberFName = memberFName;
    }

    public String getMemberLName() {
        return memberLName;
    }

    public void setMemberLName(String memberLName) {
        this.memberLName = memberLName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }
}
