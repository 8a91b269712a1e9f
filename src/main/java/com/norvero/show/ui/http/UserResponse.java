/*
 * Response read by JsonResponseParser whose data is a single User.
 */
package com.norvero.show.ui.http;

import com.norvero.show.ui.entity.User;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class UserResponse extends DataResponse<User> {
}
