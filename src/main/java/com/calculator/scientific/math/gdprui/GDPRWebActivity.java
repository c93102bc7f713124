/*
 * Shows the privacy policy in a WebView inside the app, with the configured background and back
 * icon. The page address comes from GDPRUiHelper.webUrl, with a fixed default used when that value
 * is empty. The back icon closes the screen.
 */
package com.calculator.scientific.math.gdprui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class GDPRWebActivity extends AppCompatActivity {

    public static void start (Context context) {
        context.startActivity(new Intent(context, GDPRWebActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdprweb);
        initViews();
    }

    private void initViews () {
        // Background and icon are changed only when configured; 0 keeps the layout's own
        // resources.
        if(GDPRUiHelper.rootBackground != 0) {
            findViewById(R.id.root_view).setBackgroundResource(GDPRUiHelper.rootBackground);
        }
        if(GDPRUiHelper.backIcon != 0) {
            ((ImageView) findViewById(R.id.iv_back)).setImageResource(GDPRUiHelper.backIcon);
        }
        WebView webView = (WebView) findViewById(R.id.web_view);
        // An empty or null webUrl loads the built-in default address instead.
        webView.loadUrl(TextUtils.isEmpty(GDPRUiHelper.webUrl) ?
                "https://www.google.com.hk/" : GDPRUiHelper.webUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
