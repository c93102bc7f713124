/*
 * Shows a news article's content URL in a WebView above a RecyclerView of related items driven by
 * NewsDetailAdapter. The launch Intent carries the item as a string for InfoItem.parse and the
 * page type as an InfoPageType ordinal; if either fails, the screen finishes. Links inside the
 * article open NewsDetailInnerActivity instead of navigating in place. Load progress hides the bar
 * and triggers the adapter's ad on reaching 80, and the read-more tap grows the WebView from 400dp
 * to full height. Visible time is reported at each pause, and the total stay minus background time
 * is uploaded on destroy when it reaches 7 seconds.
 */
package com.cs.bd.infoflow.sdk.core.view.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.commerce.util.NetUtil;
import com.cs.bd.infoflow.sdk.core.InfoPageType;
import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.loader.bean.InfoItem;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.upload.aws.AwsRecorder;
import com.cs.bd.infoflow.sdk.core.util.DataUtil;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.ToastUtil;
import com.cs.bd.infoflow.sdk.core.view.base.BaseInfoflowActivity;
import com.cs.bd.infoflow.sdk.core.view.base.BaseInterstitialActivity;

import java.util.concurrent.TimeUnit;

/**
 * 信息流新闻详细页
 */
public class NewsDetailActivity extends BaseInterstitialActivity implements View.OnClickListener {

    private static final String TAG = "NewsDetailActivity";

    private static final String INFO = "info";
    private static final String CATEGORY = "category";

    /**
     * Minimum stay, 7000 ms; below this, onDestroy skips the watch upload.
     */
    private static final long TIME_SWITCH = TimeUnit.SECONDS.toMillis(7);

    private InfoItem mInfo;
    private String mNewsContentUrl;
    private InfoPageType mInfoPage;
    /**
     * Set at each onResume and read by onPause, so each report covers one foreground stretch.
     */
    private long mEnterTime; // 本次进入到页面的时间戳
    /**
     * Set once at the end of onCreate; zero means that no watch upload is pending.
     */
    private long mStartTimestamp; // 本次开启的时间戳
    private long mPausedTime; // 记录进入后台的总停留时间
    /**
     * Non-zero only while the screen is paused; onResume and onDestroy use it to subtract
     * background time.
     */
    private long mPausedTimestamp; // 上一次进入后台的时间戳


    private RecyclerView mRecyclerView;
    private WebView mWebView;
    private NestedScrollView mNestedScrollView;

    private NewsDetailAdapter mAdapter;

    private ImageView mClose; // 关闭
    private LinearLayout mReadMoreLayout; // 阅读更多
    private ProgressBar mProgressBar; // 进度条
    private LinearLayoutManager mLinearLayoutManager;
    private View mRetryView; // 重试

    /**
     * The page is stored by ordinal, and initData maps it back through InfoPageType.values(), so
     * both sides depend on the same enum order.
     */
    public static void startActivity(Context context, InfoPageType page, String info, int openFrom) {
        Intent intent = newIntent(context, NewsDetailActivity.class);
        intent.putExtra(INFO, info);
        intent.putExtra(CATEGORY, page.ordinal());
        intent.putExtra("open_from", openFrom);
        startActivity(context, intent);
    }

