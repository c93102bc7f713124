/*
 * Drives the SDK's screens in Robolectric. Each screen runs inside ProxyActivity and is built from
 * the intent the app last started, after launchNext checks the screen class named in that intent.
 * Before each test, the content reply is set to one news item and one video item before
 * FeedCoreServer.setUp, and the cached FOR_YOU page is deleted. The public static helpers are
 * reused by other test classes, so they read the application from RuntimeEnvironment rather than
 * the app field. The tests cover opening rows, the leave dialog, the settings switches, the ring's
 * position and the reopen offer after a video opened from a notification.
 */
package com.cs.bd.infoflow.sdk.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.cs.bd.infoflow.sdk.FeedCoreServer;
import com.cs.bd.infoflow.sdk.InfoFlowSdk;
import com.cs.bd.infoflow.sdk.core.InfoPageType;
import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.floatbar.FloatType;
import com.cs.bd.infoflow.sdk.core.floatbar.RingFloatProvider;
import com.cs.bd.infoflow.sdk.core.floatbar.RingFloatView;
import com.cs.bd.infoflow.sdk.core.loader.bean.InfoItem;
import com.cs.bd.infoflow.sdk.core.view.base.ActivityProxy;
import com.cs.bd.infoflow.sdk.core.view.base.ProxyActivity;
import com.cs.bd.infoflow.sdk.core.view.news.NewsDetailActivity;
import com.cs.bd.infoflow.sdk.core.view.player.VideoPlayerManager;
import com.cs.bd.infoflow.sdk.core.view.video.VideoDetailActivity;
import com.cs.bd.infoflow.sdk.core.widget.adapter.MultiItemAdapter;
import com.lannera.workout.exercise.MainLooper;
import com.lannera.workout.exercise.tools.util.UtilsNetworkTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The feed SDK's screens, started the way the host starts them (InfoFlowSdk), all hosted by
 * ProxyActivity. The content server is the feed core's one on 127.0.0.1, answering in the SDK's
 * encrypted format.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest {

    private Application app;
    /**
     * Base URL of the content server. Item images and page URLs are built on it, so the screens
     * load them from the same server.
     */
    private String base;
    /**
     * Controller of the open feed. It is set only by openFeed, and stays null in tests that do not
     * call it.
     */
    private ActivityController<ProxyActivity> feed;
    /**
     * FOR_YOU rows of the open feed, also set by openFeed.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        base = FeedCoreServer.url();
        // Set first: setting up asks for the AB config, whose answer prepares pushes from a page.
        FeedCoreServer.contentReply = FeedCoreServer.page(newsItem(), videoItem());
        FeedCoreServer.setUp(app, 9);
        dropCachedPage();
    }

    /** The feed shows a cached page before asking; each test starts without one. */
    public static void dropCachedPage() throws Exception {
        // cacheFile is private, so it is read through reflection from the FOR_YOU loader.
        Field cacheFile = Class.forName("com.cs.bd.infoflow.sdk.core.loader.RemoteInfoLoader")
                .getDeclaredField("cacheFile");
        cacheFile.setAccessible(true);
        File cached = (File) cacheFile.get(InfoPageType.FOR_YOU.getCacheLoader());
        // A null field means no cache file is known. delete() on a file that does not exist
        // returns false and does nothing.
        if (cached != null) {
            cached.delete();
        }
    }

    private JSONObject newsItem() throws Exception {
        // The news row is given first in the page, so the tests expect it at position 0 of the
        // list.
        return new JSONObject().put("info_id", "101").put("type", 1).put("title", "Morning run tips")
                .put("source", "Daily").put("images", new JSONArray().put(base + "/img/101.png"))
                .put("content_url", base + "/news/101");
    }

    private JSONObject videoItem() throws Exception {
        // The video row is given second in the page, so it is expected at position 1.
        return new JSONObject().put("info_id", "202").put("type", 2).put("title", "Ten minute stretch")
                .put("source", "Clips").put("images", new JSONArray().put(base + "/img/202.png"))
                .put("video_url", base + "/video?id=abc202").put("duration", 61).put("like_count", 5);
    }

    /** A video page asks for related videos. */
    private void relatedVideosNext() throws Exception {
        // The reply is swapped before the video page opens, so the page's related request gets a
        // video with id 203.
        FeedCoreServer.contentReply = FeedCoreServer.page(videoItem().put("info_id", "203"));
    }

    public static ActivityController<ProxyActivity> launch(Intent intent) {
        // setup() takes the activity through create to resume, and visible() attaches its window
        // so views lay out and take clicks.
        return Robolectric.buildActivity(ProxyActivity.class, intent).setup().visible();
    }

    /** Starts the next activity the app asked for, which must be the expected screen. */
    public static ActivityController<ProxyActivity> launchNext(Class<? extends ActivityProxy> expected) {
        // getNextStartedActivity also removes the intent from the queue, so each started screen is
        // launched only once. A null result means the app started nothing.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        // Every screen is hosted by ProxyActivity, so the screen is identified by the class name
        // held in this extra.
        assertEquals(expected.getCanonicalName(), next.getStringExtra("activity_proxy_class_path"));
        return launch(next);
    }

    /** Opens the feed as the host does and waits for the server's items on the first page. */
    private void openFeed() throws Exception {
        feed = openFeedScreen();
        list = tabRows(feed.get(), InfoPageType.FOR_YOU);
    }

    /** Opens the feed screen as the host does. */
    public static ActivityController<ProxyActivity> openFeedScreen() {
        Application app = RuntimeEnvironment.getApplication();
        InfoFlowSdk.getInstance(app).open(app);
        return launchNext(InfoFlowActivity.class);
    }

    /** Shows the feed's tab and waits for its first rows. */
    public static RecyclerView tabRows(Activity feed, InfoPageType tab) throws Exception {
        // The main view is found two parents above the tab layout. If the layout's nesting
        // changes, this cast fails.
        InfoFlowMainView main = (InfoFlowMainView) feed.findViewById(InfoflowResources.IdRes.cl_infoflow_tabLayout).getParent().getParent();
        main.getViewPager().setCurrentItem(tab);
        RecyclerView rows = main.getViewPager().getPageView(tab).findViewById(InfoflowResources.IdRes.recyclerView_infoFlow);
        // The adapter asks for more at once (fewer than 5 left), so later pages may follow.
        MainLooper.waitFor("the tab's rows", 500, 0, () -> rows.getAdapter().getItemCount() >= 2 && rows.getChildCount() >= 2);
        return rows;
    }

    @Test
    public void openShowsTheFeedWithTheServersItems() throws Exception {
        openFeed();
        View newsRow = list.getChildAt(0);
        assertEquals("Morning run tips", ((TextView) newsRow.findViewById(InfoflowResources.IdRes.tv_info_item_title)).getText().toString());
        View videoRow = list.getChildAt(1);
        assertEquals("Ten minute stretch", ((TextView) videoRow.findViewById(InfoflowResources.IdRes.tv_info_item_title)).getText().toString());
        // The tab strip must hold four tabs.
        assertEquals(4, ((ViewGroup) feed.get().findViewById(InfoflowResources.IdRes.cl_infoflow_tabContainer)).getChildCount());
    }

    @Test
    public void newsRowOpensTheDetailPage() throws Exception {
        openFeed();
        list.getChildAt(0).performClick();
        Activity detail = launchNext(NewsDetailActivity.class).get();
        WebView web = detail.findViewById(InfoflowResources.IdRes.web_news_detail_content);
        assertEquals(base + "/news/101", shadowOf(web).getLastLoadedUrl());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void videoRowOpensTheVideoPageWhereATappedRelatedVideoPlaysInItsRow() throws Exception {
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(UtilsNetworkTest.connected(ConnectivityManager.TYPE_WIFI));
        openFeed();
        // The reply is switched before the tap, so the video page's related request gets video 203
        // instead of the feed page.
        relatedVideosNext();
        list.getChildAt(1).performClick();
        // peekNextStartedActivity leaves the intent queued, so launchNext can still take it after
        // the item in "bean_json" has been checked.
        Intent next = shadowOf(app).peekNextStartedActivity();
        InfoItem sent = InfoItem.fromJson(next.getStringExtra("bean_json"));
        assertEquals("202", sent.getId());
        Activity video = launchNext(VideoDetailActivity.class).get();
        assertFalse(video.isFinishing());
        RecyclerView videos = video.findViewById(InfoflowResources.IdRes.video_info);
        // Position 0 of the video page is the tapped video itself, and related videos follow it.
        assertEquals("202", ((InfoItem) ((MultiItemAdapter) videos.getAdapter()).getItem(0)).getId());
        MainLooper.waitFor("the related video", 500, 0, () -> videos.getChildCount() > 1);
        View related = videos.getChildAt(1);
        related.performClick();
        VideoPlayerManager player = VideoPlayerManager.getInstance();
        // After the related row at position 1 is tapped, the single player view must sit in that
        // row's webView_container, with the player's current position 1 and its loading view
        // shown.
        assertEquals(related.findViewById(InfoflowResources.IdRes.webView_container), player.getPlayerView().getParent());
        assertEquals(1, player.getCurrentPos());
        assertTrue(player.getPlayerView().findViewById(InfoflowResources.IdRes.loading).isShown());
    }

    @Test
    public void backOnTheFeedAsksToLeave() throws Exception {
        // The alert is switched on first, so the dialog is expected whatever earlier tests saved.
        InfoFlowConfig.getInstance(app).setNeedShowLeaveAlert(true);
        openFeed();
        feed.get().onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(feed.get().isFinishing());
        // "Do not ask again", then leave.
        ask.findViewById(InfoflowResources.IdRes.cl_inflfow_exit_no_more_reminded_container).performClick();
        ask.findViewById(InfoflowResources.IdRes.cl_infoflow_dlg_btn_leave).performClick();
        assertTrue(feed.get().isFinishing());
        assertFalse(InfoFlowConfig.getInstance(app).needShowLeaveAlert());
    }

    @Test
    public void settingsScreensSaveTheirSwitches() throws Exception {
        openFeed();
        feed.get().findViewById(InfoflowResources.IdRes.cl_infoflow_main_setting).performClick();
        Activity settings = launchNext(InfoFlowSettingActivity.class).get();
        // The side entry's settings: the bar's or the ring's, after the AB config's push style.
        boolean bar = FloatType.getCurrent(app) == FloatType.BAR;
        Class<? extends ActivityProxy> current = bar ? InfoFlowBarSettingActivity.class : InfoFlowRingSettingActivity.class;
        Class<? extends ActivityProxy> other = bar ? InfoFlowRingSettingActivity.class : InfoFlowBarSettingActivity.class;
        settings.findViewById(InfoflowResources.IdRes.cl_infoflow_goto_bar).performClick();
        switchesAreSaved(current, launchNext(current));
        // The other side entry's settings screen is opened directly with ActivityProxy.newIntent.
        switchesAreSaved(other, launch(ActivityProxy.newIntent(app, other)));
    }

    @Test
    public void aRingOnTheRightSitsAtThePortraitScreensRightEdge() {
        RingFloatProvider ring = (RingFloatProvider) FloatType.RING.getProvider(app);
        ring.setRingRight(true);
        ring.show();
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        View shown = null;
        // The last RingFloatView among the window manager's views is taken as the ring just shown.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            shown = view instanceof RingFloatView ? view : shown;
        }
        // The layout params are read before the ring is hidden.
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) shown.getLayoutParams();
        ring.hide();
        shadowOf(Looper.getMainLooper()).idle();
        int edge = app.getResources().getDimensionPixelSize(InfoflowResources.DimenRes.cl_infoflow_ring_edge_margin);
        // The ring's right side plus the edge margin must reach the screen width. For example,
        // with a 320 px screen, a 120 px ring and a 10 px margin, x must be 190.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, at.x + at.width + edge);
    }

    /** Flips push, vibration and side on the screen; opened again, it shows what was saved. */
    private void switchesAreSaved(Class<? extends ActivityProxy> screen, ActivityController<ProxyActivity> first) {
        Activity a = first.get();
        // The current states are read first, so the test holds whatever an earlier run saved.
        boolean pushOn = a.findViewById(InfoflowResources.IdRes.cl_infoflow_noti_switch).isSelected();
        boolean vibrateOn = a.findViewById(InfoflowResources.IdRes.cl_infoflow_btn_vibrate_switch).isSelected();
        boolean left = a.findViewById(InfoflowResources.IdRes.cl_infoflow_btn_left).isSelected();
        a.findViewById(InfoflowResources.IdRes.cl_infoflow_noti_switch_container).performClick();
        a.findViewById(InfoflowResources.IdRes.cl_infoflow_btn_vibrate).performClick();
        // The side button pressed is always the opposite of the current side, so the side flips.
        a.findViewById(left ? InfoflowResources.IdRes.cl_infoflow_btn_bar_right : InfoflowResources.IdRes.cl_infoflow_btn_bar_left).performClick();
        // The first screen is destroyed before the second opens, so the second shows the saved
        // values rather than the live views.
        first.pause().stop().destroy();

        Activity again = launch(ActivityProxy.newIntent(app, screen)).get();
        assertEquals(!pushOn, again.findViewById(InfoflowResources.IdRes.cl_infoflow_noti_switch).isSelected());
        // The push switch is checked in InfoFlowConfig as well as on the screen.
        assertEquals(!pushOn, InfoFlowConfig.getInstance(app).isUserPushSwitchOn());
        assertEquals(!vibrateOn, again.findViewById(InfoflowResources.IdRes.cl_infoflow_btn_vibrate_switch).isSelected());
        assertEquals(!left, again.findViewById(InfoflowResources.IdRes.cl_infoflow_btn_left).isSelected());
    }

    /** A video page opened from a notification, for a user who turned the feed off. */
    private ActivityController<ProxyActivity> videoFromNotification() throws Exception {
        // With the feed switched off, this is the user whom the back press is expected to offer
        // the feed to.
        InfoFlowConfig.getInstance(app).setUserSwitch(false);
        relatedVideosNext();
        VideoDetailActivity.startActivity(app, InfoPageType.FOR_YOU, videoItem().toString(), 2);
        return launchNext(VideoDetailActivity.class);
    }

    @Test
    public void backOnAVideoFromANotificationOffersTheFeedOncePerDay() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<ProxyActivity> video = videoFromNotification();
        video.get().onBackPressed();
        Dialog reopen = ShadowDialog.getLatestDialog();
        assertNotNull(reopen);
        assertTrue(reopen.isShowing());
        reopen.findViewById(InfoflowResources.IdRes.reopen_tip_btn_confirm).performClick();
        // Confirming must switch the feed back on and close the video page.
        assertTrue(InfoFlowConfig.getInstance(app).isUserSwitchOn());
        assertTrue(video.get().isFinishing());

        // Already offered today: back just leaves.
        ActivityController<ProxyActivity> second = videoFromNotification();
        // This is the second video page on the same day, so back must close it without a new
        // dialog.
        second.get().onBackPressed();
        assertTrue(second.get().isFinishing());
        assertNull(findShowing(reopen));
    }

    private static Dialog findShowing(Dialog old) {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Returns the latest dialog only when it is a different dialog from old and is showing;
        // otherwise it returns null.
        return latest != old && latest != null && latest.isShowing() ? latest : null;
    }
}
