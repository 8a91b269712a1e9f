// Stand-in for the Umeng social SDK's com.umeng.socialize.media.WBShareCallBackActivity, the screen
// the Weibo client returns to after a share. Nothing returns to it here, so it only closes itself.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
