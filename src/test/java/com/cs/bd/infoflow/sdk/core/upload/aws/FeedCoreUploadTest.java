/*
 * Saves Firehose settings, resets two preference values, and notes how many /firehose requests
 * were already recorded before it uploads one action stat. The stat must first be queued in
 * InfoFlowDb as an ActionPropertiesV2 row. After the upload request arrives, the queue must be
 * empty, and the request must name the "video_flow_firehose_stat" stream and carry the event as
 * Base64 JSON.
 */
package com.cs.bd.infoflow.sdk.core.upload.aws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;
import com.cs.bd.infoflow.sdk.FeedCoreServer;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.db.ActionPropertiesV2;
import com.cs.bd.infoflow.sdk.core.db.InfoFlowDb;
import com.lannera.workout.exercise.MainLooper;
import java.nio.charset.StandardCharsets;
import java.util.List;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An action stat waits in the database until the geo lookup answers, then goes to the Firehose
 * recorder as a "stat" event with the device's place.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedCoreUploadTest {

    @Test
    public void anActionStatIsQueuedThenHandedToTheFirehoseRecorder() throws Exception {
        final Context host = FeedCoreServer.setUp(RuntimeEnvironment.getApplication(), 9);
        InfoFlowConfig config = InfoFlowConfig.getInstance(host);
        config.saveFirehoseConfig("m-1", "us-east-1:pool", "us-east-1", "us-west-2");
        config.getPrefs().putBoolean("has_info_bean", false).putLong("update_time", 0).apply();
        // Counting earlier /firehose requests lets the test pick out the one this upload sends, at
        // index sent, even if the server already holds others.
        final int sent = FeedCoreServer.requests("/firehose").size();

        // Of these arguments, only "4242" is checked as video_id in the queued row and the event,
        // and 3 as the event's position.
        AwsRecorder.uploadActionStat("4242", "m-1", "46", 1, 2, 3);

        List<ActionPropertiesV2> queued = InfoFlowDb.getInstance(host).get().findAll(ActionPropertiesV2.class);
        assertEquals(1, queued.size());
        assertEquals("4242", queued.get(0).getVideo_id());
        MainLooper.waitFor("the upload", 500, 0, () -> FeedCoreServer.requests("/firehose").size() > sent);
        assertTrue(InfoFlowDb.getInstance(host).get().findAll(ActionPropertiesV2.class).isEmpty());
        RecordedRequest put = FeedCoreServer.requests("/firehose").get(sent);
        JSONObject body = new JSONObject(put.getBody().clone().readUtf8());
        assertEquals("video_flow_firehose_stat", body.getString("DeliveryStreamName"));
        // Record.Data is Base64 of the event JSON. The event's device part must mention "Lyon",
        // the place the geo lookup gave.
        JSONObject event = new JSONObject(new String(Base64.decode(body.getJSONObject("Record").getString("Data"),
                Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals("event", event.getString("event"));
        assertEquals("4242", event.getJSONObject("properties").getString("video_id"));
        assertEquals(3, event.getJSONObject("properties").getInt("position"));
        assertTrue(event.getJSONObject("device").toString().contains("Lyon"));
    }
}
