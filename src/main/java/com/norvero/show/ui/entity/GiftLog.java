/*
 * Carries one gift record as a serializable bean: the giver, the gift group, the count, the bean
 * and gold amounts and a time text. Each field has a getter and setter, and toString prints all
 * ten fields.
 */
package com.norvero.show.ui.entity;

import java.io.Serializable;

/**
 * Every field is a String or an int, so the whole record goes through Java serialization without
 * extra handling.
 */
public class GiftLog implements Serializable {

    private String giverIcon;
    /**
     * bean, count and gold, like the two ids, are plain ints, so an unset value reads as 0 rather
     * than null.
     */
    private int bean;
    private int count;
    /**
     * The creation time stays as the text it was given and nothing here parses it, so a caller
     * must parse it before ordering records by time.
     */
    private String createTime;
    private int giftGroupId;
    private String giftGroupName;
    private int giverId;
    private String giverNickName;
    private int gold;
    private String nickName;

    public String getGiverIcon() {
        return giverIcon;
    }

    public void setGiverIcon(String giverIcon) {
        this.giverIcon = giverIcon;
    }

    public int getBean() {
        return bean;
    }

    public void setBean(int bean) {
        this.bean = bean;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getGiftGroupId() {
        return giftGroupId;
    }

    public void setGiftGroupId(int giftGroupId) {
        this.giftGroupId = giftGroupId;
    }

    public String getGiftGroupName() {
        return giftGroupName;
    }

    public void setGiftGroupName(String giftGroupName) {
        this.giftGroupName = giftGroupName;
    }

    public int getGiverId() {
        return giverId;
    }

    public void setGiverId(int giverId) {
        this.giverId = giverId;
    }

    public String getGiverNickName() {
        return giverNickName;
    }

    public void setGiverNickName(String giverNickName) {
        this.giverNickName = giverNickName;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * A null text field prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "GiftLog{" +
                "giverIcon='" + giverIcon + '\'' +
                ", bean=" + bean +
                ", count=" + count +
                ", createTime='" + createTime + '\'' +
                ", giftGroupId=" + giftGroupId +
                ", giftGroupName='" + giftGroupName + '\'' +
                ", giverId=" + giverId +
                ", giverNickName='" + giverNickName + '\'' +
                ", gold=" + gold +
                ", nickName='" + nickName + '\'' +
                '}';
    }
}
