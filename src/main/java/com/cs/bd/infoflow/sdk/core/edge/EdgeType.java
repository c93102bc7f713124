/*
 * Each constant owns a single BaseEdge instance, and prepareEdge lazily binds that instance to the
 * application context and its owning constant before returning it. BaseEdge keeps initialized and
 * started flags that subclasses build on; its own show and open only log.
 */
package com.cs.bd.infoflow.sdk.core.edge;

import android.content.Context;

import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;

/**
 * 侧边展示类型
 */
public enum EdgeType {
    NONE(new BaseEdge("none"){}),
    INSTANT_WIDGET(new BaseEdge("IwEdge") {}),
    INFO_FLOW(new InfoFlowEdge()),   // 信息流

    ;
    public static final String TAG = "Edge";

    /**
     * Lives as long as the enum constant, so its flags and any subclass state persist across
     * switches away and back.
     */
    private final BaseEdge edge;

    public BaseEdge prepareEdge(Context context){
        // Only the first call sets the context; later calls keep that first application context,
        // whatever context they pass.
        if(edge.context == null){
            edge.context = context.getApplicationContext();
        }
        if(edge.owner == null){
            edge.owner = EdgeType.this;
        }
        return edge;
    }

    EdgeType(BaseEdge edge) {
        this.edge = edge;
    }

    /**
     * 侧边展示基础类
     */
    public static abstract class BaseEdge {

        protected Context context;
        protected EdgeType owner;

        protected  String tag;
        private boolean initialized; // 仅用作标识
        private boolean started; // 开始后会响应侧边显示

        public BaseEdge(String tag) {
            this.tag = tag;
        }

        /**
         * 该 Edge 是否已经初始化
         */
        public boolean isInitialized() {
            return initialized;
        }

        /**
         * 标识该 Edge 已经初始化
         */
        protected void markInitialized() {
            this.initialized = true;
        }

        /**
         * 该 Edge 是否已经开启
         */
        public boolean isStarted() {
            return this.started;
        }

        /**
         * 开启该 Edge
         */
        public void onStart() {
            InfoFlowLog.debug(tag, "onStart-> ");
            started = true;
        }

        /**
         * 关闭该 Edge
         */
        public void onStop() {
            InfoFlowLog.debug(tag, "onStop-> ");
            started = false;
        }

        /**
         * The base version ignores isAutoTry; InfoFlowEdge uses it to decide whether the pre-show
         * checks apply.
         */
        public void show(boolean isAutoTry) {
            InfoFlowLog.debug(tag, "show-> ");
        }

        public void open() {
            InfoFlowLog.debug(tag, "open-> ");
        }

    }

}
