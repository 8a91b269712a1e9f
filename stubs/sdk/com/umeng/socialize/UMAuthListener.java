// Stand-in for the Umeng social SDK's com.umeng.socialize.UMAuthListener: the outcome of a
// third-party authorisation or profile request.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

    /**
     * @param action 0 for an authorisation, 2 for a profile request
     * @param data   the platform's answer, keyed as that platform names its fields
     */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
