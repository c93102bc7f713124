/*
 * Singleton handler for AdMob interstitials of type (8, 2). show asks the InterstitialAd to
 * display itself and ignores the activity and context arguments. close does not go through the ad
 * object. It gets the Application from the environment wrapper, asks the activity manager to
 * finish AdActivity, and logs whether one was found.
 */
package com.cs.bd.infoflow.sdk.core.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.cs.bd.infoflow.sdk.core.util.AvoidActivityManager;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.wrapper.IEnvHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.Wrappers;
import com.cs.bd.infoflow.sdk.core.wrapper.ad.IAdHelper;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialAdOpt extends AbsInterstitialAdOpt {

    public static final String TAG = "AdmobInOpt";

    public static final AdmobInterstitialAdOpt INSTANCE = new AdmobInterstitialAdOpt();

    private AdmobInterstitialAdOpt() {
        super(TAG, new AdType(8, 2));
    }

    @Override
    public void prepare(Context context, IAdHelper.IAdLoader loader) throws Throwable {
        // AdActivity is registered alongside the ad class because close later finishes that
        // activity.
        tellClass(InterstitialAd.class, AdActivity.class);
    }

    @Override
    public boolean canHandle(Object adData) {
        return adData instanceof InterstitialAd;
    }

    @Override
    public void show(Activity activity, Context context, Object ad) {
        ((InterstitialAd) ad).show();
    }

    @Override
    public void close(Object ad) {
        // The helper and the Application are each checked for null. If either is missing, close
        // only logs and the interstitial stays on screen.
        IEnvHelper helper = Wrappers.getSafe(IEnvHelper.class);
        Application application = null;
        if(helper != null) {
            application = helper.getApplication();
        }
        if (application != null) {
            boolean found = AvoidActivityManager.getInstance(application).finishActivities(AdActivity.class);
            if (found) {
                InfoFlowLog.debug(TAG, "close: 成功关闭插屏广告页面");
            } else {
                InfoFlowLog.debug(TAG, "close: 关闭 AdActivity 失败");
            }
            return;
        }
        InfoFlowLog.debug(TAG, "close: 无法获取到真实Application，无法关闭插屏");
    }
}
