/*
 * The live hall's banner slides. Declaring data as List<Banner> here gives the parser the element
 * type, so each entry becomes a Banner.
 */
package com.norvero.show.ui.http;

import com.norvero.show.ui.entity.Banner;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class BannerListResponse extends ListResponse<Banner> {

    private List<Banner> data;

    @Override
    public List<Banner> getData() {
        return data;
    }

    @Override
    public void setData(List<Banner> data) {
        this.data = data;
    }
}
