/*
 * A Dialog on an Activity whose layouts may come from a different resource Context. When that
 * Context is the Activity itself, both setContentView overrides behave as in Dialog. Otherwise,
 * layout ids are inflated through the resource Context and the variant that takes explicit
 * LayoutParams is refused.
 */
package com.cs.bd.infoflow.sdk.core.view.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dialog
 */
public class ContextDialog extends Dialog {

    private final Activity mActivity;
    private final Context mContext; // 资源加载的Context

    public ContextDialog(final Activity activity, Context context, int themeResId) {
        super(activity, themeResId);
        mActivity = activity;
        mContext = context;
    }

    @Override
    public void setContentView(int resId) {
        // Identity test: only the same object counts as sharing resources with the activity.
        if (mActivity == mContext) {
            super.setContentView(resId);
        } else {
            View view = LayoutInflater.from(mContext).inflate(resId, null, false);
            // Goes to Dialog's setContentView(View), which this class does not override; the
            // inflated root loses its XML layout params because it had no parent.
            setContentView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Throws whenever the two contexts are different objects; calls only reach Dialog when
        // they are the same.
        if (mActivity != mContext) {
            throw new UnsupportedOperationException("该方法不支持");
        }
        super.setContentView(view, params);
    }
}
