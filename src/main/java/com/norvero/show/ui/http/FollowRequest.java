package com.norvero.show.ui.http;

public class FollowRequest extends SkyRequest {

    private String roomId;

    private boolean followFlag;

    public FollowRequest(String roomId, boolean followFlag) {
        super("http://203.0.113.10/room!follow.action");
        this.roomId = roomId;
        this.followFlag = followFlag;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isFollowFlag() {
        return followFlag;
    }

    public void setFollowFlag(boolean followFlag) {
        this.followFlag = followFlag;
    }
}
