/*
 * Shows a page in a full-screen WebView built in code. start() puts the address in EXTRA_URL, and
 * onCreate reads it and loads it.
 */
package com.evralix.videodownload.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A page of the web (agreements, the coin mall, ads) in the app's own browser.
 */
public class IADWebviewActivity extends AppCompatActivity {
    public static final String EXTRA_URL = "extra_url";

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, IADWebviewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // JavaScript is enabled so that pages relying on scripts can run.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // When the extra is absent, getStringExtra returns null.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
