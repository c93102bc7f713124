/*
 * Forwards each TaskCallback event unchanged to the raw-typed delegate after running the empty
 * base handler. The delegate field must be set before the first event arrives.
 */
package com.cs.bd.infoflow.sdk.core.task;

class DelegatingTaskCallback extends DefaultTaskCallback {

	CoreTask.TaskCallback delegate;

	@Override
	public void onStart() {
		super.onStart();
		delegate.onStart();
	}

	@Override
	public void onResult(Object result) {
		super.onResult(result);
		delegate.onResult(result);
	}

	@Override
	public void onError(Throwable error) {
		super.onError(error);
		delegate.onError(error);
	}

	@Override
	public void onSuccess(Object result) {
		super.onSuccess(result);
		delegate.onSuccess(result);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		delegate.onFinish();
	}

}
