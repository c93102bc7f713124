/*
 * Wraps AsyncTask so that a subclass supplies only doWork, and the outcome is packed into a
 * TaskResult and passed to a list of TaskCallback listeners. doWork runs on the worker thread
 * through doInBackground and runInBackground, which also fires onResult there. onPreExecute,
 * onPostExecute and onCancelled then drive onStart, onSuccess or onError, and onFinish on the UI
 * thread. Each loop over the shared callbacks list locks that list, and onFinish empties it, so no
 * listener is kept once the task ends.
 */
package com.cs.bd.infoflow.sdk.core.task;

import android.os.AsyncTask;

import com.cs.bd.infoflow.sdk.core.util.DataUtil;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;

import java.util.Collection;
import java.util.List;

/**
 * AsyncTask 封装
 */
public abstract class CoreTask<Param, Progress, Result>
		extends
			AsyncTask<Param, Progress, CoreTask.TaskResult<Param, Result>> {

	/**
	 * Last delivered outcome, stored by deliverResult; the cancel path never sets it.
	 */
	private TaskResult<Param, Result> result;
	/**
	 * Read by the worker thread (onResult) and the UI thread (every other event), which is why
	 * each loop over it synchronizes on the list itself.
	 */
	private List<TaskCallback<Result>> callbacks;

	public CoreTask() {
	}

	/**
	 * 实际功能代码，默认在工作线程执行
	 * 
	 * @throws Throwable
	 */
	protected abstract Result doWork(Param in) throws Throwable;

	@Override
	protected TaskResult<Param, Result> doInBackground(Param... pArgs) {
		return runInBackground(pArgs);
	}

	/**
	 * like {@link #doInBackground(Object...)}, but not override. Avoid calling
	 * {@link #publishProgress(Object...)} if override this class.
	 */
	protected TaskResult<Param, Result> runInBackground(Param... pArgs) {
		// Only the first argument is used; with a null or empty argument array, doWork receives
		// null.
		Result out = null;
		Throwable error = null;
		Param in = null;
		if (pArgs != null && pArgs.length >= 1) {
			in = pArgs[0];
		}
		// A throw from doWork or from any listener's onResult lands in the catch. One failing
		// listener therefore turns a successful run into an error result with null output, and the
		// remaining listeners are skipped.
		try {
			out = doWork(in);
			if (!DataUtil.isCollectionEmpty(callbacks)) {
				synchronized (callbacks) {
					for (TaskCallback<Result> temp : callbacks) {
						temp.onResult(out);
					}
				}
			}
		} catch (Throwable e) {
			InfoFlowLog.printTrace(e);
			out = null;
			error = e;
		}
		// Error is null only when doWork and every onResult returned normally; output may still be
		// null in that case.
		return new TaskResult<>(in, out, error);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// AsyncTask calls this instead of onPostExecute after a cancel, so the cancel is reported
		// as an error carrying CancelException, and onFinish still runs to pair with onStart.
		notifyError(new CancelException());
		onFinish();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		onStart();
	}

	@Override
	protected void onProgressUpdate(Progress... values) {
		super.onProgressUpdate(values);
		if (!DataUtil.isCollectionEmpty(callbacks)) {
			synchronized (callbacks) {
				for (TaskCallback<Result> temp : callbacks) {
					// Only listeners that also implement ProgressCallback get progress, and they
					// get only the first published value, or null if none was given.
					if (temp instanceof CoreTask.ProgressCallback) {
						((ProgressCallback<Progress, Result>) temp).onProgress((values != null && values.length > 0) ? values[0] : null);
					}
				}
			}
		}
	}

	@Override
	protected void onPostExecute(TaskResult<Param, Result> result) {
		deliverResult(result);
	}

	/**
	 * Over write do callback works and notify update UI
	 */
	protected void deliverResult(TaskResult<Param, Result> result) {
		super.onPostExecute(result);
		// The result is stored before notifying. A null error selects onSuccess even when the
		// output is null, and onFinish follows either branch.
		this.result = result;
		if (result.error == null) {
			onSuccess(result.output);
		} else {
			notifyError(result.error);
		}
		onFinish();
	}

	/**
	 * 任务开始，UI线程
	 */
	protected void onStart() {
		if (!DataUtil.isCollectionEmpty(callbacks)) {
			synchronized (callbacks) {
				for (TaskCallback<Result> callback : callbacks) {
					callback.onStart();
				}
			}
		}
	}

	/**
	 * 处理任务结果，UI线程
	 * 
	 * @param result
	 *            这个参数可能为空
	 */
	protected void onSuccess(final Result result) {
		if (!DataUtil.isCollectionEmpty(callbacks)) {
			synchronized (callbacks) {
				for (TaskCallback<Result> callback : callbacks) {
					callback.onSuccess(result);
				}
			}
		}
	}

	/**
	 * 提示任务异常,UI线程
	 * 
	 * @param error
	 *            :这个参数可能为空
	 */
	protected void notifyError(final Throwable error) {
		if (!DataUtil.isCollectionEmpty(callbacks)) {
			synchronized (callbacks) {
				for (TaskCallback<Result> callback : callbacks) {
					callback.onError(error);
				}
			}
		}
	}

	/**
	 * 任务结束，对应{@link #onStart()},在任何情况下都保证会调用到,UI线程.且二者只被调用一次.
	 */
	protected void onFinish() {
		if (!DataUtil.isCollectionEmpty(callbacks)) {
			synchronized (callbacks) {
				for (TaskCallback<Result> callback : callbacks) {
					callback.onFinish();
				}
			}
		}
		// Clearing after the finish notifications drops every listener, so events from any later
		// call reach nobody.
		clearCallbacks();
	}

	public void clearCallbacks() {
		if (!DataUtil.isCollectionEmpty(callbacks)) {
			synchronized (callbacks) {
				callbacks.clear();
			}
		}
	}

	/**
	 * 任务状态回调
	 *
	 */
	public interface TaskCallback<Result> {

		/**
		 * 任务开始,UI线程
		 */
		void onStart();

		/**
		 * 得到任务结果,工作线程
		 */
		void onResult(Result result);

		/**
		 * 任务异常,UI线程
		 */
		void onError(Throwable error);

		/**
		 * 任务结束,UI线程
		 */
		void onFinish();
		
		/**
		 * 任务成功
		 */
		void onSuccess(Result result);
	}

	public interface ProgressCallback<Progress, Result>
	        extends
			TaskCallback<Result> {
		/**
		 * 进度变化
		 */
		void onProgress(Progress progress);
	}
	
	public static class TaskResult<Param, Result> {
		/**
		 * Private constructor: only CoreTask builds these, in runInBackground.
		 */
		private TaskResult(Param input, Result output, Throwable error) {
			this.input = input;
			this.output = output;
			this.error = error;
		}
		public final Param input;
		public final Result output;
		public final Throwable error;
	}
	/**
	 * Passed to onError on cancel, so listeners can tell a cancel from a doWork failure by its
	 * type.
	 */
	public static class CancelException extends RuntimeException {}
}
