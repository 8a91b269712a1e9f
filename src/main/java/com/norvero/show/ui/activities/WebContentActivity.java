package com.norvero.show.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.norvero.show.ui.R;
import com.norvero.show.ui.app.TitleActivity;

/**
 * Shows a web page under a title bar. Open it through start(), which puts the "title" and "url"
 * extras.
 */
public class WebContentActivity extends TitleActivity {

    @Bind(R.id.web_content_view)
    WebView mWebView;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_web_content;
    }

    @Override
    public String getTitleText() {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected void afterViewBind(Bundle savedInstanceState) {
        // Links followed from the page open in this view rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebContentActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
