/*
 * Keeps one manager per process. It reads the saved server switch from InfoFlowConfig, maps it to
 * an EdgeType and makes that type the active edge. resolveEdge stops the previously active type's
 * shared BaseEdge, marks the new one initialized if needed and starts it, all under a lock so that
 * concurrent callers switch only once. The info-flow type is refused outside the main process and
 * falls back to NONE.
 */
package com.cs.bd.infoflow.sdk.core.edge;

import android.content.Context;

import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.ProcessUtils;

public class EdgeManager {

    private Context context;

    private boolean mainProcess;
    private String processName;

    private InfoFlowConfig settings;

    // 互斥锁
    private final byte[] lock = new byte[0];
    private volatile EdgeType currentEdge;

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile EdgeManager instance = null;

    public static EdgeManager getInstance(Context context){
        if(instance == null){
            synchronized (EdgeManager.class){
                if(instance == null){
                    // Stores the application context, so the singleton never keeps an Activity
                    // alive.
                    instance = new EdgeManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private EdgeManager(Context context) {
        this.context = context;

        mainProcess = ProcessUtils.isMainProcess(this.context);
        processName = mainProcess? "\u4e3b\u8fdb\u7a0b" : "\u5176\u4ed6\u8fdb\u7a0b";
        // Preparing INFO_FLOW here binds the application context and owner to its shared edge
        // before the first resolve.
        InfoFlowEdge infoFlowEdge = (InfoFlowEdge) EdgeType.INFO_FLOW.prepareEdge(context);
        settings = InfoFlowConfig.getInstance(context);
    }

    public EdgeType resolveEdge() {
        EdgeType resolved = EdgeType.NONE;
        if (context != null) {
            int serverSwitch = settings.getEdgeServerSwitch();
            InfoFlowLog.debug("EdgeManager", processName + "_get-> saved serverSwitch:" + serverSwitch);
            // An out-of-range switch falls back to NONE instead of indexing past values(); with
            // three types, a saved -1 or 3 both resolve to NONE.
            if (serverSwitch < 0 || serverSwitch >= EdgeType.values().length) {
                serverSwitch = EdgeType.NONE.ordinal();
            }
            resolved = EdgeType.values()[serverSwitch];
        }

        // 信息流只能在主进程使用
        if(resolved == EdgeType.INFO_FLOW && !mainProcess) {
            InfoFlowLog.debug("EdgeManager", processName + "_get: \u4fe1\u606f\u6d41\u53ea\u80fd\u5728\u4e3b\u8fdb\u7a0b\u4e2d\u4f7f\u7528\uff0c\u91cd\u7f6e\u4e3a NONE");
            resolved = EdgeType.NONE;
        }

        // The unlocked check skips the lock when the type is unchanged. The inner check repeats it
        // because another thread may have switched in between.
        if(currentEdge != resolved) {
            synchronized (lock) { // 锁
                // 双重检查
                if (currentEdge != resolved) {
                    // 如果旧的 Edge 存在，则停止它
                    if (currentEdge != null) {
                        // prepareEdge returns the same shared instance each time, so this stops
                        // exactly the edge that was started earlier.
                        currentEdge.prepareEdge(context).onStop();
                    }
                    // 切换到新的 Edge
                    currentEdge = resolved;
                    // 让新的 Edge 接管生命周期
                    EdgeType.BaseEdge edgeBase = currentEdge.prepareEdge(context);
                    // For InfoFlowEdge, markInitialized installs the activity listener and can
                    // throw IllegalStateException. The exception is not caught here, so it reaches
                    // the caller after currentEdge has already changed.
                    if (!edgeBase.isInitialized()) { // 如果类型没初始化
                        // 执行基类的初始化
                        edgeBase.markInitialized();
                    }
                    // 开启 Edge
                    edgeBase.onStart();
                    InfoFlowLog.debug("EdgeManager", processName + "_get-> " + currentEdge.name() + " has been enabled");
                }
            }
        }
        return currentEdge;
    }
}
