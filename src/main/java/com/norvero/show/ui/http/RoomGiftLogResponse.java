/*
 * Response read by JsonResponseParser into a list of GiftLog, kept in this class's own field,
 * which the overridden accessors alone read and write.
 */
package com.norvero.show.ui.http;

import com.norvero.show.ui.entity.GiftLog;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class RoomGiftLogResponse extends ListResponse<GiftLog> {

    private List<GiftLog> data;

    @Override
    public List<GiftLog> getData() {
        return data;
    }

    @Override
    public void setData(List<GiftLog> data) {
        this.data = data;
    }
}
