/*
 * Base for broadcast receivers that carry their own IntentFilter and register or unregister
 * themselves through BroadcastUtil's broadcaster. Subclasses override onReceive and may adjust the
 * filter in onFilterSetup.
 */
package com.cs.bd.infoflow.sdk.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class DynamicReceiver extends BroadcastReceiver {

	private final String tag;
	private final IntentFilter filter;
	private boolean registered;
	private boolean useLocal;

	public DynamicReceiver(String tag, String... actions) {
		// An empty action list makes createIntentFilter throw IllegalArgumentException before any
		// field is set.
		this(tag, BroadcastUtil.createIntentFilter(actions));
	}

	public DynamicReceiver(String tag, IntentFilter filter) {
		this.tag = tag;
		this.filter = filter;
		// Called from the constructor, so an override runs before the subclass's own field
		// initializers and constructor body.
		onFilterSetup(filter);
	}

	protected void onFilterSetup(IntentFilter filter) {

	}

	@Override
	public void onReceive(Context context, Intent intent) {

	}

	public void register(Context context) {
		InfoFlowLog.debug(tag, "register: ", getClass().getSimpleName());
		// Catches filters passed in directly with no actions, which could never match.
		if (filter.countActions() == 0) {
			throw new IllegalStateException("IntentFilter has no actions");
		}
		// unregister picks its backend from the same useLocal flag, so the receiver is removed
		// from the manager it was added to.
		BroadcastUtil.getBroadcaster(context, useLocal).register(this, filter);
		registered = true;
	}

	public void unregister(Context context) {
		InfoFlowLog.debug(tag, "unregister: ", getClass().getSimpleName());
		BroadcastUtil.getBroadcaster(context, useLocal).unregister(this);
		registered = false;
	}

}
