/*
 * A CountingHandler that holds its target only through a weak reference, so pending messages do
 * not keep the target alive. The merged message is delivered together with the target.
 */
package com.cs.bd.infoflow.sdk.core.util;

import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakRefHandler<RefType> extends CountingHandler {
	private final WeakReference<RefType> reference;

	public WeakRefHandler(RefType reference) {
		// The no-argument Handler constructor binds to the calling thread's Looper, so the handler
		// must be created on a thread that has one.
		super();
		this.reference = new WeakReference<>(reference);
	}

	@Override
	protected final void onCountedMessage(Message msg) {
		RefType ref;
		// If the target was already collected, the message is dropped silently.
		if ((ref = reference.get()) != null) {
			handleRefMessage(ref, msg);
		}
	}

	protected abstract void handleRefMessage(RefType ref, Message msg);
}
