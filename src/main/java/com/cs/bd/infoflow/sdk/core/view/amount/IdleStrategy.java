/*
 * Fallback for unknown or out-of-date styles: show and hide only log and destroy does nothing, so
 * callers can drive it like the real strategies.
 */
package com.cs.bd.infoflow.sdk.core.view.amount;

import android.view.ViewGroup;

import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.view.amount.AmountManager.AmountStrategy;

public class IdleStrategy extends AmountStrategy{

	public IdleStrategy(ViewGroup container, int type, boolean canShow, boolean alreadyShown) {
		super(container,type, canShow, alreadyShown);
	}

	@Override
	public void show() {
		InfoFlowLog.info("AmountIdleStrategy","do noting");
	}

	@Override
	public void hide() {
		InfoFlowLog.info("AmountIdleStrategy","do noting");
	}
	
	@Override
	public void destroy() {
		
	}
}
