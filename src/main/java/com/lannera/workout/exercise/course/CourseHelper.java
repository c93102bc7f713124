/*
 * Loads one course's GroupInfo for an activity and reports each stage through the CourseCallback.
 * It first reads the disk cache, then requests the network whether or not a cache existed. A
 * successful network result goes to the callback and is then written back to the disk cache, which
 * the next loadCourse reads. With no connectivity, or when a request fails after connectivity is
 * lost, it registers a connectivity receiver on the application context that re-runs the fetch
 * once the network returns. The activity is held weakly, and a headless LifecycleFragment on it
 * unregisters that receiver when the activity is destroyed.
 */
package com.lannera.workout.exercise.course;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.crashlytics.android.core.CrashlyticsCore;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.http.IResponse;
import com.lannera.workout.exercise.model.ClassInfoCache;
import com.lannera.workout.exercise.model.GroupInfoCache;
import com.lannera.workout.exercise.model.bean.GroupInfo;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.DeviceUtils;
import com.lannera.workout.exercise.tools.util.Logger;
import com.lannera.workout.exercise.tools.util.NetworkUtils;
import com.lannera.workout.exercise.ui.course.LifecycleFragment;

import java.lang.ref.WeakReference;

/**
 * 课程辅助类，负责获取课程所有数据。先从磁盘缓存取数据，然后再请求网络
 */
public class CourseHelper {

    private String courseId;
    /**
     * Held weakly so a waiting connectivity receiver does not keep a closed activity reachable;
     * code that touches it checks get() for null first.
     */
    private WeakReference<Activity> activityRef;
    private CourseCallback<GroupInfo> callback;
    /**
     * Set when a connectivity receiver is registered and cleared when it fetches or when the
     * activity is destroyed; while set, registerNetworkListener returns early.
     */
    private BroadcastReceiver networkReceiver;

