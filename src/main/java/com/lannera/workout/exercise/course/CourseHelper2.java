/*
 * Loads the course home page data first from the local cache and then from the network, and passes
 * each outcome to registered callbacks. Shared state lives in static fields guarded by the
 * listeners set: the cached data, the final network data, the load state and the last error
 * message. Because of this, a callback added late is replayed whatever has already happened. load
 * subscribes, reads the cache, then requests the network. With no connectivity, a connectivity
 * receiver waits for a network and repeats the request. When network data arrives, every listener
 * is told and the set is emptied. A separate local broadcast lets any screen ask for a retry.
 */
package com.lannera.workout.exercise.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;

import com.crashlytics.android.core.CrashlyticsCore;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.http.IResponse;
import com.lannera.workout.exercise.http.bean.HomePageData;
import com.lannera.workout.exercise.model.HomeCache;
import com.lannera.workout.exercise.model.HomePageLoader;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.DeviceUtils;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.NetworkUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 课程列表逻辑
 */
public class CourseHelper2 {
    /**
     * 正在加载中
     */
    private static final int STATE_LOADING = 0;
    /**
     * 已经加载完成，调用{@link #notifyFinal(HomePageData)}
     */
    private static final int STATE_LOADED = 1;
    /**
     * 没网络
     */
    private static final int STATE_NO_NET = -2;
    /**
     * 错误
     */
    private static final int STATE_ERROR = -1;

    /**
     * 订阅回调过的记录
     */
    private static Set<CourseCallback<HomePageData>> listeners = new LinkedHashSet<>();
    /**
     * Set only in notifyFinal; once non-null, addListener hands it straight to a new callback and
     * does not store that callback.
     */
    private static HomePageData finalData;
    /**
     * Last data read from the cache, replayed by addListener before the state callback.
     */
    private static HomePageData cachedData;
    /**
     * Message of the last network failure, replayed by addListener while state is STATE_ERROR.
     */
    private static String errorMessage;


    /**
     * 记录状态
     */
    private static int state = STATE_LOADING;
    /**
     * Static, so at most one connectivity receiver is registered across all instances; null means
     * none is registered.
     */
    private static BroadcastReceiver networkReceiver;
    /**
     * Per instance; set by registerRetry and cleared by unregisterRetry.
     */
    private BroadcastReceiver retryReceiver;
    /**
     * Lets only one network request run at a time; it is reset in both the success and the failure
     * callback, and volatile makes the reset visible across threads.
     */
    private static volatile boolean requesting = false;
    public CourseHelper2() {

    }

    /**
     * 订阅回调
     *
     * @param callback
     */
    public static void addListener(CourseCallback<HomePageData> callback) {
        if (null != callback) {
            synchronized (listeners) {
                // Once final data exists, the callback gets it once and is not added to the set,
                // since notifyFinal has already emptied it.
                if (null != finalData) {
                    callback.onNetworkLoaded(finalData);
                } else {
                    if (null != cachedData) {
                        callback.onCacheLoaded(cachedData);
                    }
                    // Cached data is replayed first, then the current state; STATE_LOADED has no
                    // case because only notifyFinal sets it, and notifyFinal also sets finalData.
                    switch (state) {
                        case STATE_ERROR:
                            callback.onError(errorMessage);
                            break;
                        case STATE_NO_NET:
                            callback.onNoNetwork();
                            break;
                        case STATE_LOADING:
                            callback.onLoading2();
                            break;
                    }
                    // Kept so later notify calls reach it until notifyFinal clears the set or
                    // removeListener drops it.
                    listeners.add(callback);
                }

            }
        }

    }

    public static void removeListener(CourseCallback<HomePageData> l) {
        if (null != l) {
            synchronized (listeners) {
                listeners.remove(l);
            }
        }

    }

