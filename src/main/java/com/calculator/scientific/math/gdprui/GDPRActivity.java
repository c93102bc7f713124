/*
 * Runs the consent screen shown at launch. A splash image covers the page while a 2000 ms timer
 * races an asynchronous check made through a_2.l(), and whichever finishes second decides whether
 * to reveal the agreement page or go straight to the entrance activity. Agreeing records a flag in
 * preferences and starts the configured entrance intent. Disagreeing opens one of two dialogs,
 * chosen by a_2.l().d(), and the second of these can request data deletion. Styling and the
 * entrance come from static fields of GDPRUiHelper, which need to be filled in before this
 * activity starts.
 */
package com.calculator.scientific.math.gdprui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class GDPRActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView splashView;
    /**
     * Becomes true once the splash delay has elapsed. The check callback reads it to tell whether
     * it arrived second and must act on its own result.
     */
    private boolean timeUp;
    /**gdpr 检测结果
     * -1表示未检测完，0表示需要同意隐私协议，1表示不需要同意隐私协议
     *  */
    private int gdprStatus;
    /**
     * Assigned only in initViews. deleteUserData depends on it, and it is set by then because the
     * disagree button that leads there is also wired in initViews.
     */
    private LoadingView loadingView;
    /**
     * Kept in a field so the dialog's own buttons can dismiss it.
     */
    private AlertDialog newUserDialog;
    private boolean hasAgreed;
    private AlertDialog oldUserDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdpr);
        hasAgreed = com.cs.bd.b.b.a_2.l().d();
        splashView = (ImageView) findViewById(R.id.iv_splash);
        splashView.setVisibility(View.VISIBLE);
        // A listener that does nothing still makes the splash clickable, so touches on it stop
        // there and do not reach the page underneath.
        splashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        splashView.setImageResource(GDPRUiHelper.splashImage);
        timeUp = false;
        gdprStatus = -1;
        // The timer and the check can finish in either order. Example: if the check answers "not
        // needed" at 800 ms, it only stores status 1, and at 2000 ms this timer enters the app. If
        // the check answers at 3000 ms, this timer sees -1 and only logs, and the callback acts
        // instead.
        splashView.postDelayed(new Runnable() {
            @Override
            public void run() {
                timeUp = true;
                // With skipGdpr set, the page is shown even when the check said it is not needed,
                // or when it has not answered yet.
                if (gdprStatus == 0 || GDPRUiHelper.skipGdpr) {
                    initViews();
                    splashView.setVisibility(View.GONE);
                    com.cs.bd.b.b.a_2.l().h();
                } else if (gdprStatus == 1) {
                    enterApp();
                } else if (gdprStatus == -1) {
                    // gdpr检测时间未完成，不做处理
                    Log.i("gdpr", "gdpr检测时间未完成");
                }
            }
        }, 2000);
        // The check result arrives through this callback. It acts only if the timer has already
        // fired; otherwise it just stores the status for the timer to read.
        com.cs.bd.b.b.a_2.l().a(new com.cs.bd.b.a.a_2.b_2() {
            @Override
            public void a(boolean needShow) {
                // Maps the answer onto gdprStatus: true becomes 0 (show the page) and false
                // becomes 1 (go straight in).
                gdprStatus = needShow ? 0 : 1;
                if (timeUp) {
                    if (!needShow && !GDPRUiHelper.skipGdpr) {
                        enterApp();
                    } else {
                        initViews();
                        splashView.setVisibility(View.GONE);
                        com.cs.bd.b.b.a_2.l().h();
                    }
                }
            }
        });
    }

    private void initViews () {
        // A value of 0 means nothing was configured, so the layout's own background stays.
        if(GDPRUiHelper.rootBackground != 0) {
            findViewById(R.id.root_view).setBackgroundResource(GDPRUiHelper.rootBackground);
        }
        AppCompatButton button = (AppCompatButton) findViewById(R.id.bt_agree);
        if(GDPRUiHelper.buttonBackground != 0) {
            button.setBackgroundResource(GDPRUiHelper.buttonBackground);
        }
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // Fills the message with the installed app label. If a configured appName is present, it
        // then replaces the literal text "Example Studio" in the message.
        String privacyPolicyMessage = getString(R.string.privacy_policy_message, getAppName(this, getPackageName()));
        if (!TextUtils.isEmpty(GDPRUiHelper.appName)) {
            privacyPolicyMessage = privacyPolicyMessage.replace("Example Studio", GDPRUiHelper.appName);
        }

        TextView messageTv = (TextView) findViewById(R.id.tv_privacy_message);
        messageTv.setText(privacyPolicyMessage);
        SpannableString privacyMessageUrl = new SpannableString(getString(R.string.privacy_policy_message_url));
        // Styles the link text blue and underlined. Tapping it opens the policy page in
        // GDPRWebActivity.
        privacyMessageUrl.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                GDPRWebActivity.start(GDPRActivity.this);
            }
        }, 0, getString(R.string.privacy_policy_message_url).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A space is appended first so the link does not run into the end of the message.
        messageTv.append(" ");
        messageTv.append(privacyMessageUrl);
        // A transparent highlight color hides the colored box that would otherwise flash over the
        // span when it is tapped.
        messageTv.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod, a TextView does not pass taps to its ClickableSpan, and the
        // link would do nothing.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        button.setOnClickListener(this);
        findViewById(R.id.tv_disagree).setOnClickListener(this);
    }

    /**
     * Shared exit path for agreeing: it broadcasts the init action, notifies the callback, stores
     * the flag, then replaces this screen with the entrance activity.
     */
    @SuppressLint("ApplySharedPref")
    private void enterApp() {

        // 发送广播，初始化sdk等
        sendBroadcast(new Intent("action_init_sdk"));
        // callback
        if (GDPRUiHelper.callback != null) {
            GDPRUiHelper.callback.onAgreed();
        }

        // 标记为已初始化
        SharedPreferences sp = getSharedPreferences("gdpr_sp", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("sp_is_init", true);
        edit.commit();
        // The check runs after the broadcast, the callback and the flag write. Those have already
        // happened by the time it throws.
        if (GDPRUiHelper.entranceIntent == null) {
            throw new IllegalArgumentException("No Entrance! pls set entrance Class in GDPRUiHelper");
        }
        startActivity(GDPRUiHelper.entranceIntent);
        // Finishing this activity keeps Back from returning to the consent screen.
        finish();
    }

    @Override
    public void onClick(View v) {
        // The agree button calls a_2.l().g() before leaving, which matches the agree path in the
        // new-user dialog.
        if (v.getId() == R.id.bt_agree) {
            com.cs.bd.b.b.a_2.l().g();
            enterApp();
        } else if(v.getId() == R.id.tv_disagree) {
            // The result of a_2.l().d() selects the dialog. The old-user variant offers data
            // deletion; the new-user variant does not.
            if (com.cs.bd.b.b.a_2.l().d()) {
                showOldUserDialog();
            } else {
                showNewUserDialog();
            }
        }
    }

    private void showNewUserDialog () {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BaseDialogStyle);
        // Inflated with no parent because AlertDialog attaches the view itself through setView.
        final View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_new_user, null);
        dialogView.findViewById(R.id.bt_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning off clickability on the first tap stops a quick second tap from running
                // the agree path twice.
                dialogView.findViewById(R.id.bt_agree).setClickable(false);
                if (newUserDialog != null) {
                    newUserDialog.dismiss();
                }
                com.cs.bd.b.b.a_2.l().g();
                enterApp();
            }
        });
        dialogView.findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.findViewById(R.id.tv_disagree).setClickable(false);
                if (newUserDialog != null) {
                    newUserDialog.dismiss();
                }
                // The cast to c selects the overload of a that takes that listener type, rather
                // than the b_2 overload used in onCreate.
                com.cs.bd.b.b.a_2.l().a((com.cs.bd.b.a.a_2.c) null);
                com.cs.bd.b.b.a_2.l().h();
            }
        });
        if(GDPRUiHelper.buttonBackground != 0) {
            dialogView.findViewById(R.id.bt_agree).setBackgroundResource(GDPRUiHelper.buttonBackground);
        }
        builder.setView(dialogView);
        newUserDialog = builder.create();
        // Touches outside the dialog do not close it, so the user has to pick one of its two
        // buttons.
        newUserDialog.setCanceledOnTouchOutside(false);
        // A view can have only one parent. Detaching it from any existing parent lets the dialog
        // add it without an exception.
        if (dialogView != null & dialogView.getParent() != null) {
            ((ViewGroup) dialogView.getParent()).removeView(dialogView);
        }
        newUserDialog.show();
    }

    private void showOldUserDialog () {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BaseDialogStyle);
        // Reuses the new-user layout, then overrides the message and both button labels with the
        // old-user texts.
        final View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_new_user, null);
        ((TextView) dialogView.findViewById(R.id.tv_message)).setText(R.string.privacy_old_user_dialog_message);
        AppCompatButton agreeView = (AppCompatButton) dialogView.findViewById(R.id.bt_agree);
        agreeView.setText(R.string.privacy_old_user_dialog_agree);
        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.findViewById(R.id.bt_agree).setClickable(false);
                if (oldUserDialog != null) {
                    oldUserDialog.dismiss();
                }
                com.cs.bd.b.b.a_2.l().h();
            }
        });
        TextView disagreeView = (TextView) dialogView.findViewById(R.id.tv_disagree);
        disagreeView.setText(R.string.privacy_old_user_dialog_disagree);
        disagreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.findViewById(R.id.tv_disagree).setClickable(false);
                if (oldUserDialog != null) {
                    oldUserDialog.dismiss();
                }
                deleteUserData();
            }
        });
        if(GDPRUiHelper.buttonBackground != 0) {
            dialogView.findViewById(R.id.bt_agree).setBackgroundResource(GDPRUiHelper.buttonBackground);
        }
        builder.setView(dialogView);
        oldUserDialog = builder.create();
        oldUserDialog.setCanceledOnTouchOutside(false);
        if (dialogView != null & dialogView.getParent() != null) {
            ((ViewGroup) dialogView.getParent()).removeView(dialogView);
        }
        oldUserDialog.show();
    }

    private void deleteUserData () {
        // LoadingView consumes touches, so while it is visible it blocks the page underneath until
        // the result arrives.
        loadingView.setVisibility(View.VISIBLE);
        Toast.makeText(this, R.string.privacy_old_user_deleting_toast, Toast.LENGTH_SHORT).show();
        com.cs.bd.b.b.a_2.l().a(new com.cs.bd.b.a.a_2.c() {
            @Override
            public void a(final int errorCode, final boolean isOKGo) {
                // The result is posted to the UI thread because the callback updates views and
                // shows dialogs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        // Counts as failure when errorCode is non-zero or isOKGo is false. Both
                        // must be success values for the success branch to run.
                        if (errorCode != 0 || !isOKGo) {
                            // Skips the dialog while the activity is finishing, because a dialog
                            // cannot be attached to a window that is going away.
                            if (isFinishing()) {
                                return;
                            }
                            // Not cancelable, so the user must choose to give up or retry.
                            new AlertDialog.Builder(GDPRActivity.this)
                                    .setCancelable(false)
                                    .setTitle(R.string.privacy_old_user_delete_failed_title)
                                    .setNegativeButton(R.string.privacy_old_user_delete_negative, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            com.cs.bd.b.b.a_2.l().h();
                                        }
                                    })
                                    .setPositiveButton(R.string.privacy_old_user_delete_positive, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Retrying calls this method again, which shows the
                                            // loading view and the toast again and repeats the
                                            // request.
                                            deleteUserData();
                                        }
                                    }).show();
                        } else {
                            Toast.makeText(GDPRActivity.this, R.string.privacy_old_user_delete_success_toast, Toast.LENGTH_SHORT).show();
                            // On success the activity stays open and only reports through the
                            // toast and the callback.
                            if (GDPRUiHelper.callback != null) {
                                GDPRUiHelper.callback.onDataDeleted();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the label the package manager holds for pckName. If the package is not found, it
     * falls back to pckName itself; for example, an unknown "a.b" returns "a.b".
     */
    public String getAppName(Context context, String pckName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    pckName, 0);
            return applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pckName ;
    }
}
