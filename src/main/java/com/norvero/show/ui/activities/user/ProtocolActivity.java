/*
 * WebContentActivity subclass that only replaces the title text with a fixed user-agreement title.
 */
package com.norvero.show.ui.activities.user;

import com.norvero.show.ui.activities.WebContentActivity;

public class ProtocolActivity extends WebContentActivity {

    @Override
    public String getTitleText() {
        return "用户协议";
    }

}
