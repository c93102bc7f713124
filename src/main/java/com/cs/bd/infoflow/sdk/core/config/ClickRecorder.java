/*
 * Keeps a rolling week of per-day click counts and a list of recently received item ids, both
 * persisted through InfoFlowConfig. The constructor loads up to seven stored day records into
 * dayRecords and sorts them newest first. recordClick adds to the newest record or shifts a new
 * one in at the front, then writes every record back. getClickSummary splits the records into the
 * newest day and the merged older days. Received ids are stored as one comma-joined string and
 * parsed lazily into a cached JSONArray, which recordReceived clears after each write.
 */
package com.cs.bd.infoflow.sdk.core.config;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.cs.bd.infoflow.sdk.core.loader.bean.InfoItem;
import com.cs.bd.infoflow.sdk.core.edge.EdgeType;
import com.cs.bd.infoflow.sdk.core.edge.InfoFlowEdge;
import com.cs.bd.infoflow.sdk.core.util.DataUtil;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于管理过去一周的资讯点击情况
 */

public class ClickRecorder {

    private static volatile ClickRecorder sInstance = null;
    private final Context appContext;
    private final InfoFlowEdge infoFlowModule;
    private final InfoFlowConfig storage;
    /**
     * Index 0 holds the newest day, and slots stay null when fewer than seven days are stored.
     * Every method that touches the records locks on this array.
     */
    private final DailyClickCount[] dayRecords = new DailyClickCount[7];
    /**
     * Parsed cache of the stored id string. Null means it is not yet parsed or was cleared by
     * recordReceived; it also stays null when the stored string is empty.
     */
    private JSONArray receivedIds;

