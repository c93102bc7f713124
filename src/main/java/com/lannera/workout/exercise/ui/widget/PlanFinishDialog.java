/*
 * Shows a full-width, vertically centred dialog offering three plan choices as radio buttons. The
 * first button the user checks is mapped to one PlanChoiceListener callback, and then the dialog
 * closes itself. Only a set listener makes a choice do anything.
 */
package com.lannera.workout.exercise.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.tools.util.DrawUtils2;

public class PlanFinishDialog extends Dialog implements RadioGroup.OnCheckedChangeListener {

    private Context context;
    public PlanFinishDialog(Context context) {
        this(context, R.style.dialog_custom);
        this.context = context;
    }
    public PlanFinishDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = DrawUtils2.getRealWidth(getContext());
        window.setAttributes(p);

        // Outside touches do not close the dialog, so it ends through a choice, the back key or
        // code.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_train_plan_finish);

        ((RadioGroup)findViewById(R.id.radio_button)).setOnCheckedChangeListener(this);
    }

    private PlanChoiceListener listener;
    public void setListener(PlanChoiceListener mlistener) {
        listener = mlistener;
    }

    public interface PlanChoiceListener {
        void onBuildNewPlan();

        void onRestartPlan();

        void onQuit();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Without a listener, checking a button neither reports anything nor dismisses, so the
        // dialog stays open.
        if (listener != null) {
            switch (i){
                case R.id.rb_build_new_plan:
                    listener.onBuildNewPlan();
                    break;
                case R.id.rb_restart:
                    listener.onRestartPlan();
                    break;
                case R.id.rb_quit:
                    listener.onQuit();
                    break;
            }
            // Any id that is not one of the three listed still dismisses, with no callback.
            dismiss();
        }

    }
}
