/*
 * Settings panel for the floating ring. On inflation it loads the current values from
 * InfoFlowConfig and the RING float provider into its switches, side buttons and transparency seek
 * bar, then writes each change straight back as the user taps or drags. A preview ring mirrors the
 * chosen side and transparency. Turning the main switch off goes through a confirm dialog when a
 * host activity can be found. Most changes send a statistic at once, while transparency changes
 * are reported once when the view detaches.
 */
package com.cs.bd.infoflow.sdk.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cs.bd.infoflow.sdk.core.InfoflowResources.IdRes;
import com.cs.bd.infoflow.sdk.core.InfoflowResources.LayoutRes;
import com.cs.bd.infoflow.sdk.core.InfoflowResources.StringRes;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.edge.EdgeType;
import com.cs.bd.infoflow.sdk.core.edge.InfoFlowEdge;
import com.cs.bd.infoflow.sdk.core.floatbar.FloatType;
import com.cs.bd.infoflow.sdk.core.floatbar.RingFloatProvider;
import com.cs.bd.infoflow.sdk.core.noti.NotiManager;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.util.ContextHelper;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.view.base.BaseInfoflowActivity;
import com.cs.bd.infoflow.sdk.core.wrapper.IEnvHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.Wrappers;

public class InfoFlowRingSettingView extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private View floatRing;
    private ImageView backButton;
    private View widgetButton;
    private View instantSwitch;
    private View notiSwitchContainer;
    private View notiSwitch;
    private View leftBar;
    private ImageView leftButton;
    private View rightBar;
    private ImageView rightButton;
    private TextView transparencyText;
    private SeekBar transparencySeekBar;
    private View vibrateButton;
    private View vibrateSwitch;
    private View floatRingContainer;

    /**
     * Fetched in every constructor, so it is ready before onFinishInflate reads it.
     */
    private final InfoFlowConfig settingsManager;
    private InfoFlowEdge moduleManager;
    private RingFloatProvider ringSettings;

    /**
     * Set by any transparency progress change and read on detach so that a single report is sent.
     */
    private boolean settingChanged; // 设置相关的信息发生修改

    /**
     * Optional. When it is null, back finishes the host activity found from this view.
     */
    private Refreshable closeListener; // 监听器

    public InfoFlowRingSettingView setCloseListener(Refreshable listener) {
        this.closeListener = listener;
        return this;
    }

    public InfoFlowRingSettingView(Context context) {
        super(context);
        settingsManager = InfoFlowConfig.getInstance(context);
    }

    public InfoFlowRingSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        settingsManager = InfoFlowConfig.getInstance(context);
    }

    public InfoFlowRingSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        settingsManager = InfoFlowConfig.getInstance(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        moduleManager = (InfoFlowEdge) EdgeType.INFO_FLOW.prepareEdge(getContext());
        ringSettings = (RingFloatProvider) FloatType.RING.getProvider(getContext());

        backButton = (ImageView) findViewById(IdRes.iv_cl_infoflow_setting_bar_btn_back);
        backButton.setOnClickListener(this);

        widgetButton = findViewById(IdRes.cl_iw_btn_instant_widget);
        widgetButton.setOnClickListener(this);

        instantSwitch = findViewById(IdRes.cl_infoflow_btn_instant_switch);
        instantSwitch.setSelected(settingsManager.isUserSwitchOn());
        // Plugin integration shows the widget button here and hides the notification switch row
        // below.
        if (Wrappers.get(IEnvHelper.class).isPluginIntegration()) {
            widgetButton.setVisibility(VISIBLE);
        }

        notiSwitchContainer = findViewById(IdRes.cl_infoflow_noti_switch_container);
        notiSwitchContainer.setOnClickListener(this);

        notiSwitch = findViewById(IdRes.cl_infoflow_noti_switch);
        boolean isOpenNotification = InfoFlowConfig.getInstance(getContext()).isUserPushSwitchOn();
        notiSwitch.setSelected(isOpenNotification);

        if (Wrappers.get(IEnvHelper.class).isPluginIntegration()) {
            notiSwitchContainer.setVisibility(GONE);
        }

        leftBar = findViewById(IdRes.cl_infoflow_btn_bar_left);
        leftBar.setOnClickListener(this);

        leftButton = (ImageView) findViewById(IdRes.cl_infoflow_btn_left);
        leftButton.setSelected(!ringSettings.isRingRight());

        rightBar = findViewById(IdRes.cl_infoflow_btn_bar_right);
        rightBar.setOnClickListener(this);

        rightButton = (ImageView) findViewById(IdRes.cl_infoflow_btn_right);
        rightButton.setSelected(ringSettings.isRingRight());

        transparencyText = (TextView) findViewById(IdRes.cl_infoflow_txt_transparency);
        transparencySeekBar = (SeekBar) findViewById(IdRes.cl_infoflow_seekbar_transparency);
        // The seek bar spans 0 to 70 and is offset by 30, so stored transparency runs from 30 to
        // 100. For example, a stored 80 gives progress 50 and the text 80%.
        transparencySeekBar.setMax(100 - 30);
        transparencySeekBar.setProgress(ringSettings.getTransparency() - 30);
        transparencyText.setText((transparencySeekBar.getProgress() + 30) + "%");
        transparencySeekBar.setOnSeekBarChangeListener(this);

        vibrateButton = findViewById(IdRes.cl_infoflow_btn_vibrate);
        vibrateButton.setOnClickListener(this);

        vibrateSwitch = findViewById(IdRes.cl_infoflow_btn_vibrate_switch);
        vibrateSwitch.setSelected(ringSettings.isVibrateOn());

        floatRing = findViewById(IdRes.cl_infoflow_float_ring);
        floatRingContainer = findViewById(IdRes.cl_infoflow_float_ring_container);
        // Alpha is the stored percent divided by 100, so 80 gives 0.8. The preview ring is then
        // placed on the saved side.
        floatRing.setAlpha(ringSettings.getTransparency() * 1.0F / 100);
        setFloatBarDirection(ringSettings.isRingRight());
    }

    @Override
    public void onClick(View v) {
        InfoFlowLog.debug("InfoFlowBarSettingView", "onClick-> " + v);
        if (v == backButton) {
            if (closeListener != null)
                closeListener.refresh();
            else {
                Activity hostActivity = ContextHelper.findActivity(this);
                if (hostActivity != null) hostActivity.finish();
            }
        } else if (v == widgetButton) {
            // Sent on every widget-button click, whether it turns the switch on or off. Turning
            // off asks for confirmation when a host activity exists and otherwise switches off at
            // once; turning on needs no confirmation. Both ways mark the user change.
            StatisticReporter.reportSettingBarClose(getContext());
            // 获取当前状态
            if (instantSwitch.isSelected()) {
                Activity hostActivity = ContextHelper.findActivity(this);
                if (hostActivity != null) {
                    showCloseConfirmDialog(hostActivity);
                } else {
                    instantSwitch.setSelected(false);
                    settingsManager.setUserSwitch(false);
                    settingsManager.markUserOnceChangedInfoFlowSwitch();
                }
            } else {
                instantSwitch.setSelected(true);
                settingsManager.setUserSwitch(true);
                settingsManager.markUserOnceChangedInfoFlowSwitch();
            }
        } else if (v == notiSwitchContainer) {
            // Flips the push switch and saves it. Switching it off also cancels pending alarms at
            // once.
            notiSwitch.setSelected(!notiSwitch.isSelected());
            boolean isOn = notiSwitch.isSelected();
            InfoFlowConfig.getInstance(getContext()).setUserPushSwitch(isOn);

            // 立即取消计时
            if (!isOn) {
                NotiManager.getInstance(getContext()).cancelAlarms();
            }

            // 在设置界面触发的上报
            StatisticReporter.reportSyPushSwitch(getContext(), isOn);
        } else if (v == rightBar) {
            // Left and right exclude each other: the chosen side is saved and the preview ring
            // moves to it.
            leftButton.setSelected(false);
            rightButton.setSelected(true);
            ringSettings.setRingRight(true);
            setFloatBarDirection(true);
            StatisticReporter.reportSettingBarHand(getContext(), true);
        } else if (v == leftBar) {
            leftButton.setSelected(true);
            rightButton.setSelected(false);
            ringSettings.setRingRight(false);
            setFloatBarDirection(false);
            StatisticReporter.reportSettingBarHand(getContext(), false);
        } else if (v == vibrateButton) {
            // The new vibrate state is saved and reported.
            vibrateSwitch.setSelected(!vibrateSwitch.isSelected());
            ringSettings.setVibrateOn(vibrateSwitch.isSelected());
            StatisticReporter.reportSettingBarShock(getContext(), vibrateSwitch.isSelected());
        }
    }

    private void showCloseConfirmDialog(Activity hostActivity) {
        // A one-element array lets the anonymous listeners set it. It becomes true once a button
        // click has reported the choice, so the dismiss listener reports a cancel only for other
        // dismissals, such as back.
        final boolean[] changed = {false};
        final Dialog dialog = new Dialog(hostActivity, android.R.style.Theme_Translucent_NoTitleBar);
        Window window = dialog.getWindow();
        if (window != null) {
            // FLAG_SHOW_WHEN_LOCKED lets the dialog appear over the lock screen.
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!changed[0]) {
                    StatisticReporter.reportSettingCloseConfirm(getContext(), false);
                }
            }
        });
        View dlg = LayoutInflater.from(getContext()).inflate(
                LayoutRes.cl_infoflow_close_iw_switch_alert, null, false);
        final View cancel = dlg.findViewById(IdRes.cl_infoflow_btn_cancel);
        final View ok = dlg.findViewById(IdRes.cl_infoflow_dlg_btn_yes);

        // Any open source other than 1 replaces the dialog text with the reopen-from-client
        // message.
        int openFrom = BaseInfoflowActivity.getOpenFrom(ContextHelper.findIntent(this));
        if (openFrom != 1) {
            ((TextView) dlg.findViewById(IdRes.cl_inflfow_close_switch_content)).setText(
                    StringRes.cl_infoflow_you_can_reopen_from_client);
        }

        // Shared by the dialog root, cancel and ok. Only ok turns the switch off and reports true;
        // cancel and taps elsewhere on the dialog layout report false.
        final OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v == ok) {
                    instantSwitch.setSelected(false);
                    settingsManager.setUserSwitch(false);
                    settingsManager.markUserOnceChangedInfoFlowSwitch();
                    StatisticReporter.reportSettingCloseConfirm(getContext(), true);
                    changed[0] = true;
                } else {
                    StatisticReporter.reportSettingCloseConfirm(getContext(), false);
                    changed[0] = true;
                }
            }
        };

        dlg.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);
        ok.setOnClickListener(onClickListener);

        dialog.setContentView(dlg);
        dialog.show();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == transparencySeekBar) {
            // Maps progress back to a percent: progress 0 gives 30% and alpha 0.3, and 70 gives
            // 100% and alpha 1.0. The value is saved at once, and the alpha is read back from the
            // provider.
            transparencyText.setText((progress + 30) + "%");
            ringSettings.setTransparency(progress + 30);
            floatRing.setAlpha(ringSettings.getTransparency() * 1.0F / 100);
            settingChanged = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Sends at most one transparency report per view lifetime, however often the bar moved.
        super.onDetachedFromWindow();
        if (settingChanged) {
            StatisticReporter.reportSettingBarTransparency(getContext());
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void setFloatBarDirection(boolean isRight) {
        // The cast needs the preview ring's parent to be a FrameLayout so the params can hold
        // gravity. END and START follow the layout direction.
        FrameLayout.LayoutParams lp = (LayoutParams) floatRing.getLayoutParams();
        int gravity;
        if (isRight) {
            gravity = Gravity.END;
        } else {
            gravity = Gravity.START;
        }
        lp.gravity = gravity;

        floatRing.setLayoutParams(lp);
    }
}
