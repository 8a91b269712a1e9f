/*
 * A plain bean for one system message. The JSON parser fills it through the setters, matching
 * property names, so renaming a field or setter changes which JSON property it reads.
 */
package com.norvero.show.ui.entity;

/**
 * One system message (JSON property names = field names).
 */
public class SysMsg {

    private String id;
    private String title;
    private String text;
    /**
     * milliseconds since 1970
     */
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
