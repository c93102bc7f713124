/*
 * Gives every TaskCallback event an empty body, so a listener subclass overrides only the events
 * it needs.
 */
package com.cs.bd.infoflow.sdk.core.task;

public abstract class DefaultTaskCallback<Result> implements CoreTask.TaskCallback<Result> {

	@Override
	public void onStart() {
	}

	@Override
	public void onResult(Result result) {
	}

	@Override
	public void onError(Throwable error) {
	}

	@Override
	public void onSuccess(Result result) {
	}

	@Override
	public void onFinish() {
	}
}
