/*
 * Declares the three display states of a pull-to-load view.
 */
package com.cs.bd.infoflow.sdk.core.widget;

public interface LoadStateOwner {
	
	public static enum LoadState {
		IDLE,TIP,ANIM
	}
}
