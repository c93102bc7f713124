/*
 * Shows a full-width, vertically centred dialog that inflates the caller's layout, which must
 * contain views with the ids sure and cancel. Each button dismisses the dialog unless lockDialog
 * was called, then reports onSure or onCancel to the DialogCallback. Any other dismissal reports
 * onCancel unless notifications are off or the dialog is locked. This includes the back key and
 * outside touches, because Dialog.cancel goes through dismiss. The text and click helpers only
 * find views after onCreate has inflated the layout.
 */
package com.lannera.workout.exercise.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.tools.util.DrawUtils2;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    protected DialogCallback callback;

    private boolean notifyOnDismiss = true;
    private boolean dismissOnClick = true;

    private int layoutResId;

    public ConfirmDialog(Context context, int layoutResId) {
        this(context, R.style.dialog_custom, layoutResId);
    }

    public ConfirmDialog(Context context, int theme, int layoutResId) {
        super(context, theme);
        this.layoutResId = layoutResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Clearing the decor padding and background leaves only the inflated layout visible; the
        // width then comes from DrawUtils2.getRealWidth rather than from the theme.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = DrawUtils2.getRealWidth(getContext());
        window.setAttributes(p);

        setContentView(layoutResId);

        // findViewById returns null if the layout lacks either id, and this line would then throw.
        findViewById(R.id.sure).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                if (dismissOnClick) {
                    // super.dismiss skips the overridden dismiss, so pressing sure reports only
                    // onSure and no extra onCancel.
                    super.dismiss();
                }
                if (callback != null) {
                    callback.onSure();
                }
                break;
            case R.id.cancel:
                if (dismissOnClick) {
                    // This also bypasses the override, so onCancel is reported once, below, rather
                    // than twice.
                    super.dismiss();
                }
                if (callback != null) {
                    callback.onCancel();
                }
                break;
            default:
                break;
        }
    }

    public void showTextById(String text, int id){
        View view = findViewById(id);
        // Missing ids and views that are not TextViews are ignored silently; unlike setTextById,
        // this also makes the view visible.
        if(view != null && view instanceof TextView){
            view.setVisibility(View.VISIBLE);
            ((TextView)view).setText(text);
        }
    }

    public void setTextById(String text, int id){
        View view = findViewById(id);
        if(view != null && view instanceof TextView){
            ((TextView)view).setText(text);
        }
    }

    public void setClickById(View.OnClickListener listener, int id){
        View view = findViewById(id);
        if(view != null && listener != null){
            view.setOnClickListener(listener);
        }
    }

    /**
     * Runs for dismissals made in code and for cancels; once the dialog is locked, or after
     * setNotifyOnDismiss(false), the callback is not told.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissOnClick) {
            if (notifyOnDismiss) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }
    }

    public void setNotifyOnDismiss(boolean notifyOnDismiss) {
        this.notifyOnDismiss = notifyOnDismiss;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    /**
     * After locking, the buttons still call the callback but leave the dialog open, the back key
     * press is swallowed, and outside touches are ignored. The caller must then dismiss the dialog
     * in code, and that dismissal reports nothing.
     */
    public void lockDialog() {
        dismissOnClick = false;
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        setCanceledOnTouchOutside(false);
    }

    public interface DialogCallback {

        void onSure();

        void onCancel();
    }
}
