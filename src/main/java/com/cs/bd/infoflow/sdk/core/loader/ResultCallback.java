/*
 * Delivers loader results on the main thread: dispatchResult calls onResult directly when it is
 * already there, and otherwise posts the call through the executor's main-thread runner.
 */
package com.cs.bd.infoflow.sdk.core.loader;

import android.os.Looper;

import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;

import java.util.List;

public abstract class ResultCallback<T> {

	final void dispatchResult(final List<T> datum, final boolean success, final boolean parsed) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			onResult(datum, success, parsed);
		} else {
			CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					onResult(datum, success, parsed);
				}
			});
		}

	}

	public abstract void onResult(List<T> datum, boolean success, boolean parsed);
}