    public CourseHelper(Activity activity, CourseCallback<GroupInfo> callback, String courseId) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = callback;
        this.courseId = courseId;
    }

    /**
     * The returned flag only drives a log line; the network fetch below runs either way, so cached
     * data may be followed by network data for the same course.
     */
    public void loadCourse() {
        // 先检查磁盘上有没有缓存，有缓存，说明之前请求过这个课程组的数据了
        boolean hasCache = GroupInfoCache.loadGroupInfo(courseId, new IResponse() {
            @Override
            public void onSuccess(Object data) {
                handleCacheInfo((GroupInfo) data);
            }

            private void handleCacheInfo(GroupInfo data) {
                if (callback != null) {
                    callback.onCacheLoaded(data);
                }
                Logger.log("CourseHelper", "action - 获得缓存");
            }

            @Override
            public void onFail(String error) {
                // A cache that cannot be parsed is deleted so later loads do not fail on it again;
                // the network fetch still follows.
                GroupInfoCache.deleteGroupInfo(courseId);
                Logger.log("CourseHelper", "action - 缓存解析失败，删除缓存");
            }
        });

        if (!hasCache) {
            // 如果没有磁盘缓存，则等待网络数据的返回
            Logger.log("CourseHelper", "action - 没有缓存");
        }

        // 有没有缓存都要发起请求，获取最新的数据
        fetchFromNetwork();
    }

    /**
     * Re-requests only the network and skips the disk cache.
     */
    public void refresh() {
        fetchFromNetwork();
    }

    private void fetchFromNetwork() {
        // Connectivity is checked before requesting, so an offline start reports onNoNetwork at
        // once instead of waiting for a failed request.
        if (NetworkUtils.isNetworkAvailable(HandlerHub.getContext())) {
            if (callback != null) {
                callback.onLoading2();
            }
            // 打log：开始请求
            StatisticsReporter.getInstance().uploadBehavior("t000_detailpage_trainingclass_request", "", "", "", "", DeviceUtils.getSimCountry(HandlerHub.getContext()));
            Logger.log("CourseHelper", "action - 有网络，开始请求");
            ClassInfoCache.loadClassInfo(courseId, new IResponse() {
                @Override
                public void onSuccess(Object data) {
                    handleNetworkInfo((GroupInfo) data);
                }

                private void handleNetworkInfo(GroupInfo data) {
                    if (callback != null) {
                        callback.onNetworkLoaded(data);
                    }
                    // The data is written to the disk cache after the callback has it, and that
                    // copy becomes what the next loadCourse reads.
                    Logger.log("CourseHelper", "action - 从网络更新课程动作列表");
                    // 将GroupInfo缓存起来
                    GroupInfoCache.saveGroupInfo(data, courseId);
                    Logger.log("CourseHelper", "action - 缓存课程动作列表");
                    // 打log：获取成功
                    StatisticsReporter.getInstance().uploadBehavior("t000_detailpage_trainingclass_success", "", "", "", "", DeviceUtils.getSimCountry(HandlerHub.getContext()));

                }

                @Override
                public void onFail(String error) {
                    // Connectivity is checked again after the failure: if it is still up the
                    // failure counts as a request error, otherwise as lost network, which also
                    // arms the reconnect listener.
                    if (NetworkUtils.isNetworkAvailable(HandlerHub.getContext())) {
                        // 有网络，但是请求出错（数据请求出错）
                        if (callback != null) {
                            callback.onError(error);
                        }
                    } else {
                        // 没网络（这时候认为没网络）
                        if (callback != null) {
                            callback.onNoNetwork();
                        }
                        registerNetworkListener();
                    }
                    Logger.log("CourseHelper", "action - 从网络更新课程动作列表失败");
                    // 打log：获取失败
                    StatisticsReporter.getInstance().uploadBehavior("t000_detailpage_trainingclass_fail", "", "", "", "", error);

                }
            });
        } else {
            if (callback != null) {
                callback.onNoNetwork();
            }
            Logger.log("CourseHelper", "action - 无网络");
            registerNetworkListener();
        }
    }

    /**
     * Arms a single connectivity receiver that calls fetchFromNetwork once the network comes back.
     */
    private void registerNetworkListener() {
        if (activityRef.get() == null) {
            Logger.log("CourseHelper", "action - Activity 已经不存在");
            return;
        }

        // isDestroyed exists only from API 17, so older versions check isFinishing alone; a
        // closing activity gets no listener.
        if (activityRef.get().isFinishing() || (Build.VERSION.SDK_INT >= 17 && activityRef.get().isDestroyed())) {
            return;
        }

        if (networkReceiver != null) {
            // A receiver is already waiting for connectivity and will fetch when it returns.
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkReceiver();
        // Registered on the application context rather than the activity, so it stays until
        // explicitly unregistered; the lifecycle fragment below does that.
        HandlerHub.getContext().registerReceiver(networkReceiver, filter);
        Logger.log("CourseHelper", "action - 注册网络监听");

        // 用于监听页面关闭（或退出）的fragment
        FragmentManager fragmentManager = activityRef.get().getFragmentManager();
        // One headless fragment per activity is found by tag and reused; commitAllowingStateLoss
        // lets the add go through even after the activity state has been saved.
        LifecycleFragment lifecycleFragment = (LifecycleFragment) fragmentManager.findFragmentByTag("activity_close");
        if (lifecycleFragment == null) {
            lifecycleFragment = new LifecycleFragment();
            fragmentManager.beginTransaction().add(lifecycleFragment, "activity_close").commitAllowingStateLoss();
        }

        // 取消网络监听
        lifecycleFragment.addListener(new LifecycleFragment.LifecycleAdapter() {
            @Override
            public void onDestroy2() {
                Logger.log("CourseHelper", "action - Activity 销毁，取消网络监听");
                // The field check skips receivers that already unregistered themselves after a
                // successful reconnect.
                if (networkReceiver != null) {
                    // unregisterReceiver throws IllegalArgumentException for a receiver that is
                    // not registered, for example one that removed itself after the activity
                    // reference was gone; it is logged and swallowed.
                    try {
                        HandlerHub.getContext().unregisterReceiver(networkReceiver);
                    } catch (Exception e) {
                        CrashlyticsCore.getInstance().logException(e);
                        e.printStackTrace();
                    }
                    networkReceiver = null;
                }
            }
        });
    }

    /**
     * Runs on each connectivity change; the first change that finds the network up unregisters the
     * receiver and retries, and changes to a down state are ignored.
     */
    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the activity has been collected, the receiver removes itself without fetching.
            if (activityRef.get() == null) {
                Logger.log("CourseHelper", "action - Activity 已经不存在，取消网络监听");

                HandlerHub.getContext().unregisterReceiver(NetworkReceiver.this);
                return;
            }

            if (NetworkUtils.isNetworkAvailable(HandlerHub.getContext())) {
                Logger.log("CourseHelper", "action - 网络监听：有网络，发起请求，取消网络监听");
                // Cleared before fetchFromNetwork so that, if the fetch finds no network again,
                // registerNetworkListener can arm a new receiver instead of returning early.
                networkReceiver = null;
                HandlerHub.getContext().unregisterReceiver(NetworkReceiver.this);
                fetchFromNetwork();
            }
        }
    }
}
