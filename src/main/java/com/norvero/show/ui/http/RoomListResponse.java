package com.norvero.show.ui.http;

import com.norvero.show.ui.entity.Room;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * One page of the live hall.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class RoomListResponse extends PagedResponse {

    private List<TypedData> data;

    public List<TypedData> getData() {
        return data;
    }

    public void setData(List<TypedData> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RoomListResponse{" +
                "data=" + data +
                "} " + super.toString();
    }

    /**
     * One room card of the hall: the room with its anchor (roomId, roomName, roomPic, status,
     * audiences, top, nickName, showerIcon, userLevel...).
     */
    public static class TypedData extends Room {
    }
}
