package com.raldavex.leadsmall.models;

import java.io.Serializable;

/**
 * A member field ({id, label, type, value}) or a custom field ({title, info}). Custom fields are
 * flagged with custom and get their title and info copied into label and value by the callers.
 */
public class MemberField implements Serializable {

    private int id;
    private String label, type, value, title, info;
    private boolean custom;

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }
}
