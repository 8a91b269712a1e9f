package com.norvero.show.ui.entity;

import java.io.Serializable;

/**
 * One slide of the live hall banner (JSON property names = field names).
 */
public class Banner implements Serializable {

    /**
     * image path relative to the image host
     */
    private String picSrc;
    /**
     * title of the page the slide opens
     */
    private String title;
    /**
     * address of the page the slide opens
     */
    private String url;

    public String getPicSrc() {
        return picSrc;
    }

    public void setPicSrc(String picSrc) {
        this.picSrc = picSrc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
