/*
 * Request to the share record action carrying a room id and the current user's sky id, read when
 * the request is built.
 */
package com.norvero.show.ui.http;

import com.norvero.show.ui.app.SkyApplication;
import com.norvero.show.ui.constants.HttpConstants;

public class ShareLogRequest extends SkyRequest {

    private String skyId;
    private String roomId;

    public ShareLogRequest(String roomId) {
        super(HttpConstants.SERVER_PATH + "mapi!shareRecord.action");
        this.skyId = SkyApplication.getInstance().getCurrentUser().getSkyId();
        this.roomId = roomId;
    }

    /**
     * This skyId field shadows the private one in SkyRequest, so these overrides read and write
     * only the subclass copy; the inherited skyid keeps its value from construction.
     */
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
