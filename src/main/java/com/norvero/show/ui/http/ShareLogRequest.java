package com.norvero.show.ui.http;

import com.norvero.show.ui.app.SkyApplication;

public class ShareLogRequest extends SkyRequest {

    private String skyId;
    private String roomId;

    public ShareLogRequest(String roomId) {
        super("http://203.0.113.10/mapi!shareRecord.action");
        this.skyId = SkyApplication.getInstance().getUser_2().getSkyId();
        this.roomId = roomId;
    }

    @Override
    public String getSkyId() {
        return skyId;
    }

    @Override
    public void setSkyId(String skyId) {
        this.skyId = skyId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
