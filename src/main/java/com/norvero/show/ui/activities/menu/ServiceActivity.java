/*
 * Customer-service screen: a fixed layout under a title bar reading 客服.
 */
package com.norvero.show.ui.activities.menu;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.TitleActivity;

public class ServiceActivity extends TitleActivity {

    @Override
    public int getLayoutRes() {
        return R.layout.activity_service;
    }

    @Override
    public String getTitleText() {
        return "客服";
    }
}
