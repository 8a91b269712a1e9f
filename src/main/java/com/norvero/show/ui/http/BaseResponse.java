package com.norvero.show.ui.http;

import org.xutils.http.annotation.HttpResponse;

/**
 * The status every server answer carries: a code ({@link #SUCCESS} when the request was done) and
 * a message that explains a failure. RequestUtil hands both to ResultCallBack.onFailure.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class BaseResponse {

    /**
     * Code of an answer whose request was done.
     */
    public static final int SUCCESS = 1000;

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
