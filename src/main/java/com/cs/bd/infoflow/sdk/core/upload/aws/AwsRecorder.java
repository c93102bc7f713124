/*
 * Wraps an AWS Kinesis Firehose recorder in a lazily created, process-wide singleton. Records are
 * written to a private cache directory and then flushed to Firehose on a background executor. The
 * recorder is built on first need from InfoFlowConfig values: the Cognito identity pool id, its
 * region and the Firehose region. If any of these is missing, no recorder exists, saves return
 * false, and the build is retried on the next call. Creating the singleton also flushes whatever
 * an earlier run left in the cache. The two static upload methods only forward to UploadManager,
 * which builds the JSON and calls back into saveWatchRecord or saveStatRecord.
 */
package com.cs.bd.infoflow.sdk.core.upload.aws;

import android.content.Context;
import android.text.TextUtils;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;

import java.io.File;
import java.util.Locale;

/**
 * <br>Class description: 包裹aws接口的统计recorder封装器
 */
public class AwsRecorder {

	/**
	 * Volatile so the double-checked locking in getInstance hands other threads a fully
	 * constructed object.
	 */
	private volatile static AwsRecorder instance = null;

	/**
	 * Holds the application context rather than the caller's, so the static singleton does not
	 * keep a short-lived context alive.
	 */
	private final Context appContext;
	/**
	 * Stays null until getRecorder succeeds; it is volatile for the same double-checked locking as
	 * instance.
	 */
	private volatile KinesisFirehoseRecorder recorder;
	/**
	 * Firehose records are kept on disk here, under the app's internal files directory, until they
	 * are submitted.
	 */
	private final File cacheDir;

	/**
	 * Only the first caller's context is used; once the instance exists, later arguments are
	 * ignored.
	 */
	public static AwsRecorder getInstance(Context context) {
		if (instance == null) {
			synchronized (AwsRecorder.class) {
				if (instance == null) {
					instance = new AwsRecorder(context);
				}
			}
		}
		return instance;
	}

	private AwsRecorder(Context context) {
		this.appContext = context.getApplicationContext();
		cacheDir = new File(appContext.getFilesDir(), "infoflow_aws_cache_dir");
		// A failed build is not fatal here: the field stays null and getRecorder tries again on
		// every save.
		KinesisFirehoseRecorder recorder = getRecorder();
		if (recorder != null) {
			// 上次存的数据先提交
			submitAllRecordsAsync(recorder);
		}
	}

