// Stand-in for the maker's private A/B-test SDK request (its server can't be had). The answer
// comes from a local config on this machine: the JSON file abtest_center.json (abtest_center_test
// .json for the test entrance) in the app's files dir, an object keyed by config id whose values
// are the id's block {"abtest_id", "filter_id", "cfgs": [...]}. Only the requested ids present
// there are answered, in the server's reply shape; no file means a failed request. Like a
// network request, the answer comes later: it is posted to the main thread.
package com.cpcphone.abtestcenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cpcphone.abtestcenter.exception.ParamException;
import com.cs.statistic.StatisticsManager;
import com.cs.utils.net.request.THttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

public class a_2 {
    public static final int ERROR_NO_CONFIG = 404;
    public static final int ERROR_BAD_CONFIG = 500;

    private final a_3 mParams;

    private a_2(a_3 params) {
        mParams = params;
    }

    /** Reports that this user got a test group: kept as a row of the statistics SDK. */
    public static void a(Context context, int statisticId, int typeId, int abtestId, int filterId) {
        StatisticsManager.getInstance(context).uploadStaticData(statisticId, typeId,
                "abtest||" + typeId + "||" + abtestId + "||" + filterId);
    }

    private File configFile() {
        String name = mParams.mEntrance == a_3.a_4.TEST ? "abtest_center_test.json" : "abtest_center.json";
        return new File(mParams.mContext.getFilesDir(), name);
    }

    /** Where the answer is read from, with the request's parameters. */
    public String a() {
        return "file://" + configFile().getAbsolutePath() + "?cid=" + mParams.mCid + "&aid=" + mParams.mAbtestId
                + "&cversion=" + mParams.mVersion + "&local=" + mParams.mCountry + "&utm_source=" + mParams.mSource
                + "&user_from=" + mParams.mUserFrom + "&cdays=" + mParams.mCDays;
    }

    public void a(final b_2 callback) throws ParamException {
        if (mParams.mContext == null || mParams.mIds == null || mParams.mIds.length == 0) {
            throw new ParamException("context and config ids are required");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer(callback);
            }
        });
    }

    private void answer(b_2 callback) {
        THttpRequest request = new THttpRequest(a());
        File file = configFile();
        if (!file.exists()) {
            callback.a(request, ERROR_NO_CONFIG);
            return;
        }
        String text = null;
        try {
            text = read(file);
            JSONObject config = new JSONObject(text);
            JSONObject datas = new JSONObject();
            for (int id : mParams.mIds) {
                JSONObject block = config.optJSONObject(String.valueOf(id));
                if (block != null) {
                    datas.put("infos_" + id, block);
                }
            }
            JSONObject reply = new JSONObject();
            reply.put("success", true);
            reply.put("status", 200);
            reply.put("message", "ok");
            reply.put("datas", datas);
            callback.a(reply.toString());
        } catch (IOException | JSONException e) {
            callback.a(request, text, ERROR_BAD_CONFIG);
        }
    }

    private static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** The request's answer. */
    public interface b_2 {
        void a(String response);

        void a(THttpRequest request, String response, int errorCode);

        void a(THttpRequest request, int errorCode);
    }

    /** Builder of a request. */
    public static class a_3 {
        public enum a_4 {
            TEST, MAIN_PACKAGE
        }

        private int[] mIds;
        private int mCid;
        private int mAbtestId;
        private int mVersion;
        private String mCountry;
        private String mSource;
        private int mUserFrom;
        private a_4 mEntrance = a_4.MAIN_PACKAGE;
        private int mCDays;
        private String mAndroidId;
        private Context mContext;

        /** Config ids asked for. */
        public a_3 a(int[] ids) {
            mIds = ids;
            return this;
        }

        /** Product cid. */
        public a_3 a(int cid) {
            mCid = cid;
            return this;
        }

        /** A/B statistic id. */
        public a_3 b(int abtestId) {
            mAbtestId = abtestId;
            return this;
        }

        /** App version code. */
        public a_3 c(int version) {
            mVersion = version;
            return this;
        }

        /** Country. */
        public a_3 a(String country) {
            mCountry = country;
            return this;
        }

        /** Buy channel (utm source). */
        public a_3 b(String source) {
            mSource = source;
            return this;
        }

        /** User-from. */
        public a_3 d(int userFrom) {
            mUserFrom = userFrom;
            return this;
        }

        public a_3 a(a_4 entrance) {
            mEntrance = entrance;
            return this;
        }

        /** Days since install. */
        public a_3 e(int cDays) {
            mCDays = cDays;
            return this;
        }

        /** Android id. */
        public a_3 c(String androidId) {
            mAndroidId = androidId;
            return this;
        }

        public a_2 a(Context context) {
            mContext = context;
            return new a_2(this);
        }
    }
}
