/*
 * Persists two values that gate the promotion, in a private preference store: the time of the last
 * close and how many closes there have been. One lazily built instance is shared. AmountManager
 * reads both values when it picks a strategy, and the close handlers of the strategies update
 * them.
 */
package com.cs.bd.infoflow.sdk.core.view.amount;

import android.content.Context;

import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.PrefStore;

public class AmountConfig {
    private static volatile AmountConfig instance = null;
    private final Context context;
    private final PrefStore prefs;

    public static AmountConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AmountConfig.class) {
                if (instance == null)
                    instance = new AmountConfig(context);
            }
        }
        return instance;
    }

    private AmountConfig(Context context) {
        // Holding the application context keeps the shared instance from pinning whatever view or
        // activity context the first caller passed.
        this.context = context.getApplicationContext();
        prefs = new PrefStore(this.context, "amount control centerAmountConfig", Context.MODE_PRIVATE);
    }

    public long getTempTime(){
        return prefs.getLong("temp_time", 0L);
    }

    public void setTempTime(long timestamp){
        prefs.putLong("temp_time", timestamp).apply();
    }

    public int getSwitchNumber(){
        return prefs.getInt("amount_switch_number", 0);
    }

    public void setSwitchNumber(int number){
        prefs.putInt("amount_switch_number", number).apply();
    }

    /**
     * Zero time lets the 24-hour check pass again, and a zero count brings the close limit back
     * under 2.
     */
    public void clearCache(){
        InfoFlowLog.info("AmountConfig", "cleanCache: ");
        setTempTime(0);
        setSwitchNumber(0);
    }
}
