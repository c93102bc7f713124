/*
 * Runs the settings screen for the floating bar. After inflation it reads the bar config and the
 * user switches, then sets up the toggles, two seek bars and a preview bar from those values. Each
 * later change is written straight back into the config objects. The preview bar can be dragged up
 * and down through a gesture detector on its container, and refreshFloatBar keeps its position
 * inside the container and stores it as the bar's Y. Statistics are reported on each click, plus
 * one more report on detach if the length or transparency was changed.
 */
package com.cs.bd.infoflow.sdk.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cs.bd.commerce.util.DrawUtils;
import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.edge.EdgeType;
import com.cs.bd.infoflow.sdk.core.edge.InfoFlowEdge;
import com.cs.bd.infoflow.sdk.core.floatbar.BarConfig;
import com.cs.bd.infoflow.sdk.core.floatbar.BarFloatFeature;
import com.cs.bd.infoflow.sdk.core.floatbar.FloatType;
import com.cs.bd.infoflow.sdk.core.noti.NotiManager;
import com.cs.bd.infoflow.sdk.core.statistic.StatisticReporter;
import com.cs.bd.infoflow.sdk.core.util.ContextHelper;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.view.base.BaseInfoflowActivity;
import com.cs.bd.infoflow.sdk.core.wrapper.IEnvHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.Wrappers;

/**
 * 信息流小条设置
 *
 */
