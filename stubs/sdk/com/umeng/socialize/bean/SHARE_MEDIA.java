// Stand-in for the Umeng social SDK's com.umeng.socialize.bean.SHARE_MEDIA: the platforms the app
// shares to and signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA("新浪微博"),
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈"),
    QQ("QQ"),
    QZONE("QQ空间");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    /**
     * The platform's name as the share board shows it.
     */
    public String getShowWord() {
        return showWord;
    }
}
