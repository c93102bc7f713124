/*
 * Fallback proxy that ProxyActivity uses when it cannot build the requested one; its onCreate ends
 * the screen immediately, so nothing is shown.
 */
package com.cs.bd.infoflow.sdk.core.view.base;

import android.os.Bundle;

import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;

/**
 * 该代理仅用于 初始化异常或者异常返回
 */
public class IdleActivityProxy extends ActivityProxy {

    
    public static final String TAG = "IdleActivityProxy";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InfoFlowLog.debug(TAG, "onCreate: 异常初始化状态，直接结束");
        // 在其 onCreate 直接调用关闭界面
        finish();
    }
}
