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
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.cs.bd.commerce.util.encrypt.DesUtil;
import com.cs.bd.infoflow.sdk.InfoFlowSdk;
import com.cs.bd.infoflow.sdk.core.EnvParams;
import com.cs.bd.infoflow.sdk.core.InfoPageType;
import com.cs.bd.infoflow.sdk.core.InfoflowResources;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.loader.bean.InfoItem;
import com.cs.bd.infoflow.sdk.core.view.base.ActivityProxy;
import com.cs.bd.infoflow.sdk.core.view.base.ProxyActivity;
import com.cs.bd.infoflow.sdk.core.view.news.NewsDetailActivity;
import com.cs.bd.infoflow.sdk.core.view.video.VideoDetailActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The feed SDK's screens, started the way the host starts them (InfoFlowSdk), all hosted by
 * ProxyActivity. The content server is a local one answering in the SDK's encrypted format.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest {

    private static final String KEY = "CHANGEME";

    /**
     * One local server for the whole class: the SDK keeps its loaders (and the address they were
     * built with) for the life of the process, as it does on a device.
     */
    private static HttpServer server;
    private static String base;

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        InfoFlowSdk.getInstance(app).setup(new EnvParams.Builder().setCid("1").setChannel(200).build());
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                byte[] body;
                int code = 200;
                String path = exchange.getRequestURI().getPath();
                if (path.endsWith("/info/recommend") || path.endsWith("/info/sec/recommend")) {
                    // The feed gets a news and a video item; a video's related list gets videos.
                    body = DesUtil.encryptDesSafe(KEY, reply(path.contains("/sec/")).toString())
                            .getBytes(StandardCharsets.UTF_8);
                } else {
                    code = 404;
                    body = new byte[0];
                }
                exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The content server's address: this machine.
            Class<?> loader = Class.forName("com.cs.bd.infoflow.sdk.core.loader.EncryptedInfoLoader");
            Field url = loader.getDeclaredField("BASE_URL");
            url.setAccessible(true);
            url.set(null, base);
        }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private JSONObject newsItem() throws Exception {
        return new JSONObject().put("info_id", "101").put("type", 1).put("title", "Morning run tips")
                .put("source", "Daily").put("images", new JSONArray().put(base + "/img/101.png"))
                .put("content_url", base + "/news/101");
    }

    private JSONObject videoItem() throws Exception {
        return new JSONObject().put("info_id", "202").put("type", 2).put("title", "Ten minute stretch")
                .put("source", "Clips").put("images", new JSONArray().put(base + "/img/202.png"))
                .put("video_url", base + "/video?id=abc202").put("duration", 61).put("like_count", 5);
    }

    private JSONObject reply(boolean related) {
        try {
            return new JSONObject().put("status", 200).put("infos", related
                    ? new JSONArray().put(videoItem().put("info_id", "203"))
                    : new JSONArray().put(newsItem()).put(videoItem()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, while the local server answers. */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private ActivityController<ProxyActivity> launch(Intent intent) {
        return Robolectric.buildActivity(ProxyActivity.class, intent).setup().visible();
    }

    private ActivityController<ProxyActivity> launchNext(Class<? extends ActivityProxy> expected) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getCanonicalName(), next.getStringExtra("activity_proxy_class_path"));
        return launch(next);
    }

    private RecyclerView openFeed(ActivityController<ProxyActivity>[] holder) throws Exception {
        InfoFlowSdk.getInstance(app).open(app);
        ActivityController<ProxyActivity> feed = launchNext(InfoFlowActivity.class);
        holder[0] = feed;
        InfoFlowMainView main = (InfoFlowMainView) feed.get().findViewById(InfoflowResources.IdRes.cl_infoflow_tabLayout).getParent().getParent();
        final RecyclerView list = main.getViewPager().getPageView(InfoPageType.FOR_YOU)
                .findViewById(InfoflowResources.IdRes.recyclerView_infoFlow);
        idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        return list;
    }

    @Test
    public void openShowsTheFeedWithTheServersItems() throws Exception {
        @SuppressWarnings("unchecked")
        ActivityController<ProxyActivity>[] feed = new ActivityController[1];
        RecyclerView list = openFeed(feed);
        View newsRow = list.getChildAt(0);
        assertEquals("Morning run tips", ((android.widget.TextView) newsRow.findViewById(InfoflowResources.IdRes.tv_info_item_title)).getText().toString());
        View videoRow = list.getChildAt(1);
        assertEquals("Ten minute stretch", ((android.widget.TextView) videoRow.findViewById(InfoflowResources.IdRes.tv_info_item_title)).getText().toString());
        assertEquals(4, ((android.view.ViewGroup) feed[0].get().findViewById(InfoflowResources.IdRes.cl_infoflow_tabContainer)).getChildCount());
    }

    @Test
    public void newsRowOpensTheDetailPage() throws Exception {
        @SuppressWarnings("unchecked")
        ActivityController<ProxyActivity>[] feed = new ActivityController[1];
        RecyclerView list = openFeed(feed);
        list.getChildAt(0).performClick();
        Activity detail = launchNext(NewsDetailActivity.class).get();
        WebView web = detail.findViewById(InfoflowResources.IdRes.web_news_detail_content);
        assertEquals(base + "/news/101", shadowOf(web).getLastLoadedUrl());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void videoRowOpensTheVideoPage() throws Exception {
        @SuppressWarnings("unchecked")
        ActivityController<ProxyActivity>[] feed = new ActivityController[1];
        RecyclerView list = openFeed(feed);
        list.getChildAt(1).performClick();
        Intent next = shadowOf(app).peekNextStartedActivity();
        InfoItem sent = InfoItem.fromJson(next.getStringExtra("bean_json"));
        assertEquals("202", sent.getId());
        Activity video = launchNext(VideoDetailActivity.class).get();
        assertFalse(video.isFinishing());
        RecyclerView videos = video.findViewById(InfoflowResources.IdRes.video_info);
        assertEquals("202", ((InfoItem) ((com.cs.bd.infoflow.sdk.core.widget.adapter.MultiItemAdapter) videos.getAdapter()).getItem(0)).getId());
    }

    @Test
    public void backOnTheFeedAsksToLeave() throws Exception {
        @SuppressWarnings("unchecked")
        ActivityController<ProxyActivity>[] feed = new ActivityController[1];
        openFeed(feed);
        feed[0].get().onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(feed[0].get().isFinishing());
        // "Do not ask again", then leave.
        ask.findViewById(InfoflowResources.IdRes.cl_inflfow_exit_no_more_reminded_container).performClick();
        ask.findViewById(InfoflowResources.IdRes.cl_infoflow_dlg_btn_leave).performClick();
        assertTrue(feed[0].get().isFinishing());
        assertFalse(InfoFlowConfig.getInstance(app).needShowLeaveAlert());
    }

    @Test
    public void settingsScreensSaveTheirSwitches() throws Exception {
        @SuppressWarnings("unchecked")
        ActivityController<ProxyActivity>[] feed = new ActivityController[1];
        openFeed(feed);
        feed[0].get().findViewById(InfoflowResources.IdRes.cl_infoflow_main_setting).performClick();
        Activity settings = launchNext(InfoFlowSettingActivity.class).get();
        settings.findViewById(InfoflowResources.IdRes.cl_infoflow_goto_bar).performClick();
        ActivityController<ProxyActivity> bar = launchNext(InfoFlowBarSettingActivity.class);
        View vibrate = bar.get().findViewById(InfoflowResources.IdRes.cl_infoflow_btn_vibrate_switch);
        boolean vibrateOn = vibrate.isSelected();
        assertTrue(bar.get().findViewById(InfoflowResources.IdRes.cl_infoflow_noti_switch).isSelected());
        bar.get().findViewById(InfoflowResources.IdRes.cl_infoflow_noti_switch_container).performClick();
        bar.get().findViewById(InfoflowResources.IdRes.cl_infoflow_btn_vibrate).performClick();
        bar.get().findViewById(InfoflowResources.IdRes.cl_infoflow_btn_bar_left).performClick();
        bar.pause().stop().destroy();

        Activity again = launch(ActivityProxy.newIntent(app, InfoFlowBarSettingActivity.class)).get();
        assertFalse(again.findViewById(InfoflowResources.IdRes.cl_infoflow_noti_switch).isSelected());
        assertEquals(!vibrateOn, again.findViewById(InfoflowResources.IdRes.cl_infoflow_btn_vibrate_switch).isSelected());
        assertTrue(again.findViewById(InfoflowResources.IdRes.cl_infoflow_btn_left).isSelected());
        assertFalse(InfoFlowConfig.getInstance(app).isUserPushSwitchOn());

        ActivityController<ProxyActivity> ring = launch(ActivityProxy.newIntent(app, InfoFlowRingSettingActivity.class));
        boolean ringVibrate = ring.get().findViewById(InfoflowResources.IdRes.cl_infoflow_btn_vibrate_switch).isSelected();
        ring.get().findViewById(InfoflowResources.IdRes.cl_infoflow_btn_vibrate).performClick();
        ring.get().findViewById(InfoflowResources.IdRes.cl_infoflow_noti_switch_container).performClick();
        ring.pause().stop().destroy();
        Activity ringAgain = launch(ActivityProxy.newIntent(app, InfoFlowRingSettingActivity.class)).get();
        assertEquals(!ringVibrate, ringAgain.findViewById(InfoflowResources.IdRes.cl_infoflow_btn_vibrate_switch).isSelected());
        assertTrue(ringAgain.findViewById(InfoflowResources.IdRes.cl_infoflow_noti_switch).isSelected());
    }

    /** A video page opened from a notification, for a user who turned the feed off. */
    private ActivityController<ProxyActivity> videoFromNotification() throws Exception {
        InfoFlowConfig.getInstance(app).setUserSwitch(false);
        VideoDetailActivity.startActivity(app, InfoPageType.FOR_YOU, videoItem().toString(), 2);
        return launchNext(VideoDetailActivity.class);
    }

    @Test
    public void backOnAVideoFromANotificationOffersTheFeedOncePerDay() throws Exception {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        ActivityController<ProxyActivity> video = videoFromNotification();
        video.get().onBackPressed();
        Dialog reopen = ShadowDialog.getLatestDialog();
        assertNotNull(reopen);
        assertTrue(reopen.isShowing());
        reopen.findViewById(InfoflowResources.IdRes.reopen_tip_btn_confirm).performClick();
        assertTrue(InfoFlowConfig.getInstance(app).isUserSwitchOn());
        assertTrue(video.get().isFinishing());

        // Already offered today: back just leaves.
        ActivityController<ProxyActivity> second = videoFromNotification();
        second.get().onBackPressed();
        assertTrue(second.get().isFinishing());
        assertNull(findShowing(reopen));
    }

    private static Dialog findShowing(Dialog old) {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != old && latest != null && latest.isShowing() ? latest : null;
    }
}
