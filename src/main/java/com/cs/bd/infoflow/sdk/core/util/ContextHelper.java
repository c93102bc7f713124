/*
 * Resolves a Context to the Application, Activity or Service behind it by unwrapping
 * ContextWrapper layers. Also finds the Activity that hosts a View by walking up its parents.
 */
package com.cs.bd.infoflow.sdk.core.util;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;

public class ContextHelper {

	/**
	 * Returns null when no host context is found, or when its application context is not an
	 * Application instance.
	 */
	public static Application getApplication(Context context) {
		Context activityContext = getHostContext(context);
		Context appContext = null;
		if (activityContext != null) {
			appContext = activityContext.getApplicationContext();
		}
		return appContext instanceof Application ? (Application) appContext : null;
	}

	/**
	 * Checks the context itself, then its base context, then that one's base. A host hidden three
	 * or more wrappers deep gives null.
	 */
	public static Context getHostContext(Context context) {
		Context activityContext = null;
		try {
			if (context instanceof Application) {
				activityContext = context;
			} else if (context instanceof Activity) {
				activityContext = context;
			} else if (context instanceof Service) {
				activityContext = context;
			}
		} catch (Throwable e) {
			InfoFlowLog.debugWithThrowable("ContextHelper", "getHostContext-> 获取HostContext时发生异常", e);
			activityContext = null;
		}
		if (activityContext == null && context instanceof ContextWrapper) {
			Context baseContext = ((ContextWrapper) context).getBaseContext();
			if (baseContext instanceof Application) {
				activityContext = baseContext;
			} else if (baseContext instanceof Activity) {
				activityContext = baseContext;
			} else if (baseContext instanceof Service) {
				activityContext = baseContext;
			}
			if (activityContext == null && baseContext instanceof ContextWrapper) {
				Context baseBaseContext = ((ContextWrapper) baseContext).getBaseContext();
				if (baseBaseContext instanceof Application) {
					activityContext = baseBaseContext;
				} else if (baseBaseContext instanceof Activity) {
					activityContext = baseBaseContext;
				} else if (baseBaseContext instanceof Service) {
					activityContext = baseBaseContext;
				}
			}
		}
		return activityContext;
	}

	public static Activity asActivity(Context context) {
		return context instanceof Activity ? (Activity) context : null;
	}

	/**
	 * Returns the first view on the path to the root whose own context is an Activity; wrapped
	 * contexts are not unwrapped here. Stops with null at the root, or at a parent that is not a
	 * View.
	 */
	public static Activity findActivity(View view) {
		Activity activity = null;
		while (view != null) {
			Context context = view.getContext();
			activity = asActivity(context);
			if (activity != null) {
				break;
			}
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		return activity;
	}

	/**
	 * Null when no activity is found.
	 */
	public static Intent findIntent(View view) {
		Activity activity = findActivity(view);
		return activity != null ? activity.getIntent() : null;
	}

}
