/*
 * Unlike the SkyRequest subclasses, it takes its full URI from the caller and adds no user id; it
 * only stores the shower id.
 */
package com.norvero.show.ui.http;

import org.xutils.http.RequestParams;

public class GetShowerInfoRequest extends RequestParams {
    private int showerId;

    public GetShowerInfoRequest(String uri, int showerId) {
        super(uri);
        this.showerId = showerId;
    }

    public int getShowerId() {
        return showerId;
    }

    public void setShowerId(int showerId) {
        this.showerId = showerId;
    }
}
