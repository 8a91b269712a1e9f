package com.norvero.show.ui.http;

/**
 * 消息删除
 */
public class DeleteSysMsgRequest extends SkyRequest {

    private String id;

    public DeleteSysMsgRequest(String id) {
        super("http://203.0.113.10/mail/deleteForApp.do");
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