	/**
	 * Returns the shared recorder, building it at most once under a lock; returns null without
	 * caching when configuration is incomplete.
	 */
	private KinesisFirehoseRecorder getRecorder() {
		if (recorder == null) {
			synchronized (this) {
				if (recorder == null) {
					InfoFlowConfig config = InfoFlowConfig.getInstance(appContext);
					String poolId = config.getFirehoseIdentityPoolId();
					// Region strings may be enum names or AWS region ids; parseRegion accepts
					// either form.
					Regions poolRegions = parseRegion(config.getFirehoseIdentityPoolIdRegion());
					Regions firehoseRegions = parseRegion(config.getFirehoseRegion());
					// All three values are required, and the log lines show which one was absent.
					// Returning here leaves the field null, so configuration supplied later is
					// picked up on the next call.
					if (TextUtils.isEmpty(poolId) || poolRegions == null || firehoseRegions == null) {
						InfoFlowLog.debug("AwsStatistic", "getRecorder: poolId: " + poolId);
						InfoFlowLog.debug("AwsStatistic", "getRecorder: poolRegions: " + poolRegions);
						InfoFlowLog.debug("AwsStatistic", "getRecorder: regions: " + firehoseRegions);
						InfoFlowLog.debug("AwsStatistic", "getRecorder: 参数缺失，无法构建 aws recorder");
						return null;
					}
					// Cognito supplies and caches the credentials, using the identity pool in
					// poolRegions; the Firehose stream is addressed in firehoseRegions, which may
					// be a different region.
					CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
							appContext,
							poolId, poolRegions
					);
					TransferUtility.builder()
							.s3Client(new AmazonS3Client(credentialsProvider))
							.context(appContext)
							.build();
					// The recorder only queues records in cacheDir; nothing is sent until
					// submitAllRecords is called.
					recorder = new KinesisFirehoseRecorder(cacheDir, firehoseRegions, credentialsProvider);
				}
			}
		}
		return recorder;
	}

	/**
	 * Tries three spellings in turn and swallows each failure. For example, "Us_East_1" fails
	 * valueOf and fromName as given, then matches as "us-east-1". Returns null for an empty name
	 * or when no spelling matches.
	 */
	private static Regions parseRegion(String name) {
		Regions rst = null;
		if (!TextUtils.isEmpty(name)) {
			try { rst = Regions.valueOf(name); } catch (Exception ignore) {}
			if (rst == null) { try { rst = Regions.fromName(name); } catch (Exception ignore) {} }
			if (rst == null) { try { rst = Regions.fromName(name.toLowerCase(Locale.US).replace("_", "-")); } catch (Exception ignore) {} }
		}
		return rst;
	}

	/**
	 * The constant is the Firehose delivery stream that watch records are routed to.
	 */
	public boolean saveWatchRecord(String value) {
		return saveRecord(value, "video_flow_firehose_watch");
	}

	/**
	 * The constant is the Firehose delivery stream that action statistics are routed to.
	 */
	public boolean saveStatRecord(String value) {
		return saveRecord(value, "video_flow_firehose_stat");
	}

	/**
	 * Returns true only when a recorder exists and the record was written to disk; upload happens
	 * later and is not reflected in the result.
	 */
	private boolean saveRecord(String value, String name) {
		KinesisFirehoseRecorder recorder = getRecorder();
		// Both callers pass a non-empty constant name, so the result depends only on whether a
		// recorder could be built.
		boolean rst = recorder != null && !TextUtils.isEmpty(name);
		if (rst) {
			// The bytes use the platform default charset, which is UTF-8 on Android. Each save
			// writes to disk first and then queues its own flush.
			recorder.saveRecord(value.getBytes(), name);
			submitAllRecordsAsync(recorder);
			InfoFlowLog.verbose("AwsStatistic", "save: 成功保存数据", value);
		} else {
			InfoFlowLog.debug("AwsStatistic", "save: 未成功构建 recorder，无法保存数据：" + value);
		}
		return rst;
	}

	/**
	 * Runs the flush on an executor thread because submitAllRecords performs network I/O, which
	 * Android forbids on the main thread.
	 */
	private void submitAllRecordsAsync(final KinesisFirehoseRecorder recorder) {
		CustomThreadExecutorProxy.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Catches Throwable, not just Exception, so no submit error escapes into the
				// executor thread; failures are only logged.
				try {
					recorder.submitAllRecords();
				} catch (Throwable e) {
					InfoFlowLog.debugWithThrowable("AwsStatistic", "run: aws 提交异常：", e);
				}
			}
		});
	}

	/**
	 * 上报行为统计
	 */
	public static void uploadActionStat(String dropListId, String dropId, String txPkgName, int sourcePage, int eventType, int flowPosition) {
		// Static pass-through that needs no AwsRecorder instance.
		UploadManager.uploadActionStat(dropListId, dropId, txPkgName, sourcePage, eventType, flowPosition);
	}

	/**
	 * 上报观看统计
	 */
	public static void uploadWatchStat(String videoId, String dropListId, String flowId, String packageName, String url, String vPlatform, int watchTime) {
		// Static pass-through; watchTime is handed on as the video broadcast time.
		UploadManager.uploadWatchStat(videoId, dropListId, flowId, packageName, url, vPlatform, watchTime);
	}
}
