/*
 * Measures how long pages stay in front and reports the total. Each resume stamps resumeTime, and
 * each pause adds the time since then to a running total in InfoFlowConfig. uploadStayTime adds
 * any still-open span, reports the total in seconds through StatisticReporter and clears it.
 * Outside the main process, every public page and upload call only logs and returns.
 */
package com.cs.bd.infoflow.sdk.core.config;

import android.content.Context;

import com.cs.bd.infoflow.sdk.core.edge.EdgeType;
import com.cs.bd.infoflow.sdk.core.edge.InfoFlowEdge;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.ProcessUtils;
import com.cs.bd.infoflow.sdk.core.view.base.ActivityProxy;

public class StayTimeCounter {

    private final Context appContext;
    private static volatile StayTimeCounter sInstance = null;
    private final InfoFlowEdge infoFlowModule;
    /**
     * Computed once at construction; when false, the counter never records or uploads.
     */
    private final boolean mainProcess;

    /**
     * Start of the open visit in milliseconds, or 0 when no visit is open.
     */
    private long resumeTime;
    private long lastEventTime;

    public static StayTimeCounter getInstance(Context context) {
        if (sInstance == null) {
            synchronized (StayTimeCounter.class) {
                if (sInstance == null) {
                    sInstance = new StayTimeCounter(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Only the edge lookup and the process check happen here; no listener is registered in either
     * process.
     */
    private StayTimeCounter(Context context) {
        infoFlowModule = (InfoFlowEdge) EdgeType.INFO_FLOW.prepareEdge(context);
        mainProcess = isMainProcess(context);

        InfoFlowLog.debug("AllStayTimeCounter", "AllStayTimeCounter-> 创建监听实例");
        this.appContext = context;
        if(!mainProcess){
            InfoFlowLog.debug("AllStayTimeCounter", "AllStayTimeCounter-> 发生进程切换，不注册home监听");
        }
    }

    public void onPageResume(ActivityProxy act) {
        if (!mainProcess) {
            InfoFlowLog.debug("AllStayTimeCounter", "onResume-> 发生进程切换，不处理");
            return;
        }
        // A resumeTime above 0 marks an open visit; pause resets it to 0 and upload restarts it.
        resumeTime = System.currentTimeMillis();
        lastEventTime = resumeTime;
        InfoFlowLog.debug("AllStayTimeCounter", "onResume->标记resume时间 " + act);
    }

    public void onPagePause(ActivityProxy act) {
        if (!mainProcess) {
            InfoFlowLog.debug("AllStayTimeCounter", "onPause-> 发生进程切换，不处理");
            return;
        }
        Class<?> actClass = act.getClass();
        String tag = actClass == null ? "HomeKey" : "onPause";
        // A pause without a preceding resume adds nothing, so two pauses in a row count the span
        // only once.
        if (resumeTime > 0) {
            long time = System.currentTimeMillis();
            long shotTime = time - resumeTime;
            InfoFlowConfig.getInstance(appContext).addAllStayTime(shotTime);
            InfoFlowLog.debug("AllStayTimeCounter", tag + " onExit->累积时间差 " + shotTime + " " + actClass);
            resumeTime = 0;
        } else {
            InfoFlowLog.debug("AllStayTimeCounter", tag + " onExit-> 触发 onExit 但是没有 resume 标记时间 " + actClass);
        }
        lastEventTime = System.currentTimeMillis();
    }

    public void uploadStayTime() {
        if (!mainProcess) {
            InfoFlowLog.debug("AllStayTimeCounter", "checkTime-> 发生进程切换，不处理");
            return;
        }
        long now = System.currentTimeMillis();
        // The open visit's span so far is added before reading the total, so time on a page still
        // showing is reported too.
        if (resumeTime > 0) {
            InfoFlowConfig.getInstance(appContext).addAllStayTime(now - resumeTime);
        }
        Long stayTime = InfoFlowConfig.getInstance(appContext).getAllStayTime();
        if (stayTime != null && stayTime > 0) {
            // Milliseconds are rounded to whole seconds, so 2499 becomes 2 and 2500 becomes 3.
            long time = Math.round(stayTime / 1000F);
            InfoFlowLog.debug("AllStayTimeCounter", "checkTime-> 上传 StayTime " + time);
            StatisticReporter.reportTime(appContext, time);
            InfoFlowConfig.getInstance(appContext).clearAllStayTime();
            // A page still open at upload time counts again from now when it later pauses.
            resumeTime = resumeTime > 0 ? now : 0;
        } else {
            InfoFlowLog.debug("AllStayTimeCounter", "checkTime-> stayTime 为 0 无法上传");
        }
    }

    /**************
     * Utils
     ************/
    public static boolean isMainProcess(Context context) {
        return ProcessUtils.isMainProcess(context);
    }

}
