// Stand-in for the maker's private statistics SDK: the time stamp format of its rows (Beijing
// time).
package com.cs.statistic.utiltool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class UtilTool {

    public static String getBeiJinTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(new Date(millis));
    }
}
