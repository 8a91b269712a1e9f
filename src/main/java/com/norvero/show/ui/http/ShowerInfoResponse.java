/*
 * Response read by JsonResponseParser whose data is a single Shower.
 */
package com.norvero.show.ui.http;

import com.norvero.show.ui.entity.Shower;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ShowerInfoResponse extends DataResponse<Shower>{
}
