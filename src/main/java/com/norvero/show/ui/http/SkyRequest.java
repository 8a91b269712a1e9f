/*
 * Base request that copies the current user's sky id from the application singleton into both
 * skyid and skyId when it is built.
 */
package com.norvero.show.ui.http;

import com.norvero.show.ui.app.SkyApplication;

import org.xutils.http.RequestParams;

public class SkyRequest extends RequestParams {

    /**
     * 用来标记当前是哪个用户
     */
    private String skyid;

    private String skyId;

    /**
     * A current user must exist: if getCurrentUser() returns null, this throws
     * NullPointerException. After construction, the two fields change independently through their
     * setters.
     */
    public SkyRequest(String url) {
        super(url);
        this.skyId = SkyApplication.getInstance().getCurrentUser().getSkyId();
        this.skyid = this.skyId;// 将skyId作为skyid的值
    }
    public String getSkyId() {
        return skyId;
    }

    public void setSkyId(String skyId) {
        this.skyId = skyId;
    }

    public String getSkyid() {
        return skyid;
    }

    public void setSkyid(String skyid) {
        this.skyid = skyid;
    }
}
