/*
 * Measures time spent on each info page and reports it in seconds. onEnter stamps a start time per
 * page. onExit adds the elapsed milliseconds to a running total kept by InfoFlowConfig under the
 * page's channel id. checkAndUpload first banks the time of pages still open, then reports each
 * positive total and clears all totals. onExit only counts a page that had a matching onEnter.
 */
package com.cs.bd.infoflow.sdk.core.config;

import android.content.Context;

import com.cs.bd.infoflow.sdk.core.InfoPageType;
import com.cs.bd.infoflow.sdk.core.edge.EdgeType;
import com.cs.bd.infoflow.sdk.core.edge.InfoFlowEdge;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;

import java.util.EnumMap;
import java.util.Map;

public class MainPageStayCounter {

    private static volatile MainPageStayCounter instance = null;

    public static MainPageStayCounter getInstance(Context context) {
        if (instance == null) {
            synchronized (MainPageStayCounter.class) {
                if (instance == null) {
                    instance = new MainPageStayCounter(context);
                }
            }
        }
        return instance;
    }

    private final Context appContext;
    private final InfoFlowEdge component;

    /**
     * Holds at most one start time per page; calling onEnter twice without onExit overwrites the
     * first stamp and that interval is lost.
     */
    private final Map<InfoPageType, Long> stayTimes = new EnumMap<InfoPageType, Long>(InfoPageType.class);

    private MainPageStayCounter(Context context) {
        appContext = context.getApplicationContext();
        component = (InfoFlowEdge) EdgeType.INFO_FLOW.prepareEdge(context);
    }

    public void onEnter(InfoPageType page) {
        stayTimes.put(page, System.currentTimeMillis());
        InfoFlowLog.debug("MainPageStayCounter", "onEnter: 进入页面" + page);
    }

    public void onExit(InfoPageType page) {
        Long enterTime = stayTimes.get(page);
        // Without a prior onEnter nothing is added, and the entry is removed after adding, so a
        // second onExit adds nothing.
        if (enterTime != null) {
            long stayTime = System.currentTimeMillis() - enterTime;
            InfoFlowConfig.getInstance(appContext).addMainStayTime(page.getChannelId(), stayTime);
            InfoFlowLog.debug("MainPageStayCounter", "onExit: " + page + " 累加时长：" + stayTime);
            stayTimes.remove(page);
        } else {
            InfoFlowLog.debug("MainPageStayCounter", "onExit: " + page + "不存在上次进入时间，无法累加数据");
        }
    }

    public void checkAndUpload() {
        InfoFlowLog.debug("MainPageStayCounter", "check: 检查上传时长");
        // A page still open now adds its time so far and counts again from now when it exits.
        long now = System.currentTimeMillis();
        for (Map.Entry<InfoPageType, Long> open : stayTimes.entrySet()) {
            InfoFlowConfig.getInstance(appContext)
                    .addMainStayTime(open.getKey().getChannelId(), now - open.getValue());
            open.setValue(now);
        }
        for (InfoPageType page : InfoPageType.values()) {
            Long stayTime = InfoFlowConfig.getInstance(appContext).getMainStayTime(page.getChannelId());
            if (stayTime != null && stayTime > 0) {
                // Milliseconds are rounded to whole seconds: 1499 ms gives 1, 2500 ms gives 3.
                long sTime = Math.round(stayTime / 1000f);
                InfoFlowLog.debug("MainPageStayCounter", "check: 上传"+page+"时长" + sTime);
                StatisticReporter.reportMainTime(appContext, sTime, page.getChannelId());
            }
        }
        // Stored totals are cleared after the report calls whatever their outcome.
        InfoFlowConfig.getInstance(appContext).clearMainStayTime();
    }

}
