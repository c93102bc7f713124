/*
 * Shows the promotion as a translucent dialog over the activity of the container, and the dialog
 * also appears over the lock screen. show applies the same gates and installed-app test as the
 * banner, also requires copy text, and builds a new dialog whenever none is showing. Tapping the
 * text opens the link, while tapping the close icon records the close in AmountConfig. Either tap
 * dismisses the dialog and ends display for this instance.
 */
package com.cs.bd.infoflow.sdk.core.view.amount;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.util.ContextHelper;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.view.amount.AmountManager.AmountStrategy;

public class DialogStrategy extends AmountStrategy {
	private Dialog dialog;
	
	public DialogStrategy(ViewGroup container, int type, boolean canShow, boolean alreadyShown) {
		super(container,type, canShow, alreadyShown);
		InfoFlowLog.info("AmountDialogStrategy","Amount type:"+ type + "\t是否展示:" + canShow + "\t是否本次展示:" + alreadyShown);
	}
	
	@Override
	public void show() {
		if(!canShow || !alreadyShown){
			return;
		}

		if(AppUtils.isAppExist(context, BannerStrategy.getPackageFromLink(config.getAmountGpUrl()))) {
			InfoFlowLog.info("AmountDialogStrategy","application exised, not display");
			return;
		}
		
		// Unlike the banner, missing copy text blocks the dialog entirely, because the text view
		// is its only tappable content besides the close icon.
		if(config.getAmountCopywriting() == null){
			InfoFlowLog.info("AmountDialogStrategy"," no description ");
			return;
		}

		// Prevents a second dialog from stacking over a visible one.
		if (dialog != null && dialog.isShowing()) {
			return;
		}

		// The dialog is created on the activity found from the container, not on the stored
		// context.
		Activity activity = ContextHelper.findActivity(container);
		// The field is overwritten only when no dialog is showing, so destroy() reaches the visible one.
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		Window dialogWindow = dialog.getWindow();
		if (dialogWindow != null) {
			//锁屏时也显示
			dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
		
		View contentView = LayoutInflater.from(context).inflate(InfoflowResources.layout.cl_infoflow_amount_dialog, null, false);
		TextView textView = (TextView)contentView.findViewById(InfoflowResources.id.cl_amount_text);
		final ImageView cancelView = (ImageView) contentView.findViewById(InfoflowResources.id.cl_amount_close);
		textView.setText(config.getAmountCopywriting());
		
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(v == cancelView) {
					//记录关闭时间
					AmountConfig.getInstance(context).setTempTime(System.currentTimeMillis());

					//记录切换界面次数
					int switchNumber = AmountConfig.getInstance(context).getSwitchNumber();
					AmountConfig.getInstance(context).setSwitchNumber(switchNumber + 1);
					StatisticReporter.reportDlClose(context, type);
				} else {
					openLink();
					StatisticReporter.reportDlAction(context, type);
				}

				alreadyShown = false;
				dialog.dismiss();
			}
		};
		
		textView.setOnClickListener(clickListener);
		cancelView.setOnClickListener(clickListener);
		
		dialog.setContentView(contentView);
		dialog.show();

		StatisticReporter.reportDlShow(context, type);
	}
	
	/**
	 * Left empty because the dialog closes only through a tap or destroy.
	 */
	@Override
	public void hide() {
		
	}

	@Override
	public void destroy() {
		//关闭提示框
		if(dialog != null){
			dialog.dismiss();
		}
	}
}