    @Override
    public void onAttach(Activity activity, Context resContext) {
        super.onAttach(activity, resContext);
        StatisticReporter.reportNewsVideoBuild(getResContext(), false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because findViewById looks in the host's content view.
        setContentView(InfoflowResources.LayoutRes.cl_infoflow_layout_news_detail);
        StatisticReporter.reportNews2InterfaceShow(getActivity());
        // Registered before initData, which may finish the screen; removeActivity in onDestroy
        // undoes this.
        ActivityControl.getInstance().addActivity(getActivity());
        // With no network, only a toast is shown; the page load is still attempted.
        if (!NetUtil.isNetWorkAvailable(getActivity())) {
            ToastUtil.show(getActivity(), InfoflowResources.StringRes.cl_infoflow_news_detail_no_net);
        }

        initView();
        initData();

        // Set last; if onCreate throws before this line, the value stays 0 and onDestroy uploads
        // nothing.
        mStartTimestamp = System.currentTimeMillis();
    }

    private void initView() {
        mClose = (ImageView) findViewById(InfoflowResources.IdRes.iv_news_detail_close);

        mClose.setOnClickListener(this);

        mProgressBar = (ProgressBar) findViewById(InfoflowResources.IdRes.news_detail_process);

        mWebView = (WebView) findViewById(InfoflowResources.IdRes.web_news_detail_content);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                InfoFlowLog.debug(TAG, "go to inner url, url = " + url);
                NewsDetailInnerActivity.startActivity(getResContext(), url, BaseInfoflowActivity.getOpenFrom(getIntent()));
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Hides the WebView and shows the retry view on any load error reported through
                // this callback.
                showRetryView();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                changeProgress(newProgress);
            }

        });

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Starts as a 400dp preview; the read-more tap switches the height to WRAP_CONTENT.
        params.height = DrawUtils.dip2px(400);
        mWebView.setLayoutParams(params);

        mReadMoreLayout = (LinearLayout) findViewById(InfoflowResources.IdRes.fl_news_detail_read_more);
        mReadMoreLayout.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(InfoflowResources.IdRes.recycler_news_detail_about_news);

        mNestedScrollView = (NestedScrollView) findViewById(InfoflowResources.IdRes.news_detail_scroll);
    }

    private void initData() {
        try {
            Intent intent = getIntent();
            String infoStr = intent.getStringExtra(INFO);
            // A parse failure is caught, which leaves mInfo or mInfoPage null and leads to
            // finish() below.
            mInfo = InfoItem.parse(infoStr);
            // A missing extra reads as 0.
            int category = getIntent().getIntExtra(CATEGORY, 0);
            mInfoPage = DataUtil.getOrNull(InfoPageType.values(), category);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mInfo == null || mInfoPage == null) {
            finish();
            // Returns before the adapter is built, so mAdapter stays null for this instance.
            return;
        }

        mNewsContentUrl = mInfo.getContentUrl();

        if (mNewsContentUrl != null) {
            InfoFlowLog.debug(TAG, "mNewsContentUrl = " + mNewsContentUrl);
            mWebView.loadUrl(mNewsContentUrl);
        } else {
            // finish() does not return here, so the RecyclerView and adapter below are still set
            // up.
            finish();
        }

        //初始化RecyclerView
        mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Turning off nested scrolling lets the RecyclerView scroll together with the enclosing
        // NestedScrollView.
        mRecyclerView.setNestedScrollingEnabled(false);

        mAdapter = new NewsDetailAdapter(getResContext(), mInfo, mInfoPage, mRecyclerView, mNestedScrollView);
        mAdapter.setStableChecker(new NewsDetailAdapter.StableChecker() {

            @Override
            public boolean isStable() {
                // Stable means the progress bar was hidden (progress reached 80) and the WebView
                // is shown (no retry view in front).
                WebView webView = mWebView;
                return mProgressBar.getVisibility() == View.GONE
                        && webView != null && webView.getVisibility() == View.VISIBLE;
            }
        });

        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        mEnterTime = System.currentTimeMillis();
        mAdapter.onFocusChanged(true);

        // A non-zero timestamp means the screen is coming back from a pause; the gap is added to
        // the background total. On the first resume it is 0, so nothing is added.
        if (mPausedTimestamp > 0) {
            mPausedTime += (System.currentTimeMillis() - mPausedTimestamp);
            mPausedTimestamp = 0;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Calls super only when this is the one registered detail screen; with two stacked detail
        // screens it returns false without calling super.
        return ActivityControl.getInstance().isSingleActivity(getActivity()) && super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        long time = System.currentTimeMillis();
        // Whole seconds by integer division: a 2500 ms stretch reports 2.
        long during = (time - mEnterTime) / 1000;

        StatisticReporter.reportNews2Time(getActivity(), during);

        mAdapter.onFocusChanged(false);
        // Lets the next onResume, or onDestroy if the screen never resumes, subtract the time
        // spent in the background.
        mPausedTimestamp = time;
    }

    @Override
    public void onClick(View v) {
        if (v == mClose) {
            // 点击关闭按钮 展示插屏
            performShowInterstitial();

            // Finishes every registered detail screen, this one included, right after asking for
            // the interstitial.
            ActivityControl.getInstance().finishAll();

        } else if (v == mReadMoreLayout) {
            // The layout is hidden right after the first tap, so the report and upload run once.
            if (mReadMoreLayout.getVisibility() == View.VISIBLE) {
                StatisticReporter.reportNews2ReadMore(getActivity());

                mReadMoreLayout.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mWebView.setLayoutParams(params);

                String firehoseModuleId = InfoFlowConfig.getInstance(getResContext()).getFirehoseModuleId();

                int action = 3;
                int type = 1;
                AwsRecorder.uploadActionStat(mInfo.getId(), firehoseModuleId, mInfoPage.getCacheLoader().getId(), action, type, 2);
            }

        }
    }

    public void showRetryView() {
        InfoFlowLog.debug(TAG, "showRetryView: ");
        // A ViewStub can be inflated only once, so the retry view is created on the first error
        // and reused afterwards.
        if (mRetryView == null) {
            ViewStub viewStub = (ViewStub) findViewById(InfoflowResources.IdRes.view_stub_net_err);
            mRetryView = viewStub.inflate();
            View imageView = mRetryView.findViewById(InfoflowResources.IdRes.iv_refresh);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the WebView and progress bar again before reloading, so the stability
                    // check fails until progress reaches 80 again.
                    mRetryView.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mWebView.reload();
                }
            });
        }
        mRetryView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
    }

    private void changeProgress(int progress) {
        // Progress of 80 counts as loaded. The stored progress is read before it is updated, so
        // tryShowAd runs only on crossing from below 80: 60 then 85 triggers it, 85 then 100
        // does not.
        if (progress >= 80) {
            mProgressBar.setVisibility(View.GONE);
            int progress1 = mProgressBar.getProgress();
            if (progress1 < 80) {
                mAdapter.tryShowAd();
            }
        }
        mProgressBar.setProgress(progress);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        InfoFlowLog.debug(TAG, "onDestroy: ");
        ActivityControl.getInstance().removeActivity(getActivity());

        if (mAdapter != null) {
            mAdapter.release();
        }
        if (mWebView != null) {
            // The WebView is detached and stopped, has JavaScript turned off and its history
            // cleared, and only then is destroyed; it is nulled so that a second call skips this
            // block.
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


        if (mStartTimestamp > 0) {
            long timeStamp = System.currentTimeMillis();
            // Stay = now − start − closed pauses − any pause still open. For example, start 0,
            // paused total 3000, paused at 20000, now 25000: 25000 − 0 − 3000 − 5000 = 17000,
            // which is at least 7000, so it uploads.
            long dura = timeStamp - mStartTimestamp - mPausedTime - (mPausedTimestamp > 0 ? timeStamp - mPausedTimestamp : 0);
            InfoFlowLog.debug(TAG, "onDestroy: 停留时长:", dura);
            if (dura >= TIME_SWITCH) {

                String firehoseModuleId = InfoFlowConfig.getInstance(getResContext()).getFirehoseModuleId();
                AwsRecorder.uploadWatchStat(mInfo.getId(), firehoseModuleId, mInfoPage.getCacheLoader().getId(), String.valueOf(mStartTimestamp), String.valueOf(timeStamp), String.valueOf(dura), 2);
            } else {
                InfoFlowLog.debug(TAG, "onDestroy: 停留时长不足7s，无法统计");
            }
            // Reset so that the watch stat is uploaded at most once per instance.
            mStartTimestamp = 0;
        }
    }
}
