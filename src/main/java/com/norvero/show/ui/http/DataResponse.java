package com.norvero.show.ui.http;

import org.xutils.http.annotation.HttpResponse;

/**
 * An answer that carries one value in its "data" field.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class DataResponse<T> extends BaseResponse {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "DataResponse{" +
                "data=" + data +
                "} " + super.toString();
    }
}
