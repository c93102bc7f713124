/*
 * Keeps per-loader cache bookkeeping in preferences and declares the request and cache-load
 * operations that subclasses implement. Each loader lazily gets a CacheStore keyed by its TAG,
 * layered over one preference store that all loaders share. That store holds when data was cached,
 * when the cache was last used and when a request last failed. onLoadFinish is the common end of
 * every request: it stores a failure time unless data both came back and parsed, then reports the
 * outcome with the channel from the optional InfoPageType.
 */
package com.cs.bd.infoflow.sdk.core.loader;

import android.content.Context;

import com.cs.bd.infoflow.sdk.core.InfoPageType;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.util.CacheStore;
import com.cs.bd.infoflow.sdk.core.util.DataCallback;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.PrefStore;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 支持缓存加载的数据结构
 */
public abstract  class CacheableLoader<T> {
	/**
	 * Cached data counts as valid for 8 hours after the time stored by setCachedTime.
	 */
	private static final long CACHE_EXPIRE_MILLIS = TimeUnit.HOURS.toMillis(8);
	public final String TAG;
	private InfoPageType configProvider;
	/**
	 * Static, so every loader shares one preference file, created from the first getCacheStore
	 * caller's application context.
	 */
	private static PrefStore sConfigStore;
	private CacheStore cacheStore;

	public CacheableLoader(String tag) {
		TAG = tag;
	}

	public CacheableLoader setConfigProvider(InfoPageType configProvider) {
		this.configProvider = configProvider;
		return this;
	}

	public String getId() {
		return null;
	}

	/**
	 * 请求结束，同时返回了结果或异常
	 */
	protected void onLoadFinish(Context context, boolean returned, boolean parsed) {
		// Example: returned=true, parsed=false gives success=false and emptyReturned=true, so a
		// failure time is saved and the report marks an empty return; returned=false makes both
		// flags false.
		boolean success = returned && parsed;
		boolean emptyReturned = returned && !parsed;
		if (!success) {
			InfoFlowLog.debug(TAG, "onLoadFinish: 请求失败，保存当前失败时间戳");
			setLastRequestFailedTime(context, System.currentTimeMillis());
		}

		// With no config provider set, the channel id is reported as an empty string.
		StatisticReporter.reportDataReturn(context, success, emptyReturned,
				configProvider != null ? configProvider.getChannelId() : "");
	}

	protected CacheStore getCacheStore(Context context) {
		if (cacheStore == null) {
			if (sConfigStore == null) {
				sConfigStore = new PrefStore(context.getApplicationContext(), "cl_infoflow_edge_loader_config", 0);
			}

			cacheStore = new CacheStore(sConfigStore, TAG);
		}
		return cacheStore;
	}

	public boolean isCacheValid(Context context) {
		long timeCache = getCachedTime(context);
		long now = System.currentTimeMillis();
		// getCachedTime defaults to 0, so a loader that never cached reads as expired, since now
		// minus 0 is far above 8 hours.
		return now - timeCache <= CACHE_EXPIRE_MILLIS;
	}

	public boolean hasCache(Context context) {
		long timeCache = getCachedTime(context);
		// Any stored time above 0 counts here, however old; isCacheValid is the check that also
		// looks at age.
		return timeCache > 0;
	}

	protected void setCachedTime(Context context, long cachedTime) {
		getCacheStore(context).putLong("info_cached_time", cachedTime);
		getCacheStore(context).commit();
	}

	protected long getCachedTime(Context context) {
		return getCacheStore(context).getLong("info_cached_time", 0);
	}

	public void setCacheUsedTime(Context context) {
		getCacheStore(context)
				.putLong("info_cache_used_time", System.currentTimeMillis())
				.commit();
	}

	public long getLastRequestFailedTime(Context context) {
		// Returns -1 when no failure has ever been recorded.
		return getCacheStore(context).getLong("info_last_request_failed_time", -1);
	}

	public void setLastRequestFailedTime(Context context, long failedTimeMillis) {
		getCacheStore(context)
				.putLong("info_last_request_failed_time", failedTimeMillis)
				.commit();
	}

	public abstract void requestInfo(Context context, int refreshType, ResultCallback<T> callback);

	public abstract void loadCache(Context context, DataCallback<List<T>> callback);
}
