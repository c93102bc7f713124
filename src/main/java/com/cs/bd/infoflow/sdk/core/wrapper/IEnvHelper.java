/*
 * Gives the SDK access to the host app: its application and context, its identity and version, and
 * its channel, server and plugin settings.
 */
package com.cs.bd.infoflow.sdk.core.wrapper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * The host environment: its application, identity and the current EnvParams values.
 */
public interface IEnvHelper {
    Application getApplication();

    Context getHostContext();

    String getAvoidActivity(Activity currentActivity);

    String getHostName();

    int getHostVersionCode();

    boolean isCsPackage();

    boolean isTestServer();

    String getCID();

    int get105StatisticsProductId();

    String getClientBuychannel();

    int getChannel();

    /**
     * May be null. AbHelper sends 0 in that case.
     */
    Integer getUserFrom();

    boolean isPluginIntegration();

    String getPluginPackage();

    int getPluginVersionCode();
}