public class InfoFlowBarSettingView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Process-wide config, fetched in every constructor; holds the info-flow user switch that the
     * instant switch and the close dialog read and write.
     */
    private final InfoFlowConfig preferences;

    /**
     * Bar config taken from the bar float feature in onFinishInflate; side, transparency, length,
     * vibrate and Y position are written into it as soon as the user changes them.
     */
    private BarConfig barSettings;
    private InfoFlowEdge infoFlowManager;

    private GestureDetectorCompat gestureDetector;

    /**
     * Set only by onProgressChanged and read on detach to choose a single statistic report.
     */
    private boolean mTransparencyChanged;
    private boolean mLengthChanged;

    /**
     * Optional; when set, the back button calls its refresh() instead of finishing the hosting
     * activity.
     */
    private Refreshable listener;

    private View notiSwitchContainer;
    private View notiSwitch;
    private View instantWidgetButton;
    private View instantSwitch;
    private View floatBarContainer;
    private ImageView floatBar;
    /**
     * Top of the preview bar in container pixels. It starts from the config's Y, moves with drags
     * and is clamped by refreshFloatBar.
     */
    private float floatBarY;
    private ImageView rightButtonIcon;
    private ImageView leftButtonIcon;
    private View barLeftButton;
    private View barRightButton;
    private SeekBar lengthSeekBar;
    private TextView lengthText;
    private SeekBar transparencySeekBar;
    private TextView transparencyText;
    private View vibrateButton;
    private View vibrateSwitch;
    private ImageView backButton;

    /**
     * Returns this so it can be chained after inflation.
     */
    public InfoFlowBarSettingView setListener(Refreshable refreshable){
        this.listener = refreshable;
        return this;
    }

    public InfoFlowBarSettingView(Context context) {
        super(context);
        preferences = InfoFlowConfig.getInstance(context);
    }

    public InfoFlowBarSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preferences = InfoFlowConfig.getInstance(context);
    }

    public InfoFlowBarSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        preferences = InfoFlowConfig.getInstance(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        infoFlowManager = (InfoFlowEdge) EdgeType.INFO_FLOW.prepareEdge(getContext());
        BarFloatFeature barFloatFeature = (BarFloatFeature) FloatType.BAR.getProvider(getContext());
        barSettings = barFloatFeature.getBarConfig();

        InfoFlowConfig pref = preferences;

        backButton = (ImageView) findViewById(InfoflowResources.id.iv_cl_infoflow_setting_bar_btn_back);
        backButton.setOnClickListener(this);

        instantWidgetButton = findViewById(InfoflowResources.id.cl_iw_btn_instant_widget);
        instantWidgetButton.setOnClickListener(this);
        instantSwitch = findViewById(InfoflowResources.id.cl_infoflow_btn_instant_switch);
        // The toggle's selected state mirrors the stored user switch, and onClick reads it back to
        // decide which way to flip.
        instantSwitch.setSelected(pref.isUserSwitchOn());

        // The instant widget row is forced visible only under plugin integration; otherwise the
        // layout's own visibility applies.
        if (Wrappers.get(IEnvHelper.class).isPluginIntegration()) {
            instantWidgetButton.setVisibility(VISIBLE);
        }

        notiSwitchContainer = findViewById(InfoflowResources.id.cl_infoflow_noti_switch_container);
        notiSwitchContainer.setOnClickListener(this);
        notiSwitch = findViewById(InfoflowResources.id.cl_infoflow_noti_switch);
        boolean pushSwitchOn = InfoFlowConfig.getInstance(getContext()).isUserPushSwitchOn();
        notiSwitch.setSelected(pushSwitchOn);
        // Under plugin integration the push toggle row is hidden, the opposite of the instant
        // widget row above.
        if (Wrappers.get(IEnvHelper.class).isPluginIntegration()) {
            notiSwitchContainer.setVisibility(GONE);
        }

        barLeftButton = findViewById(InfoflowResources.id.cl_infoflow_btn_bar_left);
        barLeftButton.setOnClickListener(this);
        leftButtonIcon = (ImageView) findViewById(InfoflowResources.id.cl_infoflow_btn_left);
        // The left and right icons always show opposite selection, based on whether the bar sits
        // on the right.
        leftButtonIcon.setSelected(!barSettings.isBarRight());

        barRightButton = findViewById(InfoflowResources.id.cl_infoflow_btn_bar_right);
        barRightButton.setOnClickListener(this);
        rightButtonIcon = (ImageView) findViewById(InfoflowResources.id.cl_infoflow_btn_right);
        rightButtonIcon.setSelected(barSettings.isBarRight());

        transparencyText = (TextView) findViewById(InfoflowResources.id.cl_infoflow_txt_transparency);
        transparencySeekBar = (SeekBar) findViewById(InfoflowResources.id.cl_infoflow_seekbar_transparency);
        // Transparency is shown as progress plus 30, so max 70 gives 30–100%. For example, a
        // stored 80 gives progress 50 and the text "80%".
        transparencySeekBar.setMax(70);
        transparencySeekBar.setProgress(barSettings.getTransparency() - 30);
        transparencyText.setText(transparencySeekBar.getProgress() + 30 + "%");
        // The listener is attached after setProgress, so the initial value neither sets the
        // changed flag nor writes back to the config.
        transparencySeekBar.setOnSeekBarChangeListener(this);

        lengthText = (TextView) findViewById(InfoflowResources.id.cl_infoflow_txt_length);
        lengthSeekBar = (SeekBar) findViewById(InfoflowResources.id.cl_infoflow_seekbar_length);
        // Length uses the same offset of 30, so max 270 gives 30–300dp. For example, a stored 120
        // gives progress 90 and the text "120dp".
        lengthSeekBar.setMax(270);
        lengthSeekBar.setProgress(barSettings.getLength() - 30);
        lengthText.setText(lengthSeekBar.getProgress() + 30 + "dp");
        lengthSeekBar.setOnSeekBarChangeListener(this);

        floatBarY = barSettings.getTransY();

        vibrateButton = findViewById(InfoflowResources.id.cl_infoflow_btn_vibrate);
        vibrateButton.setOnClickListener(this);
        vibrateSwitch = findViewById(InfoflowResources.id.cl_infoflow_btn_vibrate_switch);
        vibrateSwitch.setSelected(barSettings.isVibrateOn());

        floatBar = (ImageView) findViewById(InfoflowResources.id.cl_infoflow_float_bar);
        floatBarContainer = findViewById(InfoflowResources.id.cl_infoflow_float_bar_container);
        // The preview mirrors the config: alpha is transparency/100 (80 gives 0.8), and the length
        // in dp sets the minimum height in pixels.
        floatBar.setTranslationY(barSettings.getTransY());
        floatBar.setAlpha(barSettings.getTransparency() * 1.0f / 100);
        floatBar.setMinimumHeight(DrawUtils.dip2px(barSettings.getLength()));
        setFloatBarDirection(barSettings.isBarRight());

        // A drag counts only if the down event falls within the bar's current vertical span, using
        // floatBarY rather than the view's position.
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            boolean downInBar = false;

            @Override
            public boolean onDown(MotionEvent e) {
                if (e.getY() < floatBarY || e.getY() > floatBarY + floatBar.getHeight()) {
                    downInBar = false;
                    // Returning false leaves this down event unhandled by the detector, so the
                    // container's touch listener does not claim it.
                    return false;
                }
                downInBar = true;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!downInBar) {
                    return false;
                }
                // distanceY is the previous y minus the current y, so subtracting it moves the bar
                // with the finger. A 10px move down gives -10, so floatBarY grows by 10.
                floatBarY -= distanceY;
                refreshFloatBar();
                return true;
            }
        });

        // Every touch on the container goes through the detector; the listener's return value is
        // the detector's.
        floatBarContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Sizes are only known here, and refreshFloatBar does nothing while heights are zero, so
        // the saved Y is first clamped and applied now.
        floatBar.setMinimumHeight(DrawUtils.dip2px(barSettings.getLength()));
        refreshFloatBar();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // At most one report is sent on detach, and a length change wins over a transparency
        // change.
        if (mLengthChanged) {
            StatisticReporter.reportSettingBarLong(getContext());
        } else if (mTransparencyChanged) {
            StatisticReporter.reportSettingBarTransparency(getContext());
        }
    }

    @Override
    public void onClick(View v) {
        InfoFlowLog.debug("InfoFlowBarSettingView", "onClick-> " + v);

        if (v == backButton) {
            if(listener != null){
                listener.refresh();
            }else{
                Activity activity = ContextHelper.findActivity(this);
                if(activity!=null){
                    activity.finish();
                }
            }

        } else if (v == instantWidgetButton) {
            // Reported on every tap of this row, whether the switch is turning on or off.
            StatisticReporter.reportSettingBarClose(getContext());
            // Turning off asks for confirmation when a hosting activity can be found; without one
            // the switch turns off at once. Turning on never asks.
            if (instantSwitch.isSelected()) {
                Activity activity = ContextHelper.findActivity(this);
                if (activity != null) {
                    showCloseConfirm(activity);
                } else {
                    instantSwitch.setSelected(false);
                    preferences.setUserSwitch(false);
                    preferences.markUserOnceChangedInfoFlowSwitch();

                }

            } else {
                instantSwitch.setSelected(true);
                preferences.setUserSwitch(true);
                preferences.markUserOnceChangedInfoFlowSwitch();
            }

        } else if (v == notiSwitchContainer) {
            // Flips the push toggle and stores the new state; turning it off also cancels the
            // alarms held by NotiManager.
            boolean on = !notiSwitch.isSelected();  //状态切换
            notiSwitch.setSelected(on);
            InfoFlowConfig.getInstance(getContext()).setUserPushSwitch(on);
            if (!on) {
                NotiManager.getInstance(getContext()).cancelAlarms();
            }
            StatisticReporter.reportSyPushSwitch(getContext(), on);

        } else if (v == barRightButton) {
            leftButtonIcon.setSelected(false);
            rightButtonIcon.setSelected(true);
            barSettings.setBarRight(true);
            setFloatBarDirection(true);
            StatisticReporter.reportSettingBarHand(getContext(), true);

        } else if (v == barLeftButton) {
            leftButtonIcon.setSelected(true);
            rightButtonIcon.setSelected(false);
            barSettings.setBarRight(false);
            setFloatBarDirection(false);
            StatisticReporter.reportSettingBarHand(getContext(), false);

        } else if (v == vibrateButton) {
            // The view's selected state is flipped first, and the config and the report both take
            // the new value from it.
            vibrateSwitch.setSelected(!vibrateSwitch.isSelected());
            barSettings.setVibrateOn(vibrateSwitch.isSelected());
            StatisticReporter.reportSettingBarShock(getContext(), vibrateSwitch.isSelected());
        }
    }

    private void showCloseConfirm(Activity activity) {

        // A one-element array so the anonymous listeners can share a flag. A click listener sets
        // it so that onDismiss skips its own "not confirmed" report, which it sends only for
        // dismissals that come from elsewhere.
        final boolean[] dismissByUser = new boolean[1];

        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        Window window = dialog.getWindow();
        if (window != null) {
            // Lets the confirmation appear over the lock screen; the translucent no-title theme
            // makes the inflated layout fill the window.
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!dismissByUser[0]) {
                    StatisticReporter.reportSettingCloseConfirm(getContext(), false);
                }
            }
        });

        View dialogView = LayoutInflater.from(getContext())
                .inflate(InfoflowResources.layout.cl_infoflow_close_iw_switch_alert, null, false);
        final View noButton = dialogView.findViewById(InfoflowResources.id.cl_infoflow_btn_cancel);
        final View yesButton = dialogView.findViewById(InfoflowResources.id.cl_infoflow_dlg_btn_yes);
        int openFrom = BaseInfoflowActivity.getOpenFrom(ContextHelper.findIntent(this));
        // Any open-from value other than 1 swaps the dialog text for the message about reopening
        // from the client; with 1 the layout's default text stays.
        if (openFrom != 1) {
            TextView contentView = (TextView) dialogView.findViewById(InfoflowResources.id.cl_inflfow_close_switch_content);
            contentView.setText(InfoflowResources.string.cl_infoflow_you_can_reopen_from_client);
        }
        // One listener serves the whole dialog view and both buttons. Every click dismisses the
        // dialog, and only the yes button turns the switch off and reports a confirm.
        OnClickListener maskListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v == yesButton) {
                    instantSwitch.setSelected(false);
                    preferences.setUserSwitch(false);
                    preferences.markUserOnceChangedInfoFlowSwitch();
                    StatisticReporter.reportSettingCloseConfirm(getContext(), true);
                    dismissByUser[0] = true;
                } else {
                    StatisticReporter.reportSettingCloseConfirm(getContext(), false);
                    dismissByUser[0] = true;
                }
            }
        };
        // Taps on the dialog view outside the buttons act as cancel, since the buttons have their
        // own copies of this listener.
        dialogView.setOnClickListener(maskListener);
        noButton.setOnClickListener(maskListener);
        yesButton.setOnClickListener(maskListener);
        dialog.setContentView(dialogView);

        dialog.show();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires for both user and code changes and maps progress back by adding 30, writing to the
        // config at once.
        if (seekBar == transparencySeekBar) {
            transparencyText.setText(progress + 30 + "%");
            barSettings.setTransparency(progress + 30);
            floatBar.setAlpha(barSettings.getTransparency() * 1.0f / 100);
            mTransparencyChanged = true;

        } else if (seekBar == lengthSeekBar) {
            lengthText.setText(progress + 30 + "dp");
            barSettings.setLength(progress + 30);
            // A longer bar can pass the container's bottom, so its position is clamped again after
            // the minimum height changes.
            floatBar.setMinimumHeight(DrawUtils.dip2px(barSettings.getLength()));
            refreshFloatBar();
            mLengthChanged = true;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void refreshFloatBar() {
        // Before layout both heights are zero, and clamping then would push the stored Y to a
        // wrong bound.
        if (floatBarContainer.getHeight() == 0 || floatBar.getHeight() == 0) {
            return;
        }
        // Keeps the bar fully inside the container. With a container of 600px and a bar of 200px
        // the top can be at most 400, so 450 becomes 400 and is then saved to the config.
        if (floatBarY < 0) {
            floatBarY = 0;
        } else if (floatBarY > floatBarContainer.getHeight() - floatBar.getHeight()) {
            floatBarY = floatBarContainer.getHeight() - floatBar.getHeight();
        }
        barSettings.setTransY(floatBarY);
        floatBar.setY(floatBarY);
    }

    private void setFloatBarDirection(boolean right) {
        // The container is 2×remark dp wide and pinned to the chosen edge, with remark dp of
        // padding on the inner side. For example, remark 20 on the right gives a width of 40dp
        // with 20dp of left padding.
        int remark = barSettings.getRemark();
        FrameLayout.LayoutParams lp = (LayoutParams) floatBarContainer.getLayoutParams();
        lp.width = DrawUtils.dip2px(remark * 2);
        if (right) {
            floatBar.setImageDrawable(getContext().getResources().getDrawable(InfoflowResources.drawable.cl_infoflow_dummy_float_bar_right));
            lp.gravity = Gravity.RIGHT;
            floatBarContainer.setPadding(DrawUtils.dip2px(remark), 0, 0, 0);
        } else {
            floatBar.setImageDrawable(getContext().getResources().getDrawable(InfoflowResources.drawable.cl_infoflow_dummy_float_bar_left));
            lp.gravity = Gravity.LEFT;
            floatBarContainer.setPadding(0, 0, DrawUtils.dip2px(remark), 0);
        }
        // Setting the edited params again is what makes the new width and gravity take effect in
        // layout.
        floatBarContainer.setLayoutParams(lp);
    }

}
