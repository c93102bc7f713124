/*
 * Shows a locked confirm dialog with a fixed layout. Confirming opens the custom plan screen with
 * argument 1, closes the dialog and reports a click event. Cancelling closes the dialog and
 * reports a close event. Either way the caller's callback is then forwarded the same choice, and
 * showing the dialog reports its own event.
 */
package com.lannera.workout.exercise.guide;

import android.app.Dialog;
import android.content.Context;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.ui.activity.CustomFitnessPlanActivity;
import com.lannera.workout.exercise.ui.widget.ConfirmDialog;
import com.lannera.workout.exercise.ui.widget.ConfirmDialog.DialogCallback;

/**
 * 自定义训练计划对话框工厂
 *
 */
public class CustomPlanDialogFactory {
    /**
     * The returned dialog is already showing. The callback may be null, in which case only
     * navigation, dismissal and reporting happen.
     */
    public static Dialog showCustomPlanDialog(final Context context, DialogCallback callback) {
        final ConfirmDialog dialog = new ConfirmDialog(context, R.layout.dialog_custom_plan_info);
        dialog.setCallback(new DialogCallback() {
            @Override
            public void onSure() {
                // The plan screen is started before the dialog is dismissed, and the caller's
                // onSure runs last, after the event is reported.
                CustomFitnessPlanActivity.start(context, 1);
                dialog.dismiss();
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_mainpage_click_profileset");

                if (callback != null) {
                    callback.onSure();
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_mainpage_close_profileset");

                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        dialog.lockDialog();
        dialog.show();

        StatisticsReporter.getInstance().uploadBehaviorImmediately("f000_mainpage_show_profileset");

        return dialog;
    }

}
