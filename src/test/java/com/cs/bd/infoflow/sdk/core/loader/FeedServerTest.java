/*
 * Exercises the SDK's loaders and screens against the content server that ServersForTests starts
 * once for the whole class. Before each test the SDK is set up again and the user is made new by
 * clearing the recent received video ids in InfoFlowConfig and, through reflection,
 * ClickRecorder's receivedIds. Without that reset, items received in earlier tests could be kept
 * out of later pages. The request helper turns a loader's callback into a returned list. The
 * screen tests reuse FeedScreensTest's public helpers to open the feed, show a tab and launch the
 * next screen, and read rows through MultiItemAdapter.
 */
package com.cs.bd.infoflow.sdk.core.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.webkit.WebView;

import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisFirehoseRecorder;
import com.cs.bd.infoflow.sdk.InfoFlowSdk;
import com.cs.bd.infoflow.sdk.core.EnvParams;
import com.cs.bd.infoflow.sdk.core.InfoPageType;
import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.config.ClickRecorder;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.loader.bean.InfoItem;
import com.cs.bd.infoflow.sdk.core.upload.aws.AwsRecorder;
import com.cs.bd.infoflow.sdk.core.view.FeedScreensTest;
import com.cs.bd.infoflow.sdk.core.view.news.NewsDetailActivity;
import com.cs.bd.infoflow.sdk.core.view.video.VideoDetailActivity;
import com.cs.bd.infoflow.sdk.core.widget.adapter.MultiItemAdapter;
import com.lannera.workout.exercise.MainLooper;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.server.ServersForTests;

