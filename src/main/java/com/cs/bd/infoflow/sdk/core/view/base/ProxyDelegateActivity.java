/*
 * Abstract Activity that forwards each lifecycle, state, input, window and menu callback it
 * overrides to the ActivityProxy from getProxy. For boolean events, the Activity's own result
 * wins, and the proxy is asked only when super returned false. Back press reverses the order: the
 * proxy decides first, and the default back behaviour runs only if it returns false.
 */
package com.cs.bd.infoflow.sdk.core.view.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

public abstract class ProxyDelegateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedArgument) {
        super.onCreate(savedArgument);
        // This is the first getProxy call, so in ProxyActivity the proxy is created and attached
        // right before receiving onCreate.
        getProxy().onCreate(savedArgument);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getProxy().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getProxy().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getProxy().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getProxy().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getProxy().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getProxy().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getProxy().onActivityResult(requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getProxy().onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        getProxy().onRestoreInstanceState(outState);
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getProxy().onNewIntent(intent);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // When super consumes the touch, the proxy never sees it.
        return super.onTouchEvent(event) || getProxy().onTouchEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event) || getProxy().onKeyUp(keyCode, event);
    }

    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        getProxy().onWindowAttributesChanged(params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        getProxy().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // A true result from the proxy suppresses Activity.onBackPressed, so the screen stays
        // unless the proxy finishes it.
        if (!getProxy().onBackPressed()) {
            super.onBackPressed();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu) || getProxy().onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item) || getProxy().onOptionsItemSelected(item);
    }

    /**
     * Must not return null, because every override above dereferences the result directly.
     */
    public abstract ActivityProxy getProxy();
}
