/*
 * A horizontally scrolling tab strip kept in step with an InfoFlowViewPager. Setup adds one bold
 * text tab per pager page, tags each tab with its page type, and installs a drawable as the tab
 * container's background that draws a sliding underline. Pager scroll callbacks move the underline
 * by fractional position, page selection scrolls the strip to keep the target tab visible, and
 * scroll-state changes move the highlight to the pager's current item. Tapping a tab switches
 * pages, and tapping the tab already selected makes the current page scroll to the top and
 * refresh. onFinishInflate must have found the tab container before setup runs.
 */
package com.cs.bd.infoflow.sdk.core.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.infoflow.sdk.core.InfoPageType;
import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.widget.FontTextView;

/**
 * 顶部tab bar
 */
public class InfoFlowTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private static final String TAG = "InfoFlowTabLayout";
	private InfoFlowViewPager viewPager;
	private IndicatorDrawable indicator;
	private LinearLayout tabContainer;
	View selectedTab;
	/**
	 * Shared by all instances and computed once in setup, in pixels for the density at that time.
	 */
	private static float tabPadding;
	private static float indicatorOffset;
	private static float indicatorPadding;

	public InfoFlowTabLayout(Context context) {
		this(context, null);
	}

	public InfoFlowTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InfoFlowTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tabContainer = (LinearLayout) findViewById(InfoflowResources.IdRes.cl_infoflow_tabContainer);
	}

	public void setup(InfoFlowViewPager viewPager) {
		this.viewPager = viewPager;
		final int adapterCount = viewPager.getAdapterCount();
		DrawUtils.resetDensity(getContext());
		// The tab padding is 16dp, the underline thickness is a quarter of it (4dp), and the
		// indicator inset equals it; at density 2 these are 32px, 8px and 32px.
		if (tabPadding == 0) {
			tabPadding = DrawUtils.dip2px(16);
			indicatorOffset = tabPadding / 16 * 4;
			indicatorPadding = tabPadding;
		}

		ColorStateList tabColor = getResources().getColorStateList(InfoflowResources.ColorRes.cl_infoflow_tab);
		for (int i = 0; i < adapterCount; i++) {
			InfoPageType pageType = viewPager.getPageType(i);
			FontTextView textView = new FontTextView(getContext());
			textView.setText(pageType.getTitleRes());
			textView.setTextColor(tabColor);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			textView.applyBold();
			textView.setGravity(Gravity.CENTER);
			textView.setPadding((int) tabPadding, 0, (int) tabPadding, 0);
			textView.setTag(pageType);
			textView.setOnClickListener(this);
			tabContainer.addView(textView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		indicator = new IndicatorDrawable(tabContainer, indicatorOffset, indicatorPadding);
		tabContainer.setBackgroundDrawable(indicator);
		viewPager.addOnPageChangeListener(this);
		// The highlight and the underline both start on the tab at index 0.
		selectedTab = tabContainer.getChildAt(0);
		selectedTab.setSelected(true);
		indicator.setPosition(0);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The fractional position moves the underline between tabs; for example, page 1 dragged a
		// quarter of the way toward page 2 gives 1.25.
		indicator.setPosition(position + positionOffset);
	}

	@Override
	public void onPageSelected(int position) {
		InfoFlowLog.debug(TAG, "onPageSelected: " + position);
		View targetView = tabContainer.getChildAt(position);
		final int left = targetView.getLeft();
		final int right = targetView.getRight();
		final int sx = getScrollX();
		// Scrolls only as far as needed: with a 300px strip at scroll 0 and a tab ending at 420px,
		// it scrolls to 120 so the tab's right edge meets the strip's right edge.
		if (right > sx + getWidth()) {
			smoothScrollTo(right - getWidth(), 0);
		} else if (left < sx) {
			smoothScrollTo(left, 0);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

		// The highlight is read from the pager's current item on every scroll-state change, so
		// selections made by swiping update it too.
		final int currentItem = viewPager.getCurrentItem();
		View targetView = tabContainer.getChildAt(currentItem);

		if (selectedTab != null) {
			selectedTab.setSelected(false);
			selectedTab = null;
		}

		targetView.setSelected(true);
		selectedTab = targetView;

	}

	@Override
	public void onClick(View v) {
		if (selectedTab == v) {
			InfoFlowPageView pageView = viewPager.getCurrentView();
			if (pageView != null) {
				pageView.scrollToTopAndRefresh();
			}
		} else {
			// The tag set in setup gives the page type, which the pager turns back into a page
			// index.
			InfoPageType infoPage = (InfoPageType) v.getTag();
			selectedTab.setSelected(false);
			v.setSelected(true);
			selectedTab = v;
			viewPager.setCurrentItem(infoPage);
		}
	}

	private static class IndicatorDrawable extends Drawable {

		private final Paint paint;
		private final int offset;
		private final int padding;
		private float position;
		private final RectF rect = new RectF();
		private final LinearLayout container;
		private int[] childWidths;
		private float[] childCenters;

		public IndicatorDrawable(LinearLayout container, float offset, float padding) {
			this.container = container;
			this.offset = (int) offset;
			this.padding = (int) padding;
			paint = new Paint();
			paint.setColor(0xff6276ff);
		}

		public IndicatorDrawable setPosition(float position) {
			this.position = position;
			invalidateSelf();
			return this;
		}

		@Override
		public void draw(Canvas canvas) {
			final int width = canvas.getWidth();
			final int height = canvas.getHeight();

			if (width <= 0 || height <= 0) {
				return;
			}

			// Tab widths and centers are measured on the first draw with a non-empty canvas and
			// cached for all later draws; the centers assume the tabs are laid end to end from x =
			// 0.
			if (childWidths == null) {
				int childCount = container.getChildCount();
				childWidths = new int[childCount];
				childCenters = new float[childCount];

				for (int i = 0; i < childCount; i++) {
					int childWidth = container.getChildAt(i).getWidth();
					childWidths[i] = childWidth;

					float last = 0;
					for (int t = 0; t < i; t++) {
						last += childWidths[t];
					}
					float childCenter = last + (childWidths[i] >> 1);
					childCenters[i] = childCenter;
				}

				final int paddings = padding + padding;
				for (int i = 0; i < childCount; i++) {
					// Each width becomes the underline's half-width, the tab width minus the
					// padding on both sides, halved: widths 100 and 140 with padding 32 give
					// centers 50 and 170 and half-widths 18 and 38.
					childWidths[i] = (childWidths[i] - paddings) >> 1;
				}
			}

			// The neighbouring tabs come from flooring the position; a whole-number position uses
			// a single tab, so the last tab never reads past the arrays.
			int left = (int) position;

			int right;
			if (position <= left) {
				right = left;
			} else {
				right = left + 1;
			}

			float cl, cw;
			if (left == right) {
				cl = childCenters[left];
				cw = childWidths[left];
			} else {
				// Center and half-width are interpolated linearly: position 0.5 with the numbers
				// above gives center 110 and half-width 28, so the bar spans 82 to 138.
				cl = childCenters[left] + (childCenters[right] - childCenters[left]) * (position - left);
				cw = childWidths[left] + (childWidths[right] - childWidths[left]) * (position - left);
			}

			float ll = cl - cw;
			float lr = cw + cl;

			// The bar runs along the bottom edge and is offset pixels tall.
			rect.set(ll, height - offset, lr, height);
			canvas.drawRect(rect, paint);

		}

		@Override
		public void setAlpha(int alpha) {

		}

		@Override
		public void setColorFilter(ColorFilter cf) {

		}

		@Override
		public int getOpacity() {
			return 0;
		}
	}
}
