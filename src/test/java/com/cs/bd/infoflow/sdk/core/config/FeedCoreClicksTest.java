/*
 * Records two clicks on one labelled item through ClickRecorder, then checks the in-memory day
 * summary and the copy written to the "edge_pref_InfoFlowEdge" preferences, so counting and saving
 * are tested apart.
 */
package com.cs.bd.infoflow.sdk.core.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import com.cs.bd.infoflow.sdk.FeedCoreServer;
import com.cs.bd.infoflow.sdk.core.loader.bean.InfoItem;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Clicks of one day add up in that day's record (sent with the next requests), and the records
 * are saved.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedCoreClicksTest {

    @Test
    public void clicksOfOneDayAddUpInOneSavedRecord() throws Exception {
        Context host = FeedCoreServer.setUp(RuntimeEnvironment.getApplication(), 9);
        InfoItem item = new InfoItem(FeedCoreServer.news(5, "Five")
                .put("labels", new JSONArray().put(new JSONObject().put("id", 9901).put("name", "chess"))));

        ClickRecorder.getInstance(host).recordClick(item);
        ClickRecorder.getInstance(host).recordClick(item);

        // The summary's first part maps label ids, as strings, to click counts, so two clicks on
        // label 9901 read back as 2.
        assertEquals(2, ClickRecorder.getInstance(host).getClickSummary().first.getInt("9901"));
        // Counts the saved day strings that mention 9901. A count above one would mean each click
        // wrote a record of its own instead of adding to the day's record.
        int saved = 0;
        for (String day : host.getSharedPreferences("edge_pref_InfoFlowEdge", Context.MODE_PRIVATE)
                .getStringSet("info_day_click_set", java.util.Collections.<String>emptySet())) {
            saved += day.contains("9901") ? 1 : 0;
        }
        assertEquals(1, saved);
    }
}
