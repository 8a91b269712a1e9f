/*
 * Multipart upload of a room cover image from a file path, tagged with the current user's room id.
 */
package com.norvero.show.ui.http;

import com.norvero.show.ui.app.SkyApplication;
import com.norvero.show.ui.constants.HttpConstants;

import java.io.File;

import org.xutils.http.RequestParams;

/**
 * 直播间海报
 */
public class UploadPosterRequest extends RequestParams {

    private String roomId;

    /**
     * This extends RequestParams directly, so unlike the icon upload it carries no sky id. The
     * room id comes from the current user, who must not be null, and the file is not checked for
     * existence here.
     */
    public UploadPosterRequest(String filepath) {
        super(HttpConstants.SERVER_PATH + "mapi!uploadCover.action");
        this.roomId = SkyApplication.getInstance().getCurrentUser().getRoomId();
        setMultipart(true);
        addBodyParameter("picSrcFile", new File(filepath));
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
