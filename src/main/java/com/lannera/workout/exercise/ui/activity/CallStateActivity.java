/*
 * Keeps the screen awake for a subclass screen and turns phone call state changes into two hooks,
 * onCallStarted and onCallEnded, that the subclass must implement. The call listener is registered
 * with the telephony service in onResume and detached with LISTEN_NONE in onPause, so callbacks
 * arrive only while the screen is in the foreground. The listener's own ringing flag makes each
 * incoming call produce at most one start and one end.
 */
package com.lannera.workout.exercise.ui.activity;

import android.app.Service;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.lannera.workout.exercise.tools.base.BaseActivity;
import com.lannera.workout.exercise.tools.util.Logger;

public abstract class CallStateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set once at creation; the flag stays on the window for the life of the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            TelephonyManager tm = (TelephonyManager)getSystemService(Service.TELEPHONY_SERVICE);
            tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            TelephonyManager tm = (TelephonyManager)getSystemService(Service.TELEPHONY_SERVICE);
            tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private PhoneStateListener phoneListener = new PhoneStateListener() {
        // True between the first RINGING and the next IDLE; OFFHOOK leaves it set, so a call that
        // rings, is answered and then hung up still ends in onCallEnded, while an outgoing call
        // (OFFHOOK then IDLE with no ringing) fires neither hook.
        boolean ringing = false;
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch(state){
                case TelephonyManager.CALL_STATE_IDLE:
                    //未接通或挂断
                    Logger.log("挂掉电话");
                    if(ringing){
                        onCallEnded();
                    }
                    ringing = false;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //接听通话
                    Logger.log("接通电话");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Logger.log("来电");
                    if(!ringing){
                        onCallStarted();
                    }
                    ringing = true;
                    break;
            }
        }
    };

    public abstract void onCallStarted();
    public abstract void onCallEnded();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
