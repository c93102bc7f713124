/*
 * Chooses from the configured push style whether the bar or the ring is the active floating entry,
 * and keeps only one provider active at a time. Each constant owns one provider, which is set up
 * with the application context the first time getProvider is called. When the choice changes,
 * getCurrent hides the previously active provider before recording the new one.
 */
package com.cs.bd.infoflow.sdk.core.floatbar;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;

/**
 * Available floating entry styles, selected by the configured push style.
 */
public enum FloatType {
    BAR("1", new BarFloatFeature()),
    RING("2", new RingFloatProvider()),
    ;

    public static final String TAG = "InfoFlowFloat";
    private volatile static FloatType current;
    private final static byte[] lock = new byte[0];

    private final String tag;
    private final FloatProvider provider;

    public FloatProvider getProvider(Context context) {
        return provider.ensureInit(context);
    }

    FloatType(String tag, FloatProvider provider) {
        this.tag = tag;
        this.provider = provider;
    }

    /**
     * A style of "2" selects RING, while null or any unmatched string falls back to BAR.
     */
    public synchronized static FloatType getCurrent(Context context) {
        FloatType ret = BAR;
        String tag = InfoFlowConfig.getInstance(context).getPushStyle();
        FloatType[] values = FloatType.values();
        for (FloatType type : values) {
            if (TextUtils.equals(tag, type.tag)) {
                ret = type;
                break;
            }
        }

        // 只允许有一个供应者处于活动状态
        if (current != ret) {
            synchronized (lock) {
                if (current != ret) {
                    if (current != null) {
                        current.getProvider(context).hide();
                    }
                    current = ret;
                    InfoFlowLog.debug(TAG, "get-> " + current.name() + " has been enabled");
                }
            }
        }
        return current;
    }

    public static abstract class FloatProvider {
        protected volatile Context context;
        private final String logTag;
        private volatile boolean created;

        FloatProvider(String tag) {
            logTag = tag;
        }

        /**
         * Double-checked setup: the volatile created flag lets later calls skip the lock. Because
         * context is set inside the lock before onCreate, onCreate runs at most once per provider,
         * even if it throws.
         */
        FloatProvider ensureInit(Context context) {
            if (!created) {
                synchronized (this) {
                    if (this.context == null) {
                        this.context = context.getApplicationContext();
                        onCreate();
                        created = true;
                    }
                }
            }
            return this;
        }

        protected void onCreate() {
            InfoFlowLog.debug(logTag, "onCreate: ");
        }

        public void show() {
            InfoFlowLog.debug(logTag, "show: ");
        }

        public void hide() {
            InfoFlowLog.debug(logTag, "hide: ");
        }

        public abstract void openSettings(Context context, int auxiliary);
    }
}