/**
 * The feed's content loading through the SDK's loaders and screens against the local replacement
 * server (stubs/server) on a free local port.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedServerTest {

    private Application app;

    @BeforeClass
    public static void startServers() throws Exception {
        // Runs once before any test in this class, so every test talks to the same server.
        ServersForTests.pointAppHere();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        InfoFlowSdk.getInstance(app).setup(new EnvParams.Builder().setCid("1").setChannel(200).build());
        // Each test starts as a new user, who has received no items yet.
        InfoFlowConfig.getInstance(app).setRecentReceivedVideoIds(null);
        // receivedIds is private, so reflection sets it back to null on the shared ClickRecorder
        // instance.
        Field received = ClickRecorder.class.getDeclaredField("receivedIds");
        received.setAccessible(true);
        received.set(ClickRecorder.getInstance(app), null);
    }

    @Test
    public void theFirstPageHasItemsAndARefreshBringsOnlyItemsNotYetReceived() throws Exception {
        // The same FOR_YOU loader is asked twice. On the second page, ids.add returning false
        // means an item was sent again, and the assertion message names that item by its title.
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
        // This request passes refresh type 1. Every item must be a video whose id starts with
        // "1024".
        List<InfoItem> page = request(InfoPageType.ENTERTAINMENT.getCacheLoader(), 1);
        assertFalse(page.isEmpty());
        for (InfoItem item : page) {
            assertTrue(item.getId(), item.getId().startsWith("1024") && item.isVideo());
        }
    }

    @Test
    public void relatedItemsShareATopicWithTheItem() throws Exception {
        // The source item carries only an id, a type and a request_count of 4. The related list
        // must hold at most that many items and must leave out the source item.
        InfoItem breakfasts = InfoItem.fromJsonString("{\"info_id\":104701,\"type\":1,\"request_count\":4}");
        List<InfoItem> related = request(SecureInfoLoader.create(breakfasts), 0);
        assertFalse(related.isEmpty());
        assertTrue(related.size() <= 4);
        for (InfoItem item : related) {
            assertFalse("104701".equals(item.getId()));
            // What a news page can list: news of fewer than three pictures.
            assertTrue(item.getId(), item.isNews() && item.getImageCount() < 3);
            // The labels are matched as substrings of the list's string form, so a label
            // containing "food" or "health" is enough.
            String labels = item.getLongIds().toString();
            assertTrue(labels, labels.contains("food") || labels.contains("health"));
        }
    }

    /** Opens the feed as the host does, without a cached page, and shows the tab's first rows. */
    private RecyclerView openTab(InfoPageType tab) throws Exception {
        // Dropping the cached page makes the tab show rows fetched from the server rather than a
        // saved page.
        FeedScreensTest.dropCachedPage();
        return FeedScreensTest.tabRows(FeedScreensTest.openFeedScreen().get(), tab);
    }

    @Test
    public void forYouShowsNewsAmongItsVideosAndANewsRowOpensTheNewsPageWithRelatedNews() throws Exception {
        RecyclerView rows = openTab(InfoPageType.FOR_YOU);
        MultiItemAdapter adapter = (MultiItemAdapter) rows.getAdapter();
        // single keeps the first news row with fewer than three images, because it is only
        // reassigned while still -1. For example, with rows video, news with 1 image, news with 0
        // images, it ends as 1.
        int single = -1;
        Set<String> kinds = new HashSet<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            InfoItem item = (InfoItem) adapter.getItem(i);
            kinds.add(item.isVideo() ? "video" : item.getImageCount() >= 3 ? "multi-image news" : "news");
            single = single < 0 && item.isNews() && item.getImageCount() < 3 ? i : single;
        }
        // The first page must hold all three kinds, and nothing else.
        assertEquals(new HashSet<>(Arrays.asList("video", "multi-image news", "news")), kinds);
        // Scrolling and then idling the main looper lays out the chosen row, so findViewByPosition
        // returns a view rather than null for a row below the first screen.
        rows.scrollToPosition(single);
        shadowOf(Looper.getMainLooper()).idle();
        rows.getLayoutManager().findViewByPosition(single).performClick();
        Activity news = FeedScreensTest.launchNext(NewsDetailActivity.class).get();
        final RecyclerView related = news.findViewById(InfoflowResources.IdRes.recycler_news_detail_about_news);
        MainLooper.waitFor("the related news", 500, 0, () -> related.getChildCount() > 0);
        related.getChildAt(0).performClick();
        // The URL is read from the adapter's first related item, and the second news page's
        // WebView must have loaded exactly that URL.
        String url = ((InfoItem) ((MultiItemAdapter) related.getAdapter()).getItem(0)).getContentUrl();
        Activity next = FeedScreensTest.launchNext(NewsDetailActivity.class).get();
        assertEquals(url, shadowOf((WebView) next.findViewById(InfoflowResources.IdRes.web_news_detail_content)).getLastLoadedUrl());
    }

    @Test
    public void aVideoRowOpensTheVideoPageWithRelatedVideos() throws Exception {
        // As at the app's start, every tab has loaded, so the videos related to the row have all
        // been received.
        FeedScreensTest.dropCachedPage();
        Activity feed = FeedScreensTest.openFeedScreen().get();
        // tabRows waits on each tab in turn, so every tab's first page has arrived before the
        // FOR_YOU row is tapped.
        for (InfoPageType tab : InfoPageType.values()) {
            FeedScreensTest.tabRows(feed, tab);
        }
        FeedScreensTest.tabRows(feed, InfoPageType.FOR_YOU).getChildAt(0).performClick();
        Activity video = FeedScreensTest.launchNext(VideoDetailActivity.class).get();
        final RecyclerView videos = video.findViewById(InfoflowResources.IdRes.video_info);
        // More than one child means the tapped video plus at least one related video have been
        // laid out.
        MainLooper.waitFor("the related videos", 500, 0, () -> videos.getChildCount() > 1);
        MultiItemAdapter adapter = (MultiItemAdapter) videos.getAdapter();
        // Scrolled to the end, every row has been shown.
        videos.scrollToPosition(adapter.getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The loop reads the adapter rather than the children, so rows scrolled out of view are
        // checked as well.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            assertTrue(((InfoItem) adapter.getItem(i)).isVideo());
        }
    }

    @Test
    public void rowTapsLeaveTheirActionRecordsWithTheFirehoseRecorder() throws Exception {
        RecyclerView rows = openTab(InfoPageType.FOR_YOU);
        final Set<String> tapped = new HashSet<>();
        // The sleep comes before each tap, the first one included, so each of the two taps is more
        // than 200 ms after the one before.
        for (int i = 0; i < 2; i++) {
            // The list ignores a tap that follows the last one within 200 ms.
            Thread.sleep(250);
            rows.getChildAt(i).performClick();
            tapped.add(((InfoItem) ((MultiItemAdapter) rows.getAdapter()).getItem(i)).getId());
        }
        // Click records reach the Firehose recorder asynchronously, so the test waits until every
        // tapped id is among the held click records.
        MainLooper.waitFor("the tapped rows' records", 500, 0, () -> heldClicks().containsAll(tapped));
    }

    /** The ids of the click records the SDK's Firehose recorder holds (none without a recorder). */
    private Set<String> heldClicks() throws Exception {
        // The recorder is a private field read through reflection. It may be null, and then no ids
        // are returned and the wait goes on.
        Field field = AwsRecorder.class.getDeclaredField("recorder");
        field.setAccessible(true);
        KinesisFirehoseRecorder recorder = (KinesisFirehoseRecorder) field.get(AwsRecorder.getInstance(app));
        Set<String> ids = new HashSet<>();
        for (String line : recorder != null ? recorder.getPendingRecords() : new ArrayList<String>()) {
            // Each pending line is cut after its first tab, and the rest is decoded as Base64
            // JSON. When a line has no tab, indexOf gives -1 and substring(0) keeps the whole
            // line.
            JSONObject properties = new JSONObject(new String(Base64.decode(line.substring(line.indexOf('\t') + 1),
                    Base64.DEFAULT), StandardCharsets.UTF_8)).getJSONObject("properties");
            // Only records whose type is 2 are counted as row clicks here.
            if (properties.getInt("type") == 2) {
                ids.add(properties.getString("video_id"));
            }
        }
        return ids;
    }

    private List<InfoItem> request(CacheableLoader<InfoItem> loader, int refreshType) throws Exception {
        // A one-element array carries the callback's list out. Only a non-null list ends the wait,
        // so a failed request that hands over null does not end it.
        final Object[] result = new Object[1];
        loader.requestInfo(app, refreshType, new ResultCallback<InfoItem>() {
            @Override
            public void onResult(List<InfoItem> datum, boolean success, boolean parsed) {
                result[0] = datum;
            }
        });
        MainLooper.waitFor("a reply", 500, 0, () -> result[0] != null);
        @SuppressWarnings("unchecked")
        List<InfoItem> items = (List<InfoItem>) result[0];
        return items;
    }
}
