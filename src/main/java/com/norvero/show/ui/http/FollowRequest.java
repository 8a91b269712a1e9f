/*
 * Request to the room follow action that holds a room id and a follow flag, with the user identity
 * filled in by SkyRequest.
 */
package com.norvero.show.ui.http;

import com.norvero.show.ui.constants.HttpConstants;

public class FollowRequest extends SkyRequest {

    private String roomId;

    private boolean followFlag;

    /**
     * Both values are fixed here and can still be changed through the setters before the request
     * is sent.
     */
    public FollowRequest(String roomId, boolean followFlag) {
        super(HttpConstants.SERVER_PATH + "room!follow.action");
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
