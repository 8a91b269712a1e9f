/*
 * Paged response read by JsonResponseParser whose data is a list of SysMsg.
 */
package com.norvero.show.ui.http;

import com.norvero.show.ui.entity.SysMsg;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SysMsgResponse extends PagedResponse {

    private List<SysMsg> data;

    public List<SysMsg> getData() {
        return data;
    }

    public void setData(List<SysMsg> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SysMsgResponse{" +
                "data=" + data +
                "} " + super.toString();
    }
}
