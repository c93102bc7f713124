/*
 * A FrameLayout acting as a nested-scrolling parent that forwards each NestedScrollingParent
 * callback to the FrameLayout superclass, guarding each one with its own flag. If a super call
 * throws, the failure is logged and only that callback's flag is cleared. That callback is then
 * never forwarded again for this instance and returns its default of false or 0. The other
 * callbacks keep forwarding independently.
 */
package com.cs.bd.infoflow.sdk.core.widget;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;

public class NestedScrollLayout extends FrameLayout implements NestedScrollingParent {

	public NestedScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public NestedScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public NestedScrollLayout(Context context) {
		this(context, null);
	}
	
	// 父类方法调用失败后不再调用，避免重复抛出异常
	private boolean acceptedEnabled = true;
	private boolean preScrollEnabled = true;
	private boolean startScrollEnabled = true;
	private boolean scrollEnabled = true;
	private boolean stopScrollEnabled = true;
	private boolean preFlingEnabled = true;
	private boolean flingEnabled = true;
	private boolean scrollAxesEnabled = true;
	
	@Override
	public void onNestedScrollAccepted(View child, View target, int axes) {
		try {
			if (acceptedEnabled) {
				super.onNestedScrollAccepted(child, target, axes);
			}
		} catch (Throwable e) {
			InfoFlowLog.debug("NestedLayout", "onNestedScrollAccepted->找不到父方法");
			acceptedEnabled = false;
		}
	}

	@Override
	public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
		try {
			if (preScrollEnabled) {
				// When the call is not forwarded, consumed is left untouched, so the child keeps
				// the whole pre-scroll distance.
				super.onNestedPreScroll(target, dx, dy, consumed);
			}
		} catch (Throwable e) {
			InfoFlowLog.debug("NestedLayout", "onNestedPreScroll->找不到父方法");
			preScrollEnabled = false;
		}
	}

	@Override
	public boolean onStartNestedScroll(View child, View target, int axes) {
		boolean bRet = false;
		try {
			if (startScrollEnabled) {
				// bRet stays false when forwarding is off or the call throws, so this parent then
				// declines nested scrolls from its children.
				bRet = super.onStartNestedScroll(child, target, axes);
			}
		} catch (Throwable e) {
			InfoFlowLog.debug("NestedLayout", "onStartNestedScroll->找不到父方法");
			startScrollEnabled = false;
		}
		return bRet;
	}

	@Override
	public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
		try {
			if (scrollEnabled) {
				super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
			}
		} catch (Throwable e) {
			InfoFlowLog.debug("NestedLayout", "onNestedScroll->找不到父方法");
			scrollEnabled = false;
		}
	}

	@Override
	public void onStopNestedScroll(View target) {
		try {
			if (stopScrollEnabled) {
				super.onStopNestedScroll(target);
			}
		} catch (Throwable e) {
			InfoFlowLog.debug("NestedLayout", "onStopNestedScroll->找不到父方法");
			stopScrollEnabled = false;
		}
	}

	@Override
	public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
		boolean bRet = false;
		try {
			if (preFlingEnabled) {
				// A false result means the parent does not take the fling, and the child handles
				// it.
				bRet = super.onNestedPreFling(target, velocityX, velocityY);
			}
		} catch (Throwable e) {
			InfoFlowLog.debug("NestedLayout", "onNestedPreFling->找不到父方法");
			preFlingEnabled = false;
		}
		return bRet;
	}

	@Override
	public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
		boolean bRet = false;
		try {
			if (flingEnabled) {
				// The child's consumed flag is passed through unchanged.
				bRet = super.onNestedFling(target, velocityX, velocityY, consumed);
			}
		} catch (Throwable e) {
			InfoFlowLog.debug("NestedLayout", "onNestedFling->找不到父方法");
			flingEnabled = false;
		}
		return bRet;
	}

	@Override
	public int getNestedScrollAxes() {
		int iRet = 0;
		try {
			if (scrollAxesEnabled) {
				// 0 means no nested scroll axis is reported.
				iRet = super.getNestedScrollAxes();
			}
		} catch (Throwable e) {
			InfoFlowLog.debug("NestedLayout", "getNestedScrollAxes->找不到父方法");
			scrollAxesEnabled = false;
		}
		return iRet;
	}
}
