/*
 * A process-wide singleton that keeps a list of open news detail Activities in the order they were
 * added. NewsDetailActivity adds itself in onCreate, removes itself in onDestroy, asks
 * isSingleActivity on back press and calls finishAll from its close button. The list is a plain
 * ArrayList, and only the creation of the instance is guarded, using double-checked locking on a
 * volatile field.
 */
package com.cs.bd.infoflow.sdk.core.view.news;

import android.app.Activity;

import com.cs.bd.infoflow.sdk.core.util.DataUtil;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;

import java.util.ArrayList;
import java.util.List;

// 新闻详情页通过ActivityControl维护一个栈来管理新闻详情页的生命周期
// 通过判断当前关闭页面是否是栈中唯一的一个Activity，决定返回键的处理
public class ActivityControl {
    private static volatile ActivityControl instance = null;

    private final List<Activity> activities = new ArrayList<>();

    private ActivityControl() {
    }

    public static ActivityControl getInstance() {
        if (instance == null) {
            synchronized (ActivityControl.class) {
                if (instance == null) {
                    instance = new ActivityControl();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        InfoFlowLog.debug("ActivityControl", "add NewsDetailActivity:" + activity.toString());
        activities.add(activity);
    }

    public boolean isSingleActivity(Activity activity) {
        // True only when the list holds exactly one entry and that entry is this very object; an
        // empty list or two entries give false.
        return DataUtil.sizeOf(activities) == 1 && DataUtil.getFirst(activities) == activity;
    }

    /**
     * remove(Object) drops only the first matching entry, so an activity added twice stays listed
     * once.
     */
    public void removeActivity(Activity activity) {
        if (activities.contains(activity)) {
            InfoFlowLog.debug("ActivityControl", "close NewsDetailActivity:" + activity.toString());
            activities.remove(activity);
        }
    }

    public void finishAll() {
        try {
            InfoFlowLog.debug("ActivityControl", "mList.size() = " + activities.size());
            // Each non-null entry is removed before finish and the index is stepped back, so the
            // next entry slides into the same slot: for [A, B], A goes at index 0, then B at index
            // 0, leaving the list empty. A null entry is passed over and stays.
            for (int index = 0; index < activities.size(); index++) {
                Activity activity = activities.get(index);
                if (activity != null) {
                    InfoFlowLog.debug("ActivityControl", "closeAll NewsDetailActivity:" + activity.toString());
                    activities.remove(activity);
                    activity.finish();
                    index--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
