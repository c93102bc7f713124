/*
 * Launching abstraction: builds an intent for an ActivityProxy subclass and starts it, with or
 * without a request code for a result.
 */
package com.cs.bd.infoflow.sdk.core.wrapper;

import android.content.Context;
import android.content.Intent;

import com.cs.bd.infoflow.sdk.core.view.base.ActivityProxy;

public interface IActivityLauncher {

    void startActivity(Context context, Intent intent);

    Intent newIntent(Context context, Class<? extends ActivityProxy> clazz);

    void startActivityForResult(Context context, Intent intent, int request);

}
