package com.norririx.walourseller.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * A web page ("url"); "title" names a string resource for the screen's title, or is the title.
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String title = getIntent().getStringExtra("title");
        int titleId = getResources().getIdentifier(title, "string", getPackageName());
        setTitle(titleId != 0 ? getString(titleId) : title);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
