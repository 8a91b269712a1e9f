package com.norvero.show.ui.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.norvero.show.ui.R;

/**
 * An activity with a title bar above its own layout. The bar shows getTitleText and its back
 * button finishes the activity; subclass layouts hold no title bar.
 */
public abstract class TitleActivity extends BaseActivity {

    @Bind(R.id.title_bar_text)
    TextView mTitleText;

    public abstract String getTitleText();

    /**
     * Stacks the title bar and getLayoutRes in a vertical LinearLayout, the layout taking the
     * rest of the height. The title is set after afterViewBind, so subclasses may read what
     * getTitleText needs there.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        getLayoutInflater().inflate(R.layout.title_bar, root, true);
        View content = getLayoutInflater().inflate(getLayoutRes(), root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.initView(savedInstanceState, root);
        mTitleText.setText(getTitleText());
    }

    @OnClick(R.id.title_bar_btn_back)
    public void back() {
        finish();
    }
}
