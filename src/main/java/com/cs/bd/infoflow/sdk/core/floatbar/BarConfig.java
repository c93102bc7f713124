/*
 * Stores the floating bar's settings (side, transparency, length, remark, vertical position,
 * vibration) in a PrefStore and turns them into pixel values through BarSnapshot. Each setter
 * commits right away but does not notify, so a caller must call notifyChanged afterwards for the
 * registered listeners to refresh. refresh re-reads every setting into a snapshot, while the bar
 * width and screen sides it uses are static and measured by the first snapshot only.
 */
package com.cs.bd.infoflow.sdk.core.floatbar;

import android.content.Context;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.PrefStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BarConfig {

    private PrefStore prefs;
    private final int defaultY;
    /**
     * Copy-on-write, so notifyChanged iterates a stable copy even if a listener is added while
     * notification runs.
     */
    private List<BarListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;

    public BarConfig(Context context, PrefStore prefs) {
        this.context = context;
        this.prefs = prefs;
        DrawUtils.resetDensity(context);
        // Centres a bar of the default 120 dp length vertically above the navigation bar: with a
        // 1920 px screen, a 144 px navigation bar and 360 px for 120 dp, (1920 - 144 - 360) / 2 =
        // 708.
        defaultY = (int) ((DrawUtils.getRealHeight() - DrawUtils.getNavBarHeight() - DrawUtils.dip2px(120)) / 2);
    }

    /**
     * 是否在右边
     */
    public boolean isBarRight() {
        return prefs.getBoolean("KEY_IS_BAR_RIGHT", true);
    }

    public void setBarRight(boolean isBarRight) {
        prefs.putBoolean("KEY_IS_BAR_RIGHT", isBarRight);
        prefs.commit();
    }

    /**
     * 透明度
     */
    public int getTransparency() {
        return prefs.getInt("KEY_BAR_TRANSPARENCY", 60);
    }

    public void setTransparency(int transparency) {
        prefs.putInt("KEY_BAR_TRANSPARENCY", transparency);
        prefs.commit();
    }

    /**
     * 长度
     */
    public int getLength() {
        return prefs.getInt("KEY_BAR_LENGTH", 120);
    }

    public void setLength(int length) {
        prefs.putInt("KEY_BAR_LENGTH", length);
        prefs.commit();
    }

    /**
     * A forced value inside 4..20 wins; otherwise the stored value if it is inside 4..20;
     * otherwise 12. For example, forced -1 with stored 25 yields 12, and forced 8 yields 8
     * whatever is stored.
     */
    public int getRemark() {
        int forcedRemark = getForcedRemark();
        if (4 <= forcedRemark && forcedRemark <= 20) {
            return forcedRemark;
        } else {
            int remark = prefs.getInt("KEY_BAR_REMARK", 12);
            if (4 <= remark && remark <= 20) {
                return remark;
            }
        }
        return 12;
    }

    /**
     * Subclasses override this to impose a remark; the default -1 lies outside 4..20, so the
     * stored value is used.
     */
    protected int getForcedRemark() {
        return -1;
    }

    /**
     * 位置
     */
    public float getTransY() {
        // Falls back to the centred defaultY from the constructor until a position has been saved.
        return prefs.getFloat("KEY_BAR_TRANS_Y", (float) defaultY);
    }

    public void setTransY(float y) {
        prefs.putFloat("KEY_BAR_TRANS_Y", y);
        prefs.commit();
    }

    /**
     * 震动
     */
    public boolean isVibrateOn() {
        return prefs.getBoolean("KEY_IS_VIBRATE_ON", true);
    }

    public void setVibrateOn(boolean isVibrateOn) {
        prefs.putBoolean("KEY_IS_VIBRATE_ON", isVibrateOn);
        prefs.commit();
    }

    public void notifyChanged() {
        for (BarListener listener : listeners) {
            listener.onChanged();
        }
    }

    public void addListener(BarListener lsr) {
        // Null and already-registered listeners are ignored, so each listener is called at most
        // once per notifyChanged.
        if (lsr != null && !listeners.contains(lsr)) {
            listeners.add(lsr);
        }
    }

    public interface BarListener {
        void onChanged();
    }

    public BarSnapshot snapshot() {
        return new BarSnapshot(this);
    }

    public static class BarSnapshot {

        private boolean vibrate;
        private int x;
        private int y;
        private int height;
        private int alpha;
        private int remark;

        private BarConfig config;

        private BarSnapshot(BarConfig config) {
            this.config = config;
            // The static sizes are measured once, by the first snapshot created; later snapshots,
            // even from another config, reuse them. If the dimension resource cannot be read, 24
            // dp is used.
            if (barWidth < 1) {
                try {
                    barWidth = config.context.getResources().getDimensionPixelOffset(InfoflowResources.dimen.cl_iw_bar_width);
                } catch (Exception e) {
                    barWidth = DrawUtils.dip2px(24);
                }
                minSide = Math.min(DrawUtils.getRealHeight(), DrawUtils.getRealWidth());
                maxSide = Math.max(DrawUtils.getRealHeight(), DrawUtils.getRealWidth());
            }
        }

        static int barWidth;

        static int minSide;
        static int maxSide;

        public boolean isVibrate() {
            return vibrate;
        }

        public int getX(int orientation) {
            switch (orientation) {
                case 2:
                    // Orientation 2 is the value FloatBarView passes when the screen is not
                    // landscape; there a right-side bar (x > 0) is placed at maxSide minus the bar
                    // width, while a left-side bar stays at 0.
                    return x > 0 ? maxSide - getBarWidth() : x;
                default:
                    return x;
            }
        }

        public int getY() {
            return y;
        }

        public int getBarWidth() {
            return barWidth;
        }

        public int getHeight() {
            return height;
        }

        public int getAlpha() {
            return alpha;
        }

        public int getRemark() {
            return remark;
        }

        public int getNoValue() {
            return -1;
        }

        public BarSnapshot refresh() {
            this.vibrate = config.isVibrateOn();
            // A right-side bar starts at the shorter screen side minus the bar width; a left-side
            // bar starts at 0.
            this.x = config.isBarRight() ? minSide - getBarWidth() : 0;
            this.y = (int) config.getTransY();
            this.height = DrawUtils.dip2px(config.getLength());
            // Converts a percentage to a 0..255 alpha: the default 60 gives 60 / 100 * 255 = 153.
            this.alpha = (int) (config.getTransparency() / 100f * 255);
            this.remark = DrawUtils.dip2px(config.getRemark());
            InfoFlowLog.debug("BarManger", "RefreshCfg:" + BarSnapshot.this);
            return this;
        }

        public static int getMinSide() {
            return minSide;
        }

        @Override
        public String toString() {
            return "{"
                    + "\"mIsVibrate\":" + vibrate
                    + ",\"mX\":" + x
                    + ",\"mY\":" + y
                    + ",\"mHeight\":" + height
                    + ",\"mAlpha\":" + alpha
                    + ",\"mRemark\":" + remark
                    + ",\"mMgr\":" + config
                    + "}";
        }
    }

}
