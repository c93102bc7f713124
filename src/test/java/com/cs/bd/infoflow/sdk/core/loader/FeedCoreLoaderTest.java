/*
 * Drives the feed loaders against the local content server and checks both sides of each exchange:
 * the list and flags given to the callback, and the request bodies the server recorded, decrypted
 * with FeedCoreServer.DES_KEY. The request helper waits on MainLooper.waitFor until the callback
 * has run, so each test reads a finished result. The tests cover a category page with its cache
 * file and expiry, a failed reply, and the related-items loader, which keeps no cache.
 */
package com.cs.bd.infoflow.sdk.core.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.cs.bd.commerce.util.encrypt.DesUtil;
import com.cs.bd.infoflow.sdk.FeedCoreServer;
import com.cs.bd.infoflow.sdk.core.InfoPageType;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.loader.bean.InfoItem;
import com.lannera.workout.exercise.MainLooper;
import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A feed page request goes out encrypted; its reply is decrypted, parsed to InfoItems and, for a
 * refresh, cached for 8 hours with the Firehose settings it carries.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedCoreLoaderTest {

    /**
     * Asks the loader once with refresh type 0 and returns the callback's list. The callback's
     * success and parsed values are written to flags[0] and flags[1], so callers pass an array of
     * at least two.
     */
    private static List<InfoItem> request(Context host, CacheableLoader<InfoItem> loader, final boolean[] flags)
            throws Exception {
        // The done flag marks the end of the wait because the list alone cannot: a failed request
        // hands over null.
        final AtomicReference<List<InfoItem>> result = new AtomicReference<>();
        final boolean[] done = {false};
        loader.requestInfo(host, 0, new ResultCallback<InfoItem>() {
            @Override
            public void onResult(List<InfoItem> datum, boolean success, boolean parsed) {
                result.set(datum);
                flags[0] = success;
                flags[1] = parsed;
                done[0] = true;
            }
        });
        MainLooper.waitFor("the loader's answer", 500, 0, () -> done[0]);
        return result.get();
    }

    @Test
    public void aPageIsDecryptedParsedAndCachedWithItsExpiry() throws Exception {
        final Context host = FeedCoreServer.setUp(RuntimeEnvironment.getApplication(), 9);
        FeedCoreServer.contentReply = FeedCoreServer.page(FeedCoreServer.news(1, "First"), FeedCoreServer.news(2, "Second"));
        @SuppressWarnings("unchecked")
        CacheableLoader<InfoItem> loader = InfoPageType.ENTERTAINMENT.getCacheLoader();

        boolean[] flags = new boolean[2];
        List<InfoItem> items = request(host, loader, flags);

        assertTrue(flags[0] && flags[1]);
        assertEquals(2, items.size());
        assertEquals("First", items.get(0).getTitle());
        assertEquals("1", items.get(0).getId());
        JSONObject body = null;
        // More than one recommend request may have been recorded, so the body is chosen by
        // category_id 24, the category this ENTERTAINMENT loader is expected to send.
        for (RecordedRequest sent : FeedCoreServer.requests("/api/v1/info/recommend")) {
            // clone() reads a copy of the recorded body buffer and leaves the original unread.
            JSONObject json = new JSONObject(DesUtil.decryptDesSafe(FeedCoreServer.DES_KEY, sent.getBody().clone().readUtf8()));
            if (json.optLong("category_id") == 24) {
                body = json;
            }
        }
        assertEquals("module-9", body.getString("module_id"));
        // The helper passes refresh type 0, yet the body must carry 1, so the loader does not
        // forward its argument unchanged.
        assertEquals(1, body.getInt("refresh_type"));
        assertEquals(24, body.getLong("category_id"));

        // The cache file is written after the callback, so the test waits for it to be non-empty
        // before it checks whether the cache is valid.
        final File cache = new File(new File(host.getCacheDir(), "cl_infoflow_edge"), "EnterInfoLoader");
        MainLooper.waitFor("the cached page", 500, 0, () -> cache.length() > 0);
        assertTrue(loader.isCacheValid(host));
        ((RemoteInfoLoader<InfoItem>) loader).setCachedTime(host, System.currentTimeMillis() - 9 * 3600 * 1000L);
        assertFalse(loader.isCacheValid(host));
        InfoFlowConfig config = InfoFlowConfig.getInstance(host);
        assertEquals("us-east-1:pool", config.getFirehoseIdentityPoolId());
        assertEquals("us-east-1", config.getFirehoseIdentityPoolIdRegion());
        assertEquals("us-west-2", config.getFirehoseRegion());
    }

    @Test
    public void aServerErrorGivesNoItemsAndNoCache() throws Exception {
        Context host = FeedCoreServer.setUp(RuntimeEnvironment.getApplication(), 9);
        // With no content reply set, the request fails. The callback then gets a null list and
        // parsed false, no cache is kept, and a failure time above zero is stored.
        FeedCoreServer.contentReply = null;
        @SuppressWarnings("unchecked")
        CacheableLoader<InfoItem> loader = InfoPageType.LIFESTYLE.getCacheLoader();

        boolean[] flags = new boolean[2];
        assertNull(request(host, loader, flags));

        assertFalse(flags[1]);
        assertFalse(loader.hasCache(host));
        assertTrue(loader.getLastRequestFailedTime(host) > 0);
    }

    @Test
    public void relatedItemsAreAskedForTheItemAndNeverCached() throws Exception {
        Context host = FeedCoreServer.setUp(RuntimeEnvironment.getApplication(), 9);
        FeedCoreServer.contentReply = FeedCoreServer.page(FeedCoreServer.news(31, "Related"));
        // The source item's request_count of 4 must be sent on with its info_id 30 in the
        // related-items request.
        SecureInfoLoader loader = SecureInfoLoader.create(new InfoItem(FeedCoreServer.news(30, "Read").put("request_count", 4)));

        boolean[] flags = new boolean[2];
        List<InfoItem> items = request(host, loader, flags);

        assertEquals("Related", items.get(0).getTitle());
        List<RecordedRequest> sent = FeedCoreServer.requests("/api/v1/info/sec/recommend");
        JSONObject body = new JSONObject(DesUtil.decryptDesSafe(FeedCoreServer.DES_KEY,
                sent.get(sent.size() - 1).getBody().clone().readUtf8()));
        assertEquals(30, body.getLong("info_id"));
        assertEquals(4, body.getInt("request_count"));
        assertFalse(loader.hasCache(host));
    }
}
