/*
 * A WebView screen for links opened from a news detail page: it loads the URL extra and keeps
 * later link taps inside the same WebView, building a history. The close button finishes the
 * screen and refresh reloads the page. Back steps through WebView history while there is any and
 * finishes once history is empty. The launch Intent is built through the launcher behind
 * ActivityProxy.newIntent, and onDestroy tears the WebView down.
 */
package com.cs.bd.infoflow.sdk.core.view.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.view.base.BaseInfoflowActivity;

/**
 * 信息流新闻用WebView打开的内链活动页面
 */
public class NewsDetailInnerActivity extends BaseInfoflowActivity implements View.OnClickListener {

    private static final String TAG = "NewsDetailInnerActivity";

    private static final String URL = "url";

    private String mUrl;
    private WebView mWebView;

    private ImageView mClose; // 关闭
    private ImageView mBack; // 返回
    private ImageView mRefresh; // 刷新

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(InfoflowResources.LayoutRes.cl_infoflow_layout_news_detail_inner);
        initView();
        // Runs after initView, because loading the URL needs mWebView.
        initDta();
    }

    private void initView() {
        mWebView = (WebView) findViewById(InfoflowResources.IdRes.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                InfoFlowLog.debug(TAG, "shouldOverrideUrlLoading: url = " + url);
                // Loading in the same view and returning true keeps navigation here, adding
                // entries that the back button later walks through.
                view.loadUrl(url);
                return true;
            }
        });

        mClose = (ImageView) findViewById(InfoflowResources.IdRes.news_close);
        mRefresh = (ImageView) findViewById(InfoflowResources.IdRes.news_refresh);
        mBack = (ImageView) findViewById(InfoflowResources.IdRes.news_back);

        mClose.setOnClickListener(this);
        mRefresh.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    private void initDta() {
        InfoFlowLog.debug(TAG, "initDta");
        mUrl = getIntent().getStringExtra(URL);
        // With no URL extra, the screen finishes without loading anything.
        if (mUrl == null) {
            finish();
        } else {
            InfoFlowLog.debug(TAG, "mUrl = " + mUrl);
            mWebView.loadUrl(mUrl);
        }

    }

    /**
     * The open-from value is passed on from the detail screen so the inner screen carries the same
     * source.
     */
    public static void startActivity(Context context, String url, int openFrom) {
        Intent intent = newIntent(context, NewsDetailInnerActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra("open_from", openFrom);
        startActivity(context, intent);
    }

    @Override
    public void onClick(View v) {
        if (v == mClose) {
            finish();
        } else if (v == mRefresh) {
            mWebView.reload();
        } else if (v == mBack && mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (v == mBack && !mWebView.canGoBack()) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The teardown order matches the detail screen: detach, stop, disable JavaScript,
            // clear, destroy, and finally null the field so a repeat call does nothing.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.removeAllViews();

            mWebView.destroy();
            mWebView = null;
        }
    }
}
