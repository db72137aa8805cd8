package com.raldavex.leadsmall.models;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A note as the API sends it ({id, content, created_at}). created_at is kept as the API's
 * "yyyy-MM-dd HH:mm:ss" (UTC) text, so a plain Gson reads it; getDate parses it.
 */
public class Note implements Serializable {

    private int id;
    private String content;
    private String created_at;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns null when created_at is not in the API's format.
     */
    public Date getDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(created_at);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
