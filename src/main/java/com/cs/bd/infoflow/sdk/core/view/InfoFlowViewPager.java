/*
 * A ViewPager that creates one InfoFlowPageView per InfoPageType value in declaration order, so a
 * page's index equals its type's ordinal; getPageType, getPageView and
 * setCurrentItem(InfoPageType) rely on this. An internal page listener reports each selected
 * page's channel and moves page focus from the last selected page to the new one, which also
 * reports its visible items. resumeCurrentPage and pauseCurrentPage set or clear focus on the page
 * currently shown.
 */
package com.cs.bd.infoflow.sdk.core.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.cs.bd.infoflow.sdk.core.InfoPageType;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.widget.adapter.FixedViewDelegate;

public class InfoFlowViewPager extends ViewPager {

	private final InfoFlowPageView[] pages;
	private final FixedViewDelegate adapter;

	public InfoFlowViewPager(Context context) {
		this(context, null);
	}

	public InfoFlowViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// Index of the page this listener last focused; it starts at 0, matching the pager's
			// starting item.
			private int selectedPosition = 0;

			@Override
			public void onPageSelected(int position) {
				StatisticReporter.reportNewsInterface(getContext(),
						getPageType(position).getChannelId());
				InfoFlowPageView lastFlow = (InfoFlowPageView) adapter.getView(selectedPosition);
				if (lastFlow != null) {
					lastFlow.setPageFocused(false);
				}
				selectedPosition = position;
				InfoFlowPageView curFlow = (InfoFlowPageView) adapter.getView(position);
				if (curFlow != null) {
					curFlow.setPageFocused(true);
					curFlow.reportVisibleItems();
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		InfoPageType[] types = InfoPageType.values();
		pages = new InfoFlowPageView[types.length];
		for (int i = 0, length = types.length; i < length; i++) {
			// Pages are created eagerly for every type and held by the fixed adapter for the
			// pager's lifetime.
			pages[i] = InfoFlowPageView.create(types[i], context, this);
		}

		adapter = new FixedViewDelegate(pages);
		setAdapter(adapter);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Runs on every attach and reports the page currently showing.
		StatisticReporter.reportNewsInterface(getContext(), getPageType(getCurrentItem()).getChannelId());
	}

	public void resumeCurrentPage() {
		InfoFlowPageView infoFlowPageView = getCurrentView();
		if (infoFlowPageView != null) {
			InfoFlowLog.debug("InfoFlowViewPager", "onActivityResume: " + infoFlowPageView.getInfoPage());
			infoFlowPageView.setPageFocused(true);
		} else {
			InfoFlowLog.debug("InfoFlowViewPager", "onActivityResume: 当前界面不可知");
		}
	}

	public void pauseCurrentPage() {
		InfoFlowLog.debug("InfoFlowViewPager", "onActivityPause: ");
		InfoFlowPageView infoFlowPageView = getCurrentView();
		if (infoFlowPageView != null) {
			infoFlowPageView.setPageFocused(false);
			InfoFlowLog.debug("InfoFlowViewPager", "onActivityPause: " + infoFlowPageView.getInfoPage());
		} else {
			InfoFlowLog.debug("InfoFlowViewPager", "onActivityPause: 当前界面不可知");
		}
	}

	public int getAdapterCount() {
		return adapter.getCount();
	}

	public InfoPageType getPageType(int i) {
		// Reads the type by ordinal; an index outside the enum's range throws.
		return InfoPageType.values()[i];
	}

	public InfoFlowPageView getPageView(InfoPageType infoPage) {
		return pages[infoPage.ordinal()];
	}

	public InfoFlowPageView getCurrentView() {
		final int currentItem = getCurrentItem();
		InfoFlowPageView pageView = pages[currentItem];
		return pageView;
	}

	public void setCurrentItem(InfoPageType infoPage) {
		// Uses smooth scrolling, so page-scroll listeners such as the tab strip get scroll
		// callbacks during the switch.
		setCurrentItem(infoPage.ordinal(), true);
	}

}
