/*
 * Supplies the SDK's environment values from an application, a host context and an EnvParams held
 * together. Nearly every getter reads the current mParams, so setParams swaps all of those values
 * at once and later calls see the new set. cloneParams hands out a Builder seeded with the current
 * values; a caller can change a few fields, build, and pass the result to setParams. mParams must
 * be non-null before any getter that reads it, since none of them checks it.
 */
package com.cs.bd.infoflow.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.infoflow.sdk.core.view.base.ProxyActivity;
import com.cs.bd.infoflow.sdk.core.wrapper.IEnvHelper;

public abstract class AbstractEnvHelper implements IEnvHelper {

    public static final String TAG = "EnvHelper";

    private final Application mApp;
    private final Context mHostContext;

    /**
     * Replaced as a whole by setParams rather than edited in place, because every EnvParams field
     * is final.
     */
    protected EnvParams mParams;

    public EnvParams.Builder cloneParams() {
        return mParams.toBuilder();
    }

    public AbstractEnvHelper(Application context, Context hostContext, EnvParams envParams) {
        mApp = context;
        mHostContext = hostContext;
        mParams = envParams;
    }

    @Override
    public Application getApplication() {
        return mApp;
    }

    @Override
    public Context getHostContext() {
        return mHostContext;
    }

    @Override
    public String getAvoidActivity(Activity currentActivity) {
        // Only a ProxyActivity yields a name, the canonical class name of the object it proxies;
        // any other activity, or null, gives null.
        if (currentActivity instanceof ProxyActivity) {
            ProxyActivity lActivity = ((ProxyActivity) currentActivity);
            return lActivity.getProxy().getClass().getCanonicalName();
        }
        return null;
    }

    @Override
    public String getHostName() {
        return mApp.getPackageName();
    }

    @Override
    public int getHostVersionCode() {
        return AppUtils.getAppVersionCode(mApp);
    }

    @Override
    public boolean isCsPackage() {
        return false;
    }

    @Override
    public boolean isTestServer() {
        return mParams.testServer;
    }

    public AbstractEnvHelper setParams(EnvParams envParams) {
        mParams = envParams;
        return this;
    }

    @Override
    public String getCID() {
        return mParams.cid;
    }

    @Override
    public int get105StatisticsProductId() {
        return mParams.statProductId;
    }

    @Override
    public String getClientBuychannel() {
        return mParams.buyChannel;
    }

    @Override
    public int getChannel() {
        return mParams.channel;
    }

    @Override
    public Integer getUserFrom() {
        return mParams.userFrom;
    }

    @Override
    public boolean isPluginIntegration() {
        // TextUtils.isEmpty treats null and "" alike, so a missing or an empty plugin package both
        // mean no plugin integration.
        return !TextUtils.isEmpty(getPluginPackage());
    }

    @Override
    public String getPluginPackage() {
        return mParams.pluginPackage;
    }

    @Override
    public int getPluginVersionCode() {
        return mParams.pluginVersion;
    }
}
