/*
 * Response read by JsonResponseParser whose data is a single Room.
 */
package com.norvero.show.ui.http;

import com.norvero.show.ui.entity.Room;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class RoomInfoResponse extends DataResponse<Room> {
}
