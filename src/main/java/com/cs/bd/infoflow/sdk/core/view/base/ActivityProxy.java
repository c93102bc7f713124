package com.cs.bd.infoflow.sdk.core.view.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cs.bd.infoflow.sdk.core.edge.EdgeType;
import com.cs.bd.infoflow.sdk.core.edge.InfoFlowEdge;
import com.cs.bd.infoflow.sdk.core.wrapper.IActivityLauncher;
import com.cs.bd.infoflow.sdk.core.wrapper.WrapperKeys;
import com.cs.bd.infoflow.sdk.core.wrapper.Wrappers;

/**
 * Activity Proxy
 */
public abstract class ActivityProxy {

    /**
     * The host that receives forwarded calls such as findViewById, getWindow, getIntent and
     * finish; null until onAttach.
     */
    private Activity mActivity;
    /**
     * The context used for resources and inflation. It can be the very same object as mActivity,
     * which getLayoutInflater tests by identity.
     */
    private Context mResContext; // 资源加载的Context

    private InfoFlowEdge mEdge;

    /**
     * Prepares the edge from the host activity on the first call and caches it for later calls, so
     * a call made before onAttach passes a null activity to prepareEdge.
     */
    public InfoFlowEdge getEdge() {
        if (mEdge == null) {
            mEdge = (InfoFlowEdge) EdgeType.INFO_FLOW.prepareEdge(mActivity);
        }
        return mEdge;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Context getResContext() {
        return mResContext;
    }

    /**
     * The only place either context is assigned; it has to come first because every forwarding
     * method below dereferences one of them.
     */
    public void onAttach(Activity activity, Context resContext) {
        mActivity = activity;
        mResContext = resContext;
    }

    /**
     * This class does not build the intent itself; the launcher registered under ACTIVITY_LAUNCHER
     * decides how proxyClass is turned into an Intent.
     */
    public static Intent newIntent(Context context, Class<? extends ActivityProxy> proxyClass) {
        return Wrappers.getSafe(IActivityLauncher.class, WrapperKeys.ACTIVITY_LAUNCHER)
                .newIntent(context, proxyClass);
    }

    public static void startActivity(Context context, Intent intent) {
        Wrappers.getSafe(IActivityLauncher.class, WrapperKeys.ACTIVITY_LAUNCHER)
                .startActivity(context, intent);
    }

    public static void startActivityForResult(Context context, Intent intent, int requestCode) {
        Wrappers.getSafe(IActivityLauncher.class, WrapperKeys.ACTIVITY_LAUNCHER)
                .startActivityForResult(context, intent, requestCode);
    }

    /**
     * The instance overloads use the resource context rather than the host activity as the
     * launching Context.
     */
    public Intent newIntent(Class<? extends ActivityProxy> proxyClass) {
        return newIntent(mResContext, proxyClass);
    }

    public void startActivity(Intent intent) {
        startActivity(mResContext, intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(mResContext, intent, requestCode);
    }

    /**
     * The hooks below are empty or return false, so a subclass that overrides none of them ignores
     * those events.
     */
    @SuppressWarnings("unused")
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    @SuppressWarnings("unused")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @SuppressWarnings("unused")
    public void onSaveInstanceState(Bundle outState) {
    }

    @SuppressWarnings("unused")
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onNewIntent(Intent intent) {
    }

    @SuppressWarnings("unused")
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @SuppressWarnings("unused")
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Views are looked up in the host's window, so this finds nothing useful until setContentView
     * has run.
     */
    public <T extends View> T findViewById(int id) {
        return mActivity.findViewById(id);
    }

    /**
     * Uses the resource context, so resource ids resolve there even when it differs from the host
     * activity.
     */
    public Resources getResources() {
        return mResContext.getResources();
    }

    private LayoutInflater mLayoutInflater;

    /**
     * When the resource context is the host itself, the activity's own inflater is used; otherwise
     * a new inflater is built from the resource context so layout ids resolve there. The result is
     * cached, so a later onAttach with other contexts keeps the first inflater.
     */
    public LayoutInflater getLayoutInflater() {
        if (mLayoutInflater == null) {
            mLayoutInflater = mResContext == mActivity ?
                    mActivity.getLayoutInflater() : LayoutInflater.from(mResContext);
        }
        return mLayoutInflater;
    }

    public Context getApplicationContext() {
        return mActivity.getApplicationContext();
    }

    public Window getWindow() {
        return mActivity.getWindow();
    }

    public Intent getIntent() {
        return mActivity.getIntent();
    }

    public void setContentView(int resId) {
        // With a null parent, the layout_* attributes on the root of the XML are not applied, and
        // the view is then handed to the host activity.
        View view = getLayoutInflater().inflate(resId, null, false);
        mActivity.setContentView(view);
    }

    public void setContentView(View layoutView) {
        mActivity.setContentView(layoutView);
    }

    @SuppressWarnings("unused")
    public void setContentView(View layoutView, ViewGroup.LayoutParams params) {
        mActivity.setContentView(layoutView, params);
    }

    public void finish() {
        mActivity.finish();
    }

    public boolean isFinishing() {
        return mActivity.isFinishing();
    }
}
