package com.raldavex.leadsmall.models;

/**
 * A coaching tip entry of the weekly content ({content[, image, url]}).
 */
public class CoachingTip {

    private String content, image, url;

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
