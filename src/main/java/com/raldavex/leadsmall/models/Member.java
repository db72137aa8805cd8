package com.raldavex.leadsmall.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group member as the API sends it. Member fields and custom fields are not read by Gson: the
 * callers parse them separately and attach them with the setters.
 */
public class Member implements Serializable {

    private int id;
    private String first_name, last_name, photo, birthday;
    private ArrayList<MemberField> memberFields;
    private ArrayList<MemberField> customFields;

    public Member(int id, String first_name, String last_name, String photo, String birthday,
                  ArrayList<MemberField> memberFields, ArrayList<MemberField> customFields) {
        this.id = id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.photo = photo;
        this.birthday = birthday;
        this.memberFields = memberFields;
        this.customFields = customFields;
    }

    public int getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getFullName() {
        return first_name + " " + last_name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setMemberFields(ArrayList<MemberField> memberFields) {
        this.memberFields = memberFields;
    }

    public void setCustomFields(ArrayList<MemberField> customFields) {
        this.customFields = customFields;
    }
}
