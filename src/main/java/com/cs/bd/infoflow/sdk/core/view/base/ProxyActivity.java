/*
 * A single real Activity that hosts a pluggable ActivityProxy chosen from its launch intent.
 * createIntent stores the target both as a Serializable Class and as its canonical name. getProxy
 * builds the proxy lazily on the first lifecycle call, first initialising the info-flow core if no
 * wrappers exist. It falls back to IdleActivityProxy when the class cannot be read or
 * instantiated. Each failure is reported with an error code and a screen type, and the report is
 * tried once more after 10 seconds if the core is still uninitialised.
 */
package com.cs.bd.infoflow.sdk.core.view.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.infoflow.sdk.core.InfoFlowCore;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.view.news.NewsDetailActivity;
import com.cs.bd.infoflow.sdk.core.view.video.VideoDetailActivity;
import com.cs.bd.infoflow.sdk.core.wrapper.Wrappers;

/**
 * 为其他界面进行执行的代理外观界面
 */
public class ProxyActivity extends ProxyDelegateActivity {

    private static final String TAG = "ProxyActivity";

    private ActivityProxy proxy;

    @Override
    public ActivityProxy getProxy() {
        // Double-checked lazy creation. The proxy is attached to this activity before it is first
        // returned, so the delegated onCreate already sees an attached proxy.
        if (proxy == null) {
            synchronized (this) {
                if (proxy == null) {
                    ActivityProxy makeProxy = makeProxy();
                    // makeProxy returns null on any failure; substituting IdleActivityProxy keeps
                    // every delegated call non-null.
                    proxy = makeProxy == null ? new IdleActivityProxy() : makeProxy;
                    proxy.onAttach(this, this);
                }
            }
        }
        return proxy;
    }

    /**
     * 创建启动 ProxyActivity 的 Intent
     *
     * @param context 上下文对象
     * @param target  被代理的目标类
     * @return Intent 返回构建完毕的 Intent
     */
    public static Intent createIntent(Context context, Class<? extends ActivityProxy> target) {
        Intent intent = new Intent(context, ProxyActivity.class);
        intent.putExtra("activity_proxy_class", target);
        // The name is a second route to the class: getProxyClass loads it by reflection when the
        // Class extra is missing, and getProxyType compares against it.
        intent.putExtra("activity_proxy_class_path", target.getCanonicalName());
        return intent;
    }

    /**
     * 获取被代理的类
     *
     * @return 被代理类，获取失败时为 null
     */
    static Class getProxyClass(Intent intent) {
        if (intent != null) {
            Class<?> serializable = (Class<?>) intent.getSerializableExtra("activity_proxy_class");
            // With no Class extra, the stored name is loaded with Class.forName. If that throws,
            // the error is logged and the method falls through to return the null extra.
            if (serializable == null) {
                String classPath = getProxyClassPath(intent);
                if (!TextUtils.isEmpty(classPath)) {
                    try {
                        return Class.forName(classPath);
                    } catch (Throwable t) {
                        InfoFlowLog.debugWithThrowable(TAG, "findProxy: 反射获取被代理类失败：", t);
                        // 反射异常
                    }
                }
            }
            return serializable;
        }
        return null;
    }

    static String getProxyClassPath(Intent intent) {
        if (intent != null) {
            return intent.getStringExtra("activity_proxy_class_path");
        }
        return null;
    }

    /**
     * Maps the stored class name to a report type: 0 for VideoDetailActivity, 1 for
     * NewsDetailActivity, and 2 for anything else, including a missing name.
     */
    private int getProxyType() {
        int type = 2;
        String classPath = getProxyClassPath(getIntent());
        if (VideoDetailActivity.class.getCanonicalName().equals(classPath)) {
            type = 0;
        } else if (NewsDetailActivity.class.getCanonicalName().equals(classPath)) {
            type = 1;
        }
        return type;
    }

    /**
     * 创建代理
     *
     * @return ActivityProxy 返回可实例化返回，若为 null，则说明异常状态
     */
    private ActivityProxy makeProxy() {
        ActivityProxy proxy = null;
        // Initialisation runs first, so the Wrappers.isEmpty checks below see the state after
        // autoInit; if wrappers are still empty, the failure is reported with code 3.
        if (Wrappers.isEmpty()) {
            InfoFlowCore.autoInit(getApplicationContext());
        }
        Class proxyClass = getProxyClass(getIntent());
        if (proxyClass == null) {
            InfoFlowLog.debug(TAG, "makeProxy: 获取启动参数失败");
            // 到这里大概率是启动参数问题，这里进行统计
            uploadStartFail(1, getProxyType(), true);
        } else if (!Wrappers.isEmpty()) {
            try {
                // The class needs a public no-argument constructor; any throwable here gives error
                // code 2 and a null proxy.
                proxy = (ActivityProxy) proxyClass.newInstance();
            } catch (Throwable e) {
                InfoFlowLog.debug(TAG, "makeProxy: 反射获取被代理类失败");
                uploadStartFail(2, getProxyType(), true);
                // new instance 失败
            }
        } else {
            InfoFlowLog.debug(TAG, "makeProxy: 当前 Wrappers 为空，判定无法展示界面");
            uploadStartFail(3, getProxyType(), true);
        }
        return proxy;
    }

    /**
     * Reports only when wrappers exist. Otherwise, on the first attempt, it schedules one more
     * call after 10,000 ms with firstFailed false, so there are at most two tries. Example:
     * wrappers empty at launch and still empty 10 s later means the second call reaches the last
     * branch and only logs.
     */
    private void uploadStartFail(int errCode, int type, boolean firstFailed) {
        if (!Wrappers.isEmpty()) {
            try {
                StatisticReporter.reportStartFail(getApplicationContext(), errCode, type);
                InfoFlowLog.debug(TAG, "uploadStartFail: 成功上传统计");
            } catch (Throwable e) {
                InfoFlowLog.debugWithThrowable(TAG, "uploadStartFail: 上传统计异常：", e);
                // 上传统计时发生异常
            }
        } else if (firstFailed) {
            // 信息流尚未初始化，延迟后再尝试上传一次
            InfoFlowLog.debug(TAG, "uploadStartFail: 信息流未初始化，延迟初10秒后尝试再尝试上传统计");
            CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    InfoFlowLog.debug(TAG, "run: 发起重新上传统计");
                    uploadStartFail(errCode, type, false);
                }
            }, 10_000);
        } else {
            // 信息流还是未初始化，那就只能不统计这次结果
            InfoFlowLog.debug(TAG, "uploadStartFail: 信息流未初始化，但已超过重试机会，统计上传失败");
        }
    }
}
