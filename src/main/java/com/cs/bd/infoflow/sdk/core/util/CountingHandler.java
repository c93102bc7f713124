/*
 * A Handler that merges counted messages. Each sendCounted raises a pending count and each
 * delivered message lowers it. onCountedMessage runs only when the count reaches zero, that is,
 * for the last outstanding message.
 */
package com.cs.bd.infoflow.sdk.core.util;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class CountingHandler extends Handler {

	private final AtomicInteger pendingCount = new AtomicInteger();

	public void sendCounted(long delayMs) {
		pendingCount.incrementAndGet();
		if (delayMs <= 0) {
			sendEmptyMessage(0);
		} else {
			sendEmptyMessageDelayed(0, delayMs);
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Example: sendCounted(100) then sendCounted(200) gives count 2. The first delivery leaves
		// 1 and is skipped; the next leaves 0 and calls onCountedMessage once. A message sent
		// without sendCounted drives the count below zero and throws.
		int count = pendingCount.decrementAndGet();
		if (count < 0) {
			throw new IllegalStateException("count数异常");
		} else if (count == 0) {
			onCountedMessage(msg);
		}
	}

	protected abstract void onCountedMessage(Message msg);
}
