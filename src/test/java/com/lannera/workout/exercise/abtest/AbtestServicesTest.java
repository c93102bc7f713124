package com.lannera.workout.exercise.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cs.statistic.StatisticsManager;
import com.lannera.workout.exercise.ad.AdConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A/B configs: fetched from the A/B center (its local config), cached in abtestinfo.dat and
 * requested at most once every 8 hours.
 */
@RunWith(RobolectricTestRunner.class)
public class AbtestServicesTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private void writeCenterConfig(String json) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "abtest_center.json"));
        out.write(json.getBytes("UTF-8"));
        out.close();
    }

    private static String restAdConfig(String switchValue, int showTimes) {
        return "{\"536\":{\"abtest_id\":7,\"filter_id\":3,\"cfgs\":[{\"cfg_tb_id\":1,\"cfg_id\":2,\"switch\":\""
                + switchValue + "\",\"show_times\":" + showTimes + "}]}}";
    }

    private RestAdConfigurationBean restAd() {
        return (RestAdConfigurationBean) AbtestManager.getInstance().getConfigBean(536);
    }

    @Test
    public void configIsFetchedCachedAndThrottled() throws Exception {
        writeCenterConfig(restAdConfig("1", 4));

        // Nothing is cached yet: the request goes out and the default (ads off) is served meanwhile.
        assertEquals("0", restAd().getSwitch());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(context.getFilesDir(), AbtestManager.CACHE_FILE_NAME).exists());
        assertEquals("1", restAd().getSwitch());
        assertEquals(4, restAd().getShowTimes());
        // The group this user got is reported to statistics.
        assertTrue(StatisticsManager.getInstance(context).getStoredRows(AdConfig.statisticId).contains("abtest||536||7||3"));

        // Within 8 hours a changed config is not asked for; the cache answers.
        writeCenterConfig(restAdConfig("0", 9));
        restAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, restAd().getShowTimes());

        // Once 8 hours have passed the next call fetches again.
        context.getSharedPreferences("sp_default_multi_process", Context.MODE_MULTI_PROCESS).edit()
                .putLong("latest_request_abtest_time", System.currentTimeMillis() - 9 * 60 * 60 * 1000L).commit();
        restAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", restAd().getSwitch());
        assertEquals(9, restAd().getShowTimes());
    }

    @Test
    public void failedFetchIsRetriedThreeTimesAndDefaultsServed() {
        // No local config: every request fails.
        RestAdConfigurationBean bean = restAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, AbtestManager.getInstance().getRepeatRequestTimes());
        assertEquals("0", bean.getSwitch());
        assertEquals(Integer.MAX_VALUE, restAd().getShowTimes());
        // Config ids without a cached entry get their own type's default.
        assertTrue(AbtestManager.getInstance().getConfigBean(538) instanceof FinishAdConfigurationBean);
    }
}
