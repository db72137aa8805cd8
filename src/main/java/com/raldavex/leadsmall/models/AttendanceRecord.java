/*
 * Holds one attendance entry: its id, the group id, the members marked present and a date. Sorting
 * a list of these puts the newest date first. getIDs reduces the present members to their ids,
 * which the attendance adapter sends on when a row is tapped.
 */
package com.raldavex.leadsmall.models;

import java.util.ArrayList;
import java.util.Date;

public class AttendanceRecord implements Comparable<AttendanceRecord> {

    private int id, groupID;
    /**
     * The empty list is only a default; the constructor replaces it with its argument, so passing
     * null leaves this null.
     */
    private ArrayList<Member> presentMembers = new ArrayList<>();
    private Date date;

    public AttendanceRecord(int id, int groupID, ArrayList<Member> presentMembers, Date date) {
        this.id = id;
        this.groupID = groupID;
        this.presentMembers = presentMembers;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public ArrayList<Member> getPresentMembers() {
        return presentMembers;
    }

    public void setPresentMembers(ArrayList<Member> presentMembers) {
        this.presentMembers = presentMembers;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Builds a fresh list on each call, keeping member order and any repeated members.
     */
    public ArrayList<Integer> getIDs(){
        ArrayList<Integer> ids = new ArrayList<>();
        for(int i = 0 ; i<presentMembers.size();i++){
            ids.add(presentMembers.get(i).getId());
        }
        return ids;
    }

    @Override
    public String toString() {
        return "AttendanceRecord{" +
                "id=" + id +
                ", groupID=" + groupID +
                ", presentMembers=" + presentMembers +
                ", date=" + date +
                '}';
    }

    @Override
    public int compareTo(AttendanceRecord record) {
        // The argument is compared against this, which reverses natural date order: a record dated
        // later compares as smaller and sorts first. Both dates must be non-null.
        return record.getDate().compareTo(this.getDate());
    }
}
