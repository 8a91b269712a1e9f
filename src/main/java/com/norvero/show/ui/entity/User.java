package com.norvero.show.ui.entity;

import java.io.Serializable;

/**
 * A signed-in user as the server returns it (JSON property names = field names), saved whole by
 * SkyApplication.saveUser and passed in Intents; Room extends it.
 */
public class User implements Serializable {

    /**
     * numeric user id as text
     */
    private String skyId;
    private String nickName;
    /**
     * icon path relative to the image host
     */
    private String userIcon;
    /**
     * numeric room id as text
     */
    private String roomId;
    /**
     * room poster path relative to the image host
     */
    private String roomPic;
    private int userLevel;
    private long goldBalance;
    /**
     * HTTP session sent with gifts (not the chat seId)
     */
    private String sessionId;
    private String gender;
    private String birthday;

    public User() {
    }

    public String getSkyId() {
        return skyId;
    }

    public void setSkyId(String skyId) {
        this.skyId = skyId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomPic() {
        return roomPic;
    }

    public void setRoomPic(String roomPic) {
        this.roomPic = roomPic;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public long getGoldBalance() {
        return goldBalance;
    }

    public void setGoldBalance(long goldBalance) {
        this.goldBalance = goldBalance;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Two users (or rooms) are equal when their skyId values match; FollowsActivity finds the
     * returned Room in its list this way.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return skyId != null ? skyId.equals(((User) o).skyId) : ((User) o).skyId == null;
    }

    @Override
    public int hashCode() {
        return skyId != null ? skyId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "User{" +
                "skyId='" + skyId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", userIcon='" + userIcon + '\'' +
                ", roomId='" + roomId + '\'' +
                ", roomPic='" + roomPic + '\'' +
                ", userLevel=" + userLevel +
                ", goldBalance=" + goldBalance +
                ", sessionId='" + sessionId + '\'' +
                ", gender='" + gender + '\'' +
                ", birthday='" + birthday + '\'' +
                '}';
    }
}
