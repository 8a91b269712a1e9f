/*
 * Holds one streamer entry in a ranking list, with the icon, nickname, room id and level. It
 * implements RankPagerAdapter.RankListItem, so the rank pager can read its icon and level without
 * knowing it is a streamer entry.
 */
package com.norvero.show.ui.entity;

import com.norvero.show.ui.adapters.RankPagerAdapter;

public class ShowerRank implements RankPagerAdapter.RankListItem{

    private String showerIcon;
    private String nickName;
    private String roomId;
    private int showerLevel;

    public String getShowerIcon() {
        return showerIcon;
    }

    public void setShowerIcon(String showerIcon) {
        this.showerIcon = showerIcon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getShowerLevel() {
        return showerLevel;
    }

    public void setShowerLevel(int showerLevel) {
        this.showerLevel = showerLevel;
    }

    @Override
    public String getIcon() {
        return getShowerIcon();
    }

    @Override
    public int getLevel() {
        return getShowerLevel();
    }

    @Override
    public String toString() {
        // Lists all four fields, which helps when logging parsed responses.
        return "ShowerRank{" +
                "showerIcon='" + showerIcon + '\'' +
                ", nickName='" + nickName + '\'' +
                ", roomId='" + roomId + '\'' +
                ", showerLevel=" + showerLevel +
                '}';
    }
}
