/*
 * Keeps named integer counters in a HashMap mirrored to the "sp_fit_count_record" preferences
 * file. The constructor loads every stored entry once. Each increment updates the map and then
 * writes the same key to preferences. Single-tag counters use the key tag + "_" + tag upper-cased,
 * and two-argument counters use first + "_" + second.
 */
package com.lannera.workout.exercise.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannera.workout.exercise.tools.HandlerHub;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 计数的管理类 设计成单例模式 兼具本地记录功能
 */
public class CountRecordManager {
    private Map<String,Integer> counts = new HashMap<>();
    private static CountRecordManager instance=null;
    private CountRecordManager() {
        Map<String,?> all=getPreferences().getAll();
        for(String key:all.keySet()){
            try {
               // Stored entries whose value does not parse as an int are skipped, and their stack
               // trace is printed.
               String value=all.get(key).toString();
               counts.put(key,Integer.parseInt(value));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public static CountRecordManager getInstance() {
        if(instance==null){
            instance=new CountRecordManager();
        }
        return instance;
    }

    public int increaseCount(String tag){
        // Key example: the tag "run" becomes the key "run_RUN". Pre-incrementing means the map,
        // the preferences and the return value all hold the new count, so 2 becomes 3.
        String upperTag=tag.toUpperCase();
        int value=getCount(tag);
        counts.put(tag+"_"+upperTag,++value);
        getPreferences().edit().putInt(tag+"_"+upperTag,value).apply();
        return value;

    }

    public  int getCount(String tag){
        try {
           String upperTag=tag.toUpperCase();
           // A missing key makes counts.get return null, and unboxing it throws. The catch turns
           // that into the default count of 0.
           return counts.get(tag+"_"+upperTag);
        }catch (Exception e){
            return 0;
        }
    }
    /**
     * The key is the two arguments joined by "_", so ("a", "A") shares the counter of the single
     * tag "a".
     */
    public int increaseCount(String initterClass,String references){
        int value=getCount(initterClass,references);
        counts.put(initterClass+"_"+references,++value);
        getPreferences().edit().putInt(initterClass+"_"+references,value).apply();
        return value;
    }
    public int getCount(String initterClass,String references){
        try {
            return counts.get(initterClass+"_"+references);
        }catch (Exception e){
            return 0;
        }
    }

    private SharedPreferences getPreferences() {
        Context context=HandlerHub.getContext();
        return context.getSharedPreferences("sp_fit_count_record", Context.MODE_PRIVATE);
    }
}
