package com.cs.bd.infoflow.sdk.core.loader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cs.bd.infoflow.sdk.InfoFlowSdk;
import com.cs.bd.infoflow.sdk.core.EnvParams;
import com.cs.bd.infoflow.sdk.core.InfoPageType;
import com.cs.bd.infoflow.sdk.core.loader.bean.InfoItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.server.ServersForTests;

/**
 * The feed's content loading through the SDK's loaders against the local replacement server
 * (stubs/server) on a free local port.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedServerTest {

    private Application app;

    @BeforeClass
    public static void startServers() throws Exception {
        ServersForTests.pointAppHere();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        InfoFlowSdk.getInstance(app).setup(new EnvParams.Builder().setCid("1").setChannel(200).build());
    }

    @Test
    public void theFirstPageHasItemsAndARefreshBringsOnlyItemsNotYetReceived() throws Exception {
        CacheableLoader<InfoItem> forYou = InfoPageType.FOR_YOU.getCacheLoader();
        List<InfoItem> first = request(forYou, 0);
        assertFalse(first.isEmpty());
        Set<String> ids = new HashSet<>();
        for (InfoItem item : first) {
            assertTrue(item.isValid());
            ids.add(item.getId());
        }

        List<InfoItem> refreshed = request(forYou, 0);
        assertFalse(refreshed.isEmpty());
        for (InfoItem item : refreshed) {
            assertTrue(item.getTitle(), ids.add(item.getId()));
        }
    }

    @Test
    public void aTabGetsTheVideosOfItsCategory() throws Exception {
        List<InfoItem> page = request(InfoPageType.ENTERTAINMENT.getCacheLoader(), 1);
        assertFalse(page.isEmpty());
        for (InfoItem item : page) {
            assertTrue(item.getId(), item.getId().startsWith("1024") && item.isVideo());
        }
    }

    @Test
    public void relatedItemsShareATopicWithTheItem() throws Exception {
        InfoItem breakfasts = InfoItem.fromJsonString("{\"info_id\":104701,\"type\":1,\"request_count\":4}");
        List<InfoItem> related = request(SecureInfoLoader.create(breakfasts), 0);
        assertFalse(related.isEmpty());
        assertTrue(related.size() <= 4);
        for (InfoItem item : related) {
            assertFalse("104701".equals(item.getId()));
            String labels = item.getLongIds().toString();
            assertTrue(labels, labels.contains("food") || labels.contains("health"));
        }
    }

    private List<InfoItem> request(CacheableLoader<InfoItem> loader, int refreshType) throws Exception {
        final Object[] result = new Object[1];
        loader.requestInfo(app, refreshType, new ResultCallback<InfoItem>() {
            @Override
            public void onResult(List<InfoItem> datum, boolean success, boolean hasException) {
                result[0] = datum;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no reply", result[0]);
        @SuppressWarnings("unchecked")
        List<InfoItem> items = (List<InfoItem>) result[0];
        return items;
    }
}