    public static ClickRecorder getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ClickRecorder.class) {
                if (sInstance == null) {
                    sInstance = new ClickRecorder(context);
                }
            }
        }
        return sInstance;
    }

    private ClickRecorder(Context context) {
        appContext = context.getApplicationContext();
        infoFlowModule = (InfoFlowEdge) EdgeType.INFO_FLOW.prepareEdge(context);
        storage = InfoFlowConfig.getInstance(context);

        loadRecords();
    }

    /**
     * Stores the new items' ids ahead of the previously stored ones, dropping repeats and keeping
     * at most 50. For example, 30 new ids and 40 distinct stored ids keep all 30 new ones plus the
     * first 20 stored.
     */
    public void recordReceived(List<InfoItem> items) {
        List<String> ids = new ArrayList<>();
        int size = DataUtil.sizeOf(items);
        for (int i = 0; i < size; i++) {
            ids.add(items.get(i).getId());
        }
        JSONArray recentIds = getReceivedIds();
        int idSize = recentIds != null ? recentIds.length() : 0;
        for (int k = 0; k < idSize; k++) {
            try {
                String id = recentIds.getString(k);
                ids.add(id);
            } catch (Throwable e) {
                InfoFlowLog.debugWithThrowable("InfoFlowClick", "recordReceived: ", e);
            }
        }
        final int maxSize = 50;
        Set<String> set = new HashSet<>(maxSize);
        StringBuilder sp = new StringBuilder();
        for (String id : ids) {
            // The first occurrence wins, so an id already among the new items keeps its newer,
            // earlier position.
            if (set.contains(id)) {
                InfoFlowLog.debug("InfoFlowClick", "recordReceived: 发现重复id:" + id);
                continue;
            }
            set.add(id);
            if (sp.length() > 0) {
                sp.append(",");
            }
            sp.append(id);
            int ss = set.size();

            if (ss >= maxSize) {
                InfoFlowLog.debug("InfoFlowClick", "recordReceived: 已到达个数上限：" + maxSize);
                break;
            }
        }

        String value = sp.toString();
        synchronized (this) {
            // Clearing the cache under the same lock that getReceivedIds uses makes the next read
            // reparse the string just written.
            storage.setRecentReceivedVideoIds(value);
            receivedIds = null;
        }
    }

    /**
     * Returns the cached array, or builds it from the stored string. Returns null when nothing is
     * stored.
     */
    public JSONArray getReceivedIds() {
        JSONArray re = receivedIds;
        if (re == null) {
            synchronized (this) {
                if (receivedIds == null) {
                    String cache = storage.getRecentReceivedVideoIds();
                    if (!TextUtils.isEmpty(cache)) {
                        String[] strings = cache.split(",");
                        JSONArray arr = new JSONArray();
                        for (int i = 0, length = DataUtil.lengthOf(strings); i < length; i++) {
                            String string = strings[i];
                            // Empty pieces are skipped, so "a,,b" yields two entries.
                            if (!TextUtils.isEmpty(string)) {
                                arr.put(string);
                            }
                        }
                        receivedIds = arr;
                    }
                }
                re = receivedIds;
            }
        }
        return re;
    }

    /**
     * The stored set has no order, so records are copied into the array as they come and then
     * sorted.
     */
    private void loadRecords() {
        synchronized (dayRecords) {
            Set<String> infoDayClickSet = storage.getInfoDayClickSet();
            Iterator<String> iterator = infoDayClickSet.iterator();
            int i = 0;
            int maxLength = 7;
            while (iterator.hasNext()) {
                String next = iterator.next();
                DailyClickCount item = DailyClickCount.parseSafely(next);
                // Unparsable entries are dropped. Once seven records are taken, the rest are
                // skipped rather than ending the loop.
                if (item == null || i >= maxLength) {
                    continue;
                }
                dayRecords[i] = item;
                i++;
            }
            Arrays.sort(dayRecords, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareDays((DailyClickCount) lhs,(DailyClickCount) rhs);
                }

                // Negating the ascending comparison sorts by dayStart descending. A null counts as
                // 0, so it sinks behind every real day: day starts 100, 300 and 200 end up as 300,
                // 200, 100.
                public int compareDays(DailyClickCount lhs, DailyClickCount rhs) {
                    long l = lhs != null ? lhs.dayStart : 0L;
                    long r = rhs != null ? rhs.dayStart : 0L;
                    int i = l < r ? -1 : (l == r ? 0 : 1);
                    return -i;
                }
            });
            if (InfoFlowLog.isDebug()) {
                InfoFlowLog.debug("InfoFlowClick", "setupDays: 加载最近读取配置：", Arrays.toString(dayRecords));
            }
        }
    }

    public void recordClick(InfoItem item) {
        synchronized (dayRecords) {
            long todayStart = TimeUtils.todayStart();
            DailyClickCount dcc = DataUtil.getFirst(dayRecords);
            // A new record starts whenever the newest record's dayStart is earlier than the start
            // of today. Otherwise the click goes into that record.
            if (dcc == null || dcc.dayStart < todayStart) {
                //新的一天
                // 记录向后移，并加到头部位置
                for (int i = 5; i >= 0; i--) {
                    // Copying from the high end down keeps each record from being overwritten
                    // before it moves, and the record in slot 6 falls off.
                    dayRecords[i + 1] = dayRecords[i];
                }
                dcc = new DailyClickCount(todayStart).addClicks(item);
                dayRecords[0] = dcc;
            } else {
                dcc.addClicks(item);
            }
            // Every non-null record is saved again as its JSON text, replacing the whole stored
            // set.
            Set<String> set = new HashSet<>();
            for (DailyClickCount day : dayRecords) {
                if (day != null) {
                    set.add(day.toString());
                }
            }
            storage.setInfoDayClickSet(set);
            if (InfoFlowLog.isDebug()) {
                InfoFlowLog.debug("InfoFlowClick", "recordClick: 记录被点击：", item);
                InfoFlowLog.debug("InfoFlowClick", "recordClick: 保存配置：", Arrays.toString(dayRecords));
            }

        }
    }

    /**
     * @return Pair of the latest day's click map and the merged click map of the older days. The first may be null.
     */
    public Pair<JSONObject, JSONObject> getClickSummary() {
        synchronized (dayRecords) {
            DailyClickCount lastClick = DataUtil.getFirst(dayRecords);
            // A fresh record with dayStart 0 collects the sums, so the stored records in slots 1
            // to 6 are not changed.
            DailyClickCount lastWeekClick = new DailyClickCount(0L);
            for (int i = 1; i < 7; i++) {
                if (dayRecords[i] != null) {
                    lastWeekClick.mergeWith(dayRecords[i]);
                }
            }
            // The first map is the newest record's own countMap field, returned without a copy.
            return Pair.create(lastClick != null ? lastClick.countMap : null,lastWeekClick.countMap);
        }
    }
}
