/*
 * Request to the mail deleteForApp endpoint holding the id of the system message to delete, plus
 * the user fields SkyRequest fills in.
 */
package com.norvero.show.ui.http;

import com.norvero.show.ui.constants.HttpConstants;

/**
 * 消息删除
 */
public class DeleteSysMsgRequest extends SkyRequest {

    private String id;

    public DeleteSysMsgRequest(String id) {
        super(HttpConstants.SERVER_PATH + "mail/deleteForApp.do");
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
