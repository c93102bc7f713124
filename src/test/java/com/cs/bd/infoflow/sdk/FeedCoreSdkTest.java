/*
 * Sets the feed SDK up through FeedCoreServer, which writes a local AB answer with the given push
 * hours and waits until the SDK has saved that config. The first test checks which helper
 * implementations are registered and the values read from the saved config. The second test
 * changes the local answer and shows that only a forced config check picks it up.
 */
package com.cs.bd.infoflow.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.cs.bd.infoflow.sdk.core.InfoFlowCore;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.wrapper.IAbHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.IEnvHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.ILockHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.IStatisticHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.Wrappers;
import com.cs.bd.infoflow.sdk.core.wrapper.ad.IAdHelper;
import com.cs.bd.infoflow.sdk.impl.AbHelper;
import com.cs.bd.infoflow.sdk.impl.EnvHelper;
import com.cs.bd.infoflow.sdk.impl.LockHelper;
import com.cs.bd.infoflow.sdk.impl.StatisticHelper;
import com.cs.bd.infoflow.sdk.impl.ad.AdHelper;
import com.lannera.workout.exercise.MainLooper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Setting the SDK up registers its helpers and runs init, which requests the 8-hour AB config
 * (bid 339) and saves it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedCoreSdkTest {

    @Test
    public void setupRegistersTheHelpersAndSavesTheAbConfig() throws Exception {
        Context host = FeedCoreServer.setUp(RuntimeEnvironment.getApplication(), 9, 15, 20);

        assertTrue(InfoFlowSdk.getInstance(host).isSetup());
        assertTrue(Wrappers.get(IEnvHelper.class) instanceof EnvHelper);
        assertTrue(Wrappers.get(IStatisticHelper.class) instanceof StatisticHelper);
        assertTrue(Wrappers.get(IAbHelper.class) instanceof AbHelper);
        assertTrue(Wrappers.get(IAdHelper.class) instanceof AdHelper);
        assertTrue(Wrappers.get(ILockHelper.class) instanceof LockHelper);
        InfoFlowConfig config = InfoFlowConfig.getInstance(host);
        assertTrue(config.isEdgeServerSwitchOn());
        assertTrue(config.isNotiRemoteSwitchOn());
        // These are the hours passed to setUp, joined with commas. module-9 is fixed in the
        // content_request_id that FeedCoreServer.abConfig writes, whatever the hours.
        assertEquals("9,15,20", config.getNotiTriggerTimeArray());
        assertEquals("module-9", config.getVideoFlowModuleId());
    }

    @Test
    public void aConfigYoungerThanEightHoursIsOnlyRequestedAgainWhenForced() throws Exception {
        Context host = FeedCoreServer.setUp(RuntimeEnvironment.getApplication(), 9);
        final InfoFlowConfig config = InfoFlowConfig.getInstance(host);
        // Written after setUp has saved the config, so the saved time is recent while the file now
        // holds hours 10 and 11.
        FeedCoreServer.writeAb(host, FeedCoreServer.abConfig(10, 11));

        InfoFlowCore.getInstance().checkConfig(false);
        // Runs any main-looper work the unforced check queued, so the unchanged 9 is not just an
        // update still waiting to run.
        ShadowLooper.idleMainLooper();
        assertEquals("9", config.getNotiTriggerTimeArray());

        InfoFlowCore.getInstance().checkConfig(true);
        // After the forced check the hours are expected to become 10,11; waitFor keeps checking
        // the condition until they do.
        MainLooper.waitFor("the new push hours", 500, 0, () -> "10,11".equals(config.getNotiTriggerTimeArray()));
    }
}
