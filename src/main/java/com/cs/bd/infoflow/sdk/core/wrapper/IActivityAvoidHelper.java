package com.cs.bd.infoflow.sdk.core.wrapper;

import android.app.Activity;

/**
 * Names the host activity to compare against the avoided list; null means none.
 */
public interface IActivityAvoidHelper {
    String getAvoidActivityFullName(Activity activity);
}
