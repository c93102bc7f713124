/*
 * Builds an AB SDK request for one bid from the host environment and hands the reply to an
 * IAbCallback. Each start call builds the request anew, reading the CID, buy channel, user source
 * and server choice from IEnvHelper at that moment. A successful reply passes through toSdkForm
 * before reaching onFinish. SDK errors reach onException with their error code, and a request that
 * cannot be built reports REASON_PARAM.
 */
package com.cs.bd.infoflow.sdk.impl;

import android.content.Context;
import com.cpcphone.abtestcenter.a_2;
import com.cpcphone.abtestcenter.exception.ParamException;
import com.cs.bd.commerce.util.AppUtils;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.wrapper.IAbHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.IEnvHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.Wrappers;
import com.cs.utils.net.request.THttpRequest;
import java.util.Locale;
import org.json.JSONObject;

/**
 * Requests one bid's AB config through the host's AB SDK. Its reply keys the bid's block as
 * datas.infos_&lt;bid&gt;; the callback gets it as datas.infos, the form InfoFlowConfig reads.
 */
public class AbHelper implements IAbHelper {
    /**
     * Reported when the request cannot be built, either from a ParamException or a bid that is not
     * a number.
     */
    public static final int REASON_PARAM = 1;
    public static final int REASON_NET = 2;

    @Override
    public IAbHandler newHandler(final Context context, final String bid, final IAbCallback callback) {
        return new IAbHandler() {
            @Override
            public void start() {
                IEnvHelper env = Wrappers.get(IEnvHelper.class);
                // Read once so the null check and the value come from the same call.
                Integer userFrom = env.getUserFrom();
                try {
                    // The bid goes in twice: once as a one-element array and once alone, both
                    // parsed strictly, so a non-numeric bid throws and ends in REASON_PARAM. The
                    // CID is parsed leniently. A null user source is sent as 0, and the test flag
                    // chooses between the TEST and MAIN_PACKAGE values.
                    a_2 request = new a_2.a_3()
                            .a(new int[]{Integer.parseInt(bid)})
                            .a(parseInt(env.getCID()))
                            .b(Integer.parseInt(bid))
                            .c(AppUtils.getAppVersionCode(context))
                            .a(Locale.getDefault().getCountry())
                            .b(env.getClientBuychannel())
                            .d(userFrom != null ? userFrom : 0)
                            .a(env.isTestServer() ? a_2.a_3.a_4.TEST : a_2.a_3.a_4.MAIN_PACKAGE)
                            .a(context);
                    // The three callbacks are told apart by their parameters. The one taking a
                    // single response string is the success path. The other two pass on the SDK's
                    // errorCode unchanged.
                    request.a(new a_2.b_2() {
                        @Override
                        public void a(String response) {
                            // Converted before handing over, so the callback always finds the
                            // bid's block under datas.infos.
                            callback.onFinish(bid, toSdkForm(bid, response));
                        }

                        @Override
                        public void a(THttpRequest request, String response, int errorCode) {
                            callback.onException(bid, errorCode);
                        }

                        @Override
                        public void a(THttpRequest request, int errorCode) {
                            callback.onException(bid, errorCode);
                        }
                    });
                } catch (ParamException | NumberFormatException e) {
                    // Logged, then reported, so the caller always hears back even when no request
                    // was made.
                    InfoFlowLog.debugWithThrowable("AbHelper", "start: ", e);
                    callback.onException(bid, REASON_PARAM);
                }
            }
        };
    }

    /**
     * Null or non-numeric text gives 0 instead of throwing. For example, "abc" becomes 0.
     */
    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * For bid "123", a reply whose datas object holds only infos_123 gains an infos entry with the
     * same value. An existing infos key is left as it is.
     */
    static String toSdkForm(String bid, String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject datas = json.optJSONObject("datas");
            // A reply with no datas object, or with no infos_ key for this bid, comes back
            // re-serialised but otherwise unchanged.
            if (datas != null && !datas.has("infos") && datas.has("infos_" + bid)) {
                datas.put("infos", datas.get("infos_" + bid));
            }
            return json.toString();
        } catch (Throwable e) {
            // Text that does not parse as JSON is passed on exactly as received.
            return response;
        }
    }
}
