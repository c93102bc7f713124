/*
 * Holds one day's click counts as a JSON object mapping id to count, together with the start time
 * of that day. It also converts to and from the JSON text that ClickRecorder stores.
 */
package com.cs.bd.infoflow.sdk.core.config;

import android.support.v4.util.LongSparseArray;

import com.cs.bd.infoflow.sdk.core.loader.bean.InfoItem;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录一天中各资讯被点击的次数
 */
public class DailyClickCount {
    //当前纪录对应的清晨时间
    public final long dayStart;
    //各资讯点击的次数映射表，key：资讯id,value:次数
    public final JSONObject countMap;

    public DailyClickCount(long dayStart) {
        this(dayStart, new JSONObject());
    }

    private DailyClickCount(long dayStart, JSONObject countMap) {
        this.dayStart = dayStart;
        this.countMap = countMap;
    }

    /**
     * Adds one click for every key in the item's long id array, not for the item id. Counts start
     * from 0 because optInt gives 0 for a missing key. Returns this for chaining.
     */
    public DailyClickCount addClicks(InfoItem item) {
        LongSparseArray<String> longIds = item.getLongIds();
        int size = longIds != null ? longIds.size() : 0;
        for (int i = 0; i < size; i++) {
            String id = String.valueOf(longIds.keyAt(i));
            int lastCount = countMap.optInt(id);
            try {
                countMap.put(id, lastCount + 1);
            } catch (JSONException e) {
                InfoFlowLog.debugWithThrowable("Click", "add: 尝试添加点击次数时发生异常", e);
            }
        }
        return this;
    }

    /**
     * Adds each count from another into this map, so {a:1} merged with {a:2, b:1} gives {a:3,
     * b:1}. Another is left unchanged.
     */
    public DailyClickCount mergeWith(DailyClickCount another) {
        Iterator<String> keys = another.countMap.keys();
        while (keys.hasNext()) {
            String id = keys.next();
            int lastCount = countMap.optInt(id);
            try {
                int newCount = lastCount + another.countMap.getInt(id);
                countMap.put(id, newCount);
            } catch (JSONException e) {
                InfoFlowLog.debugWithThrowable("Click", "add: 尝试添加点击次数时发生异常", e);
            }
        }
        return this;
    }

    /**
     * Any parse failure is printed and turned into null, which loadRecords treats as an entry to
     * skip.
     */
    public static DailyClickCount parseSafely(String s) {
        try {
            return parse(s);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析字符串为实例对象，解析失败抛出错误
     */
    public static DailyClickCount parse(String s) throws Throwable {
        // Expects the same shape that toString writes, with keys day_start and map, so stored text
        // round-trips.
        JSONObject j = new JSONObject(s);
        long dayStart = j.getLong("day_start");
        JSONObject countMap = j.getJSONObject("map");
        return new DailyClickCount(dayStart, countMap);
    }

    @Override
    public String toString() {
        return "{\"day_start\":" + dayStart + ",\"map\":" + countMap + "}";
    }
}