    /**
     * Every receiver registered through registerRetry in this process runs its RetryListener on
     * this broadcast.
     */
    public static void sendRetry(Context context) {
        Intent intent = new Intent("course_retry_action");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 监听重试
     *
     * @param context
     * @param l
     */
    public void registerRetry(Context context, final RetryListener l) {
        if (null != l) {
            // The receiver captures l, so the listener stays reachable until unregisterRetry
            // removes the receiver.
            retryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    l.onRetry();
                }
            };
            IntentFilter filter = new IntentFilter("course_retry_action");
            LocalBroadcastManager.getInstance(context).registerReceiver(retryReceiver, filter);
        }
    }
    public void unregisterRetry(Context context) {
        // Also removes the shared connectivity receiver, which stops the automatic re-request for
        // every instance because networkReceiver is static.
        unregisterNetworkListener();
        if (null != retryReceiver) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(retryReceiver);
            retryReceiver = null;
        }
    }


    /**
     * 加载数据
     */
    public void load(CourseCallback<HomePageData> callback) {
        //订阅回调
        addListener(callback);
        //先从缓存加载
        loadFromCache();
        //加载服务器数据
        loadData();
    }

    /**
     * 先从缓存中读取数据
     */
    public void loadFromCache() {
        // On success, the cached data goes to listeners; on failure, the stored course categories
        // are deleted so the next read does not hit the same entry.
        HomeCache.loadHomePage(new IResponse<HomePageData>() {
            @Override
            public void onSuccess(HomePageData homePageData) {
                onCacheSuccess(homePageData);
            }

            /**
             * 执行成功
             * 已经拿到了数据
             */
            private void onCacheSuccess(HomePageData data) {
                // Records cachedData and notifies the current listeners under the lock.
                notifySuccess(data);
                Logger.log("CourseHelper", "获得缓存");
            }

            /**
             * 执行失败
             *
             * @param message
             */
            @Override
            public void onFail(String message) {
                HomeCache.deleteCourseCategories();
                Logger.log("CourseHelper", "缓存解析失败，删除缓存");
            }

        });
    }

    /**
     * 从服务器请求数据
     */
    public void loadData() {
        // Connectivity is checked with the HandlerHub context, not with any caller's context.
        if (NetworkUtils.isNetworkAvailable(HandlerHub.getContext())) {
            // Listeners switch to loading before the request, which overwrites a STATE_NO_NET or
            // STATE_ERROR left by an earlier attempt.
            notifyLoading();
            Logger.log("CourseHelper", "有网络，开始请求");
            // 有网络
            fetchFromNetwork();
        } else {
            notifyNoNetwork();
            Logger.log("CourseHelper", "无网络");
            // 没网络
            // 开启网络监听，可以在有网络的时候重新请求
            registerNetworkListener();
        }
    }

    /**
     * 从网络获取数据
     */
    private void fetchFromNetwork() {
        // A call made while a request is in flight does nothing; the running request still reaches
        // every listener through the shared set.
        if (!requesting) {
            requesting = true;

            StatisticsReporter.getInstance().uploadBehavior("t000_homepage_trainingclass_request",
                    "", "", "", "", DeviceUtils.getSimCountry(HandlerHub.getContext()));
            HomePageLoader.fetchHomePage(new IResponse<HomePageData>() {
                @Override
                public void onSuccess(HomePageData homePageData) {
                    onNetworkLoaded(homePageData);
                }

                /**
                 * 执行成功
                 * 已经拿到了数据
                 */
                private void onNetworkLoaded(HomePageData data) {
                    Logger.log("CourseHelper", "从网络更新课程列表");
                    // 更新页面
                    notifyFinal(data);
                    Logger.log("CourseHelper", "缓存课程列表");
                    // Saved after listeners are notified, so the next loadFromCache returns this
                    // data.
                    HomeCache.saveHomePage(data);
                    requesting = false;
                    StatisticsReporter.getInstance().uploadBehavior("t000_homepage_trainingclass_success",
                            "", "", "", "", DeviceUtils.getSimCountry(HandlerHub.getContext()));
                }

                /**
                 * 执行失败
                 *
                 * @param message
                 */
                @Override
                public void onFail(String message) {
                    // With no connectivity, a failure is reported as no-network and arms the
                    // connectivity receiver, the same path loadData takes offline; otherwise
                    // listeners get the error message.
                    if (NetworkUtils.isNetworkAvailable(HandlerHub.getContext())) {
                        // 有网络情况下才运行
                        notifyError(message);
                    } else {
                        notifyNoNetwork();
                        registerNetworkListener();
                    }
                    Logger.log("CourseHelper", "从网络更新课程列表失败" + message);
                    requesting = false;

                    StatisticsReporter.getInstance().uploadBehavior("t000_homepage_trainingclass_fail",
                            "", "", "", "", message);
                }

            });
        }
    }
    /**
     * 注册网络监听
     */
    private void registerNetworkListener() {
        // The null check keeps one registration; it uses the HandlerHub context, the same one
        // unregisterNetworkListener uses.
        if (null == networkReceiver) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new NetworkReceiver();
            HandlerHub.getContext().registerReceiver(networkReceiver, filter);
            Logger.log("CourseHelper", "注册网络监听");
        }
    }

    /**
     * 网络监听
     */
    private class NetworkReceiver extends BroadcastReceiver {
        public NetworkReceiver() {

        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // Connectivity broadcasts arrive on both connect and disconnect, and only an available
            // network acts. The receiver is removed first, so if loadData finds no network it can
            // register a fresh one.
            if (NetworkUtils.isNetworkAvailable(HandlerHub.getContext())) {
                Logger.log("CourseHelper", "网络监听：有网络，发起请求，取消网络监听");
                // 取消网络监听
                unregisterNetworkListener();
                // 有网络
                loadData();
            }
        }
    }
    /**
     * 通知缓存数据已加载
     */
    public void notifySuccess(HomePageData data) {
        // Holding the lock keeps addListener from running between the state write and the loop.
        synchronized (listeners){
            cachedData = data;
            for (CourseCallback<HomePageData> l : listeners) {
                l.onCacheLoaded(data);
            }
        }
    }

    public void notifyNoNetwork() {
        synchronized (listeners){
            // Kept so addListener can replay onNoNetwork to later subscribers.
            state = STATE_NO_NET;
            for (CourseCallback<HomePageData> l : listeners) {
                l.onNoNetwork();
            }
        }
    }

    public void notifyLoading() {
        synchronized (listeners){
            state = STATE_LOADING;
            for (CourseCallback<HomePageData> l : listeners) {
                l.onLoading2();
            }
        }
    }

    public void notifyFinal(HomePageData data) {
        synchronized (listeners){
            finalData = data;
            state = STATE_LOADED;
            for (CourseCallback<HomePageData> l : listeners) {
                l.onNetworkLoaded(data);
            }
            // Listeners are dropped once final data is out; later subscribers receive finalData
            // directly in addListener.
            listeners.clear();
        }
    }

    public void notifyError(String message) {
        synchronized (listeners){
            state = STATE_ERROR;
            // Kept so addListener can replay the same message to later subscribers.
            errorMessage = message;
            for (CourseCallback<HomePageData> l : listeners) {
                l.onError(message);
            }
        }
    }

    /**
     * 取消注册网络监听
     */
    private void unregisterNetworkListener() {
        if (null != networkReceiver) {
            // Unregistering throws IllegalArgumentException if the receiver is not registered; the
            // exception is reported and the field is cleared either way.
            try {
                HandlerHub.getContext().unregisterReceiver(networkReceiver);
            } catch (Exception e) {
                CrashlyticsCore.getInstance().logException(e);
                e.printStackTrace();
            }
            networkReceiver = null;
            Logger.log("CourseHelper", "取消注册网络监听");
        }
    }

    /**
     * Called for each course_retry_action broadcast received after registerRetry.
     */
    public interface RetryListener {
        void onRetry();
    }

}
