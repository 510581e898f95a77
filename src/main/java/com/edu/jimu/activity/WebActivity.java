/*
 * Shows one web page inside the app: a WebView fills the screen, runs JavaScript with DOM storage,
 * and loads the url passed under EXTRA_URL.
 */
package com.edu.jimu.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.edu.jimu.base.BaseActivity;

/**
 * 应用内打开的网页
 */
public class WebActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With no client set, WebView hands link navigations to an outside app, so this one keeps
        // them in this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
