/*
 * Tracks the app's activities through one lifecycle callback registered on the Application. Other
 * code can then ask whether an "avoid" activity is in front, and can finish all live instances of
 * a class. Created activities are kept as weak references grouped by class canonical name, and
 * pruned on destroy. Resumed activities that have an avoid name, which getAvoidName resolves
 * through the wrappers, are held in resumedActivities and resumedNames until they stop. A listener
 * set with setListener hears each resume and stop of such an activity. The instance is a lazy
 * singleton, so only the first Application passed to getInstance is registered.
 */
package com.cs.bd.infoflow.sdk.core.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.cs.bd.infoflow.sdk.core.config.BaseActivityCallbacks;
import com.cs.bd.infoflow.sdk.core.wrapper.IActivityAvoidHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.IEnvHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.Wrappers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Only activitiesByName is guarded by a lock; the resumed state and the listener are touched
 * without one, from the lifecycle callbacks.
 */
public class AvoidActivityManager extends BaseActivityCallbacks {

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile AvoidActivityManager instance = null;

    private final Application application;
    /**
     * Key is the activity class's canonical name, value the weak references to its instances, so
     * an activity whose destroy was missed can still be collected. Every access is synchronized on
     * this map.
     */
    private final Map<String, List<WeakReference<Activity>>> activitiesByName = new HashMap<>();
    /**
     * Distinct avoid names that have at least one resumed, not yet stopped activity;
     * hasResumedAvoid only checks whether this is empty.
     */
    private final HashSet<String> resumedNames = new HashSet<>();
    /**
     * Maps each resumed avoid activity to its name, so a stop can tell whether another activity
     * with the same name is still in front.
     */
    private final Map<Activity, String> resumedActivities = new HashMap<>();

    private AvoidListener listener;

    /**
     * Later calls return the existing instance and ignore their argument.
     */
    public static AvoidActivityManager getInstance(Application application) {
        if (instance == null) {
            synchronized (AvoidActivityManager.class) {
                if (instance == null) {
                    instance = new AvoidActivityManager(application);
                }
            }
        }
        return instance;
    }

    private AvoidActivityManager(Application application) {
        this.application = application;
        // Registering here means the manager only sees activities created after the first
        // getInstance call.
        application.registerActivityLifecycleCallbacks(this);
        InfoFlowLog.debug("AvoidActivityManager", "AvoidActivityListener: 注册 Activity 监听服务");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
        addActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Activities without an avoid name are ignored, so neither the sets nor the listener hear
        // of them.
        String name = getAvoidName(activity);
        if (name != null) {
            resumedActivities.put(activity, name);
            resumedNames.add(name);
            if (listener != null) {
                listener.onAvoidResumed(activity, name);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        String name = getAvoidName(activity);
        if (name != null) {
            resumedActivities.remove(activity);
            // Example: activities A and B both named "x" are resumed; stopping A keeps "x" because
            // B still maps to it, and stopping B then removes "x".
            if (!resumedActivities.containsValue(name)) {
                resumedNames.remove(name);
            }
            if (listener != null) {
                listener.onAvoidStopped(activity, name);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        removeActivity(activity);
    }

    private void addActivity(Activity activity) {
        synchronized (activitiesByName) {
            Class<? extends Activity> aClass = activity.getClass();
            // getCanonicalName returns null for anonymous and local classes, so all such
            // activities share the null key.
            List<WeakReference<Activity>> list = activitiesByName.get(aClass.getCanonicalName());
            if (list == null) {
                list = new ArrayList<>();
                activitiesByName.put(aClass.getCanonicalName(), list);
            }
            list.add(new WeakReference<>(activity));
        }
        InfoFlowLog.debug("AvoidActivityManager", "addRef: Add ref:", activity.getClass().getCanonicalName());
    }

    private void removeActivity(final Activity activity) {
        synchronized (activitiesByName) {
            Class<? extends Activity> aClass = activity.getClass();
            List<WeakReference<Activity>> list = activitiesByName.get(aClass.getCanonicalName());

            if (list != null) {
                // filter drops each entry for which test returns false: null slots, references the
                // collector already cleared, and the one pointing at this activity. An emptied
                // list stays in the map.
                DataUtil.filter(list, new DataUtil.Predicate<WeakReference<Activity>>() {
                    @Override
                    public boolean test(WeakReference<Activity> item) {
                        if (item == null) {
                            return false;
                        }
                        if (item.get() == null) {
                            item.clear();
                            return false;
                        }
                        if (item.get() == activity) {
                            item.clear();
                            return false;
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Finishes each still-alive instance stored under the class's canonical name and drops its
     * entry. Returns true only if finish was called at least once, and false when the class was
     * never seen.
     */
    public boolean finishActivities(final Class<? extends Activity> activityClass) {
        synchronized (activitiesByName) {
            // A one-element array lets the anonymous predicate set the flag, since captured locals
            // must be effectively final.
            final boolean[] finished = new boolean[1];
            List<WeakReference<Activity>> list = activitiesByName.get(activityClass.getCanonicalName());
            if (list != null) {
                DataUtil.filter(list, new DataUtil.Predicate<WeakReference<Activity>>() {
                    @Override
                    public boolean test(WeakReference<Activity> item) {
                        if (item == null) {
                            return false;
                        }
                        Activity activity = item.get();

                        if (activity == null) {
                            item.clear();
                            return false;
                        }
                        if (activity.getClass().getCanonicalName().equals(activityClass.getCanonicalName())) {
                            activity.finish();
                            finished[0] = true;
                            item.clear();
                            return false;
                        }
                        return true;
                    }
                });
            }
            return finished[0];
        }
    }

    /**
     * Asks the env wrapper first, and falls back to the optional avoid helper only when that gives
     * null or "". Returns null for a null activity or when the helper is absent.
     */
    private String getAvoidName(Activity activity) {
        String name = null;
        if (activity != null) {
            name = Wrappers.get(IEnvHelper.class).getAvoidActivity(activity);
            if (TextUtils.isEmpty(name)) {
                IActivityAvoidHelper avoidHelper = Wrappers.getSafe(IActivityAvoidHelper.class);
                if (avoidHelper != null) {
                    name = avoidHelper.getAvoidActivityFullName(activity);
                } else {
                    name = null;
                }
            }
        }
        return name;
    }

    public boolean hasResumedAvoid() {
        return !resumedNames.isEmpty();
    }

    public AvoidActivityManager setListener(AvoidListener listener) {
        this.listener = listener;
        return this;
    }

    public interface AvoidListener {
        void onAvoidResumed(Activity activity, String name);

        void onAvoidStopped(Activity activity, String name);
    }

}
