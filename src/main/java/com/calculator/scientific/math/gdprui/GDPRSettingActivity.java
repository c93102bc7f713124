/*
 * Settings screen where a user who has already agreed can revoke consent. Tapping the switch opens
 * a confirmation dialog, and confirming starts a deletion request through a_2.l().b(...), with a
 * loading overlay and a retry dialog if it fails. Both the screen layout and the dialog layout
 * come from GDPRUiHelper.setLayouts. If either is 0, a toast is shown: for the screen the activity
 * also closes, for the dialog it simply does not open.
 */
package com.calculator.scientific.math.gdprui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class GDPRSettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Needs only a Context. Starting it from a non-activity context would also need the new-task
     * flag, which is not added here.
     */
    public static void start (Context context) {
        context.startActivity(new Intent(context, GDPRSettingActivity.class));
    }

    private SwitchCompat switchButton;
    private LoadingView loadingView;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar color is applied only when one is configured and the device runs API 21
        // or higher. The translucent flag has to be cleared and the draw-bar-backgrounds flag
        // added for setStatusBarColor to take effect.
        if(GDPRUiHelper.statusBarColor != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(GDPRUiHelper.statusBarColor);
            }
        }
        // The configured layout must contain iv_back, switch_button and loading_view, because
        // initViews looks them up by these ids.
        if(GDPRUiHelper.activityLayout != 0) {
            setContentView(GDPRUiHelper.activityLayout);
        } else {
            Toast.makeText(this, "没有正确传入activity xml 资源文件", Toast.LENGTH_LONG).show();
            finish();
            // Returning here keeps initViews from searching a content view that was never set.
            return;
        }
        initViews();
    }

    private void initViews () {
        findViewById(R.id.iv_back).setOnClickListener(this);
        switchButton = (SwitchCompat) findViewById(R.id.switch_button);
        // The switch always starts checked, meaning consent is in place, whatever its previous
        // state was.
        switchButton.setChecked(true);
        switchButton.setOnClickListener(this);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.switch_button) {
            // A click has already flipped the switch. Setting it back to checked keeps it showing
            // "on" while the dialog decides what happens.
            showRevokeDialog();
            switchButton.setChecked(true);
        }
    }

    private void showRevokeDialog () {
        // With no dialog layout configured, a toast is shown and nothing else happens.
        if (GDPRUiHelper.dialogLayout == 0) {
            Toast.makeText(GDPRSettingActivity.this, "没有正确传入dialog xml 资源文件", Toast.LENGTH_LONG).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BaseDialogStyle);
        final View dialogView = LayoutInflater.from(getApplicationContext())
                .inflate(GDPRUiHelper.dialogLayout, null);
        // Agreeing only closes the dialog, so consent and the switch stay as they were.
        dialogView.findViewById(R.id.bt_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled on the first tap so a double tap cannot dismiss twice.
                dialogView.findViewById(R.id.bt_agree).setClickable(false);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialogView.findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.findViewById(R.id.tv_disagree).setClickable(false);
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Disagreeing closes the dialog and starts deletion.
                deleteData();
            }
        });
        if(GDPRUiHelper.buttonBackground != 0) {
            dialogView.findViewById(R.id.bt_agree).setBackgroundResource(GDPRUiHelper.buttonBackground);
        }
        builder.setView(dialogView);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Detaches the view from any existing parent so the dialog can add it as its content.
        if (dialogView != null & dialogView.getParent() != null) {
            ((ViewGroup) dialogView.getParent()).removeView(dialogView);
        }
        dialog.show();
    }

    private void deleteData () {
        Toast.makeText(GDPRSettingActivity.this, R.string.privacy_old_user_deleting_toast, Toast.LENGTH_SHORT).show();
        loadingView.setVisibility(View.VISIBLE);
        // Uses the b overload here, whereas GDPRActivity's deletion path calls a. The result
        // handling that follows is the same.
        com.cs.bd.b.b.a_2.l().b(new com.cs.bd.b.a.a_2.c() {
            @Override
            public void a(final int errorCode, final boolean isOKGo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        // Failure means errorCode is non-zero or isOKGo is false. The dialog is
                        // skipped while the activity is finishing.
                        if (errorCode != 0 || !isOKGo) {
                            if (isFinishing()) {
                                return;
                            }
                            new AlertDialog.Builder(GDPRSettingActivity.this)
                                    .setCancelable(false)
                                    .setTitle(R.string.privacy_old_user_delete_failed_title)
                                    .setNegativeButton(R.string.privacy_old_user_delete_negative, new DialogInterface.OnClickListener() {
                                        // Giving up just closes the failure dialog and leaves the
                                        // user on this screen.
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .setPositiveButton(R.string.privacy_old_user_delete_positive, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Retrying runs the whole request again, including the
                                            // toast and the loading overlay.
                                            deleteData();
                                        }
                                    }).show();
                        } else {
                            Toast.makeText(GDPRSettingActivity.this, R.string.privacy_old_user_delete_success_toast, Toast.LENGTH_SHORT).show();
                            if (GDPRUiHelper.callback != null) {
                                GDPRUiHelper.callback.onDataDeleted();
                            }
                        }
                    }
                });
            }
        });
    }
}
