/*
 * Declaring data as List<Room> in this subclass, not in the generic ListResponse, tells the parser
 * to build each entry as a Room.
 */
package com.norvero.show.ui.http;

import com.norvero.show.ui.entity.Room;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * The rooms the user follows.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class FollowListResponse extends ListResponse<Room> {

    private List<Room> data;

    @Override
    public List<Room> getData() {
        return data;
    }

    @Override
    public void setData(List<Room> data) {
        this.data = data;
    }
}
