/*
 * Base proxy for info-flow screens that reads the launch source from the intent, closes itself on
 * a shared finish broadcast, and reports page stay time. In onCreate, the main InfoFlowActivity
 * first sends the finish broadcast, and only then does each screen register its own receiver.
 * Older screens therefore close while the new one ignores its own broadcast. onDestroy unregisters
 * that receiver, and onResume and onPause make paired calls into the StayTimeCounter singleton.
 */
package com.cs.bd.infoflow.sdk.core.view.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.cs.bd.infoflow.sdk.core.config.StayTimeCounter;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.view.InfoFlowActivity;

public abstract class BaseInfoflowActivity extends ActivityProxy {

    
    public static final String TAG = "BaseInfoflowActivity";

    public static final String KEY_OPEN_FROM = "open_from";

    private FinishReceiver mFinishReceiver;

    /**
     * Reads the "open_from" int extra. A null intent, a missing extra or any exception while
     * reading yields 0, so isFromClient and isFromNoti both return false in those cases.
     */
    public static int getOpenFrom(Intent intent) {
        int openFrom = 0;
        try {
            if (intent != null) {
                openFrom = intent.getIntExtra(KEY_OPEN_FROM, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return openFrom;
    }

    /**
     * 判断该 Activity 是否是从信息流入口进入的
     *
     * @return 是否从入口进入
     */
    public boolean isFromClient() {
        return getOpenFrom(getIntent()) == 1;
    }

    /**
     * True only when the extra is 2. A missing or unreadable extra falls back to 0 in getOpenFrom.
     */
    public boolean isFromNoti() {
        return getOpenFrom(getIntent()) == 2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SHOW_WHEN_LOCKED lets this window appear above the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        if (this instanceof InfoFlowActivity) {
            // 如果当前是信息流主界面，要在自己启动的时候把之前启动的界面进行关闭
            InfoFlowLog.debug(TAG, "onCreate: 当前是信息流主界面，发送广播结束其他信息流界面");
            // The broadcast goes out before this screen's own receiver is registered below, so the
            // new main screen does not finish itself.
            FinishReceiver.sendFinishBroadcast(getResContext());
        }
        mFinishReceiver = new FinishReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                InfoFlowLog.debug("ActivityFinishReceiver", "onReceive: 接收到全局结束广告");
                // Every live subclass instance ends here whenever another InfoFlowActivity is
                // created.
                finish();
            }
        };
        mFinishReceiver.register(getResContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        StayTimeCounter.getInstance(getApplicationContext()).onPageResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StayTimeCounter.getInstance(getApplicationContext()).onPagePause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check, together with clearing the field, keeps a repeated onDestroy from
        // unregistering twice.
        if (mFinishReceiver != null) {
            mFinishReceiver.unregister(getResContext());
            mFinishReceiver = null;
        }
    }
}
