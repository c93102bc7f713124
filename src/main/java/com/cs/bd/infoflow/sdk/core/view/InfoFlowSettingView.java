/*
 * A settings screen view that inflates its layout on the first attach and routes taps on four
 * items through one debounced click handler. The back item finishes the Activity that hosts the
 * view. The bar item opens the current float type's provider settings, passing the open-from value
 * read from the host's Intent. The ad-choice item opens a fixed web page, and the contact item
 * offers an email chooser, showing a toast when the chooser cannot start.
 */
package com.cs.bd.infoflow.sdk.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.floatbar.FloatType;
import com.cs.bd.infoflow.sdk.core.util.ContextHelper;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.util.ToastUtil;
import com.cs.bd.infoflow.sdk.core.view.base.BaseInfoflowActivity;

public class InfoFlowSettingView extends LinearLayout implements View.OnClickListener {

	/**
	 * Time of the last accepted click in milliseconds; it starts at 0, so the first click always
	 * passes the debounce.
	 */
	private long lastClickTime;
	private ImageView backButton;
	private View rootView;
	private View gotoBarView;
	private View adChoiceView;
	private View contactView;
	public InfoFlowSettingView(Context context) {
		this(context, null);
	}

	public InfoFlowSettingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InfoFlowSettingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Views are built on the first attach, not in the constructor. Later attaches reuse them.
		if (rootView == null) {
			initViews(null);
		}
	}

	/**
	 * Does nothing when ContextHelper finds no Activity for this view.
	 */
	public void finishHostActivity() {
		Activity findActivity = ContextHelper.findActivity(this);
		if (findActivity != null) {
			findActivity.finish();
		}
	}

	public void initViews(Bundle savedInstanceState) {

		// Inflating with this view as the parent attaches the layout to it, and the call then
		// returns this view, so rootView and getView() refer to this view itself.
		rootView = LayoutInflater.from(getContext()).inflate(InfoflowResources.LayoutRes.cl_infoflow_layout_setting, this);

		backButton = (ImageView) rootView.findViewById(InfoflowResources.IdRes.iv_cl_infoflow_setting_btn_back);
		gotoBarView = rootView.findViewById(InfoflowResources.IdRes.cl_infoflow_goto_bar);
		adChoiceView = rootView.findViewById(InfoflowResources.IdRes.cl_infoflow_goto_ad_choice);
		contactView = rootView.findViewById(InfoflowResources.IdRes.cl_infoflow_goto_contact);

		gotoBarView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		adChoiceView.setOnClickListener(this);
		contactView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A click less than 500 ms after the last accepted one is dropped, and only accepted
		// clicks move the timestamp, so clicks at 1000, 1300 and 1600 ms run the first and the
		// third.
		if (System.currentTimeMillis() - lastClickTime < 500) {
			return;
		}

		lastClickTime = System.currentTimeMillis();
		if (v == gotoBarView) {
			InfoFlowLog.debug("InfoFlowSettingView", "gotobarsetting");
			Intent intent = ContextHelper.findIntent(this);
			int openFrom = BaseInfoflowActivity.getOpenFrom(intent);
			FloatType.getCurrent(getContext()).getProvider(getContext()).openSettings(getContext(), openFrom);

		} else if (v == backButton) {
			finishHostActivity();
		} else if (v == adChoiceView) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("https://m.facebook.com/ads/ad_choices");
			intent.setData(content_url);
			// Starting an Activity from a context that is not an Activity needs
			// FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
			if (!(getContext() instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			getContext().startActivity(intent);
		} else if (v == contactView) {
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
			Intent chooser = Intent.createChooser(intent, "Choose Email Client");
			if (!(getContext() instanceof Activity)) {
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// A failure to start the chooser is caught and reported to the user as a toast instead
			// of crashing the host.
			try {
				getContext().startActivity(chooser);
			} catch (Throwable t) {
				t.printStackTrace();
				ToastUtil
						.showToast(getContext(),
								"Unable to open local email client,please log in to local email client first!");
			}

		}
	}

	public View getView() {
		return rootView;
	}

}
