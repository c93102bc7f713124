/*
 * Puts one Broadcaster API over two backends, chosen by a flag in getBroadcaster: the in-process
 * LocalBroadcastManager and the system-wide Context broadcast calls. Each backend is a lazy
 * singleton bound to the application context of the first Context it gets. createIntentFilter
 * builds the filters passed to register.
 */
package com.cs.bd.infoflow.sdk.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class BroadcastUtil {

	/**
	 * true keeps intents inside this process; false sends them through the system, where receivers
	 * in other apps with a matching filter can get them.
	 */
	public static Broadcaster getBroadcaster(Context context, boolean useLocal) {
		return useLocal ? LocalBroadcaster.getInstance(context) : SystemBroadcaster.getInstance(context);
	}

	public static IntentFilter createIntentFilter(String... actions) {
		// Throws IllegalArgumentException for a null or empty action list, so no filter without
		// actions is built here.
		if (DataUtil.isArrayEmpty(actions)) {
			throw new IllegalArgumentException();
		}
		IntentFilter filter = new IntentFilter();
		for (String action : actions) {
			filter.addAction(action);
		}
		return filter;
	}

	private static class LocalBroadcaster extends Broadcaster {

		private static volatile LocalBroadcaster instance = null;
		private LocalBroadcastManager localManager;

		LocalBroadcaster(Context context) {
			super(context);
			localManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
		}

		/**
		 * Double-checked locking; later calls reuse the first instance and ignore their context.
		 */
		public static LocalBroadcaster getInstance(Context context) {
			if (instance == null) {
				synchronized (LocalBroadcaster.class) {
					if (instance == null) {
						instance = new LocalBroadcaster(context);
					}
				}
			}
			return instance;
		}

		@Override
		public void register(BroadcastReceiver receiver, IntentFilter filter) {
			localManager.registerReceiver(receiver, filter);
		}

		@Override
		public void unregister(BroadcastReceiver receiver) {
			localManager.unregisterReceiver(receiver);
		}

		@Override
		public void send(Intent intent) {
			localManager.sendBroadcast(intent);
		}
	}

	private static class SystemBroadcaster extends Broadcaster {

		private static volatile SystemBroadcaster instance = null;

		private SystemBroadcaster(Context context) {
			super(context);
		}

		public static SystemBroadcaster getInstance(Context context) {
			if (instance == null) {
				synchronized (SystemBroadcaster.class) {
					if (instance == null) {
						instance = new SystemBroadcaster(context);
					}
				}
			}
			return instance;
		}

		@Override
		public void register(BroadcastReceiver receiver, IntentFilter filter) {
			context.registerReceiver(receiver, filter);
		}

		@Override
		public void unregister(BroadcastReceiver receiver) {
			// Context.unregisterReceiver throws IllegalArgumentException for a receiver that was
			// never registered.
			context.unregisterReceiver(receiver);
		}

		@Override
		public void send(Intent intent) {
			context.sendBroadcast(intent);
		}
	}

	public static abstract class Broadcaster {

		protected final Context context;

		Broadcaster(Context context) {
			// Keeping the application context means the singleton never holds an activity alive,
			// and registrations are not tied to one screen.
			this.context = context.getApplicationContext();
		}

		/**
		 * For intents that carry only an action and no extras.
		 */
		public void sendAction(String action) {
			Intent intent = new Intent(action);
			send(intent);
		}

		public abstract void register(BroadcastReceiver receiver, IntentFilter filter);

		public abstract void unregister(BroadcastReceiver receiver);

		public abstract void send(Intent intent);
	}

}
