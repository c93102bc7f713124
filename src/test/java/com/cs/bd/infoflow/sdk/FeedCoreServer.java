package com.cs.bd.infoflow.sdk;

import android.content.Context;
import com.cs.bd.commerce.util.encrypt.DesUtil;
import com.cs.bd.infoflow.sdk.core.EnvParams;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.noti.NotiManager;
import com.cs.bd.infoflow.sdk.core.wrapper.IEnvHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.Wrappers;
import com.lannera.workout.exercise.MainLooper;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The feed SDK's servers on 127.0.0.1 for the tests (content, AB file, geo lookup, Firehose), and
 * setting the SDK up against them. One server for the whole run: the loaders fix their base URL
 * when their class loads.
 */
public final class FeedCoreServer {
    public static final String DES_KEY = "CHANGEME";
    private static MockWebServer server;
    private static final List<RecordedRequest> REQUESTS = new ArrayList<>();
    /** The next content reply's JSON (before encryption); null answers with an error status. */
    public static volatile String contentReply;

    private FeedCoreServer() {
    }

    public static synchronized String url() {
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    synchronized (REQUESTS) {
                        REQUESTS.add(request);
                    }
                    String path = request.getPath();
                    if (path.startsWith("/api/v1/info/")) {
                        String reply = contentReply;
                        return reply == null ? new MockResponse().setResponseCode(500)
                                : new MockResponse().setBody(DesUtil.encryptDesSafe(DES_KEY, reply));
                    } else if (path.startsWith("/firehose")) {
                        return new MockResponse().setBody("{}");
                    }
                    return new MockResponse().setBody("{\"city_name\":\"Lyon\",\"region_name\":\"ARA\",\"query\":\"127.0.0.1\",\"isp\":\"local\"}");
                }
            });
            try {
                server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            String base = "http://127.0.0.1:" + server.getPort();
            System.setProperty("infoflow.server", base);
            System.setProperty("infoflow.location.server", base + "/");
            System.setProperty("aws.firehose.endpoint", base + "/firehose");
        }
        return "http://127.0.0.1:" + server.getPort();
    }

    public static List<RecordedRequest> requests(String pathPrefix) {
        List<RecordedRequest> list = new ArrayList<>();
        synchronized (REQUESTS) {
            for (RecordedRequest r : REQUESTS) {
                if (r.getPath().startsWith(pathPrefix)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    /** A feed page reply with the given items and Firehose settings. */
    public static String page(JSONObject... items) throws Exception {
        return new JSONObject().put("status", 200).put("infos", new JSONArray(java.util.Arrays.asList(items)))
                .put("firehose", new JSONObject().put("module_id", "m-1").put("identity_pool_id", "us-east-1:pool")
                        .put("identity_pool_region", "us-east-1").put("region", "us-west-2")).toString();
    }

    public static JSONObject news(long id, String title) throws Exception {
        return new JSONObject().put("info_id", id).put("type", 1).put("title", title).put("source", "src")
                .put("content_url", "http://127.0.0.1/news/" + id)
                .put("labels", new JSONArray().put(new JSONObject().put("id", 7).put("name", "sport")));
    }

    /** The AB block of bid 339: server switch, push switch and the push hours. */
    public static JSONObject abConfig(int... hours) throws Exception {
        JSONObject push = new JSONObject().put("outside_push_switch", "1").put("push_style", "1");
        String[] keys = {"first_show_time", "second_show_time", "third_show_time", "fourth_show_time", "fifth_show_time"};
        for (int i = 0; i < hours.length; i++) {
            push.put(keys[i], hours[i]);
        }
        JSONObject cfg = new JSONObject().put("status", 2).put("info_style", "2")
                .put("new_msg_config", new JSONArray().put(push))
                .put("content_request_id", new JSONArray().put(new JSONObject().put("content_id", "module-9")));
        return new JSONObject().put("339", new JSONObject().put("cfgs", new JSONArray().put(cfg)));
    }

    /** Writes the host AB SDK's local answer into the files dir of the host context. */
    public static void writeAb(Context context, JSONObject config) throws Exception {
        File file = new File(context.getFilesDir(), "abtest_center.json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(config.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    public static EnvParams params() {
        return new EnvParams.Builder().setCid("71").setChannel(200).setBuyChannel("organic")
                .setStatProductId(105).setUserFrom(1).setLogEnable(false).build();
    }

    /**
     * Sets the SDK up (once per run; later calls only hand on the params, which forces the AB
     * request) and waits for the AB config to be saved.
     */
    public static Context setUp(Context app, int... abHours) throws Exception {
        url();
        IEnvHelper env = Wrappers.getSafe(IEnvHelper.class);
        Context host = env != null ? env.getHostContext() : app;
        writeAb(host, abConfig(abHours));
        InfoFlowConfig.getInstance(host).setLastConfigTimeMillis(0);
        InfoFlowSdk.getInstance(app).setup(params());
        host = Wrappers.get(IEnvHelper.class).getHostContext();
        final InfoFlowConfig config = InfoFlowConfig.getInstance(host);
        MainLooper.waitFor("the AB config", 500, 0, () -> config.getLastConfigTimeMillis() > 0);
        // A push preparation of an earlier test whose answer went with that test's main looper
        // would leave the manager busy for good.
        java.lang.reflect.Field processing = NotiManager.class.getDeclaredField("processing");
        processing.setAccessible(true);
        processing.set(NotiManager.getInstance(host), false);
        return host;
    }
}
