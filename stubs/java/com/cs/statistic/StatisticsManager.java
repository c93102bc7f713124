// Stand-in for the maker's private statistics SDK (its upload server can't be had). It keeps
// every uploaded row in a local SQLite table instead of sending it, and hands out this install's
// ids.
package com.cs.statistic;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;

import com.cs.statistic.beans.OptionBean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class StatisticsManager {
    private static final String TAG = "StatisticsManager";
    private static final String PREFS = "cs_statistic_sdk";

    private static StatisticsManager sInstance;
    private static String sChannel;
    private static String sUserFrom;
    private static String sActionHost;
    private static String sProviderAuthority;

    private final Context mContext;
    private final RowStore mStore;
    private boolean mLog;

    private StatisticsManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mStore = new RowStore(mContext);
    }

    public static synchronized StatisticsManager getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != (context.getApplicationContext() != null ? context.getApplicationContext() : context)) {
            sInstance = new StatisticsManager(context);
        }
        return sInstance;
    }

    public static void initBasicInfo(String channel, String userFrom, String actionHost, String providerAuthority) {
        sChannel = channel;
        sUserFrom = userFrom;
        sActionHost = actionHost;
        sProviderAuthority = providerAuthority;
    }

    /** Records one row (statistic 0, message 0) each time an activity outside the excluded ones starts. */
    public static void enableApplicationStateStatistic(Application application,
            final Class<? extends Activity>[] include, final Class<? extends Activity>[] exclude) {
        final Context context = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (contains(exclude, activity.getClass()) || (include != null && !contains(include, activity.getClass()))) {
                    return;
                }
                getInstance(context).uploadStaticData(0, 0, "app_state||" + activity.getClass().getName());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static boolean contains(Class<?>[] classes, Class<?> c) {
        if (classes != null) {
            for (Class<?> one : classes) {
                if (one == c) {
                    return true;
                }
            }
        }
        return false;
    }

    /** This install's user id: made once and kept. */
    public static String getUserId(Context context) {
        return getId(context, "user_id");
    }

    public static String getStatisticsID(Context context) {
        return getId(context, "statistics_id");
    }

    /** No Play services here, so there is no advertising id. */
    public static String getGoogleAdID(Context context) {
        return "";
    }

    private static synchronized String getId(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, id).commit();
        }
        return id;
    }

    public void enableLog(boolean enable) {
        mLog = enable;
    }

    /** A row whose content starts with its protocol id ("59||..."); kept under that id. */
    public void upLoadStaticData(String content) {
        int statisticId = -1;
        int end = content == null ? -1 : content.indexOf("||");
        if (end > 0) {
            try {
                statisticId = Integer.parseInt(content.substring(0, end));
            } catch (NumberFormatException e) {
                statisticId = -1;
            }
        }
        store(statisticId, -1, content, false);
    }

    public void uploadStaticData(int statisticId, int messageId, String content) {
        store(statisticId, messageId, content, false);
    }

    /** Protocol 19 (basic info): the row's content is the fields joined by "||". */
    public void upLoadBasicInfoStaticData(String userFrom, String entranceId, boolean isPromotionUser,
            String smsServiceId, boolean isUpgradeUser, int type, String extra, String content) {
        String row = userFrom + "||" + entranceId + "||" + (isPromotionUser ? 1 : 0) + "||" + smsServiceId
                + "||" + (isUpgradeUser ? 1 : 0) + "||" + type + "||" + extra + "||" + content;
        store(19, 0, row, true);
    }

    public void uploadStaticDataForOptions(int statisticId, int messageId, String content,
            OnInsertDBListener listener, OptionBean... options) {
        boolean immediately = false;
        if (options != null) {
            for (OptionBean option : options) {
                if (option != null && option.getOptionIndex() == OptionBean.OPTION_INDEX_IMMEDIATELY_CARE_SWITCH) {
                    immediately = option.getOptionValue();
                }
            }
        }
        store(statisticId, messageId, content, immediately);
        if (listener != null) {
            listener.onInsertToDBFinish();
        }
    }

    private void store(int statisticId, int messageId, String content, boolean immediately) {
        if (mLog) {
            Log.i(TAG, statisticId + ", " + messageId + ", " + content);
        }
        mStore.insert(statisticId, messageId, content, immediately);
    }

    /** The kept rows of one statistic id, oldest first (-1: rows sent without an id). */
    public List<String> getStoredRows(int statisticId) {
        return mStore.query(statisticId);
    }

    private static class RowStore extends SQLiteOpenHelper {
        RowStore(Context context) {
            super(context, "cs_statistic_sdk.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE statistics (id INTEGER PRIMARY KEY AUTOINCREMENT, statistic_id INTEGER,"
                    + " message_id INTEGER, content TEXT, immediately INTEGER, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        synchronized void insert(int statisticId, int messageId, String content, boolean immediately) {
            ContentValues values = new ContentValues();
            values.put("statistic_id", statisticId);
            values.put("message_id", messageId);
            values.put("content", content);
            values.put("immediately", immediately ? 1 : 0);
            values.put("time", System.currentTimeMillis());
            getWritableDatabase().insert("statistics", null, values);
        }

        synchronized List<String> query(int statisticId) {
            List<String> rows = new ArrayList<>();
            Cursor cursor = getReadableDatabase().rawQuery(
                    "SELECT content FROM statistics WHERE statistic_id = ? ORDER BY id",
                    new String[]{String.valueOf(statisticId)});
            try {
                while (cursor.moveToNext()) {
                    rows.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
            return rows;
        }
    }
}
