// Stand-in for the maker's commerce RetrofitRequest: one call to a full URL through the real
// retrofit, with a raw body and a raw ResponseBody callback.
package com.cs.bd.commerce.util.retrofit;

import android.content.Context;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class RetrofitRequest {
    public enum Method {
        get, post
    }

    interface Service {
        @GET
        Call<ResponseBody> get(@Url String url);

        @POST
        Call<ResponseBody> post(@Url String url, @Body RequestBody body);
    }

    private final String mUrl;
    private final Method mMethod;
    private RequestBody mBody;
    private Callback<ResponseBody> mCallback;

    public RetrofitRequest(String url, Method method) {
        mUrl = url;
        mMethod = method;
    }

    public RetrofitRequest setRequestBody(RequestBody body) {
        mBody = body;
        return this;
    }

    public RetrofitRequest setCallback(Callback<ResponseBody> callback) {
        mCallback = callback;
        return this;
    }

    public void enqueue(Context context) {
        HttpUrl url = HttpUrl.parse(mUrl);
        if (url == null) {
            if (mCallback != null) {
                mCallback.onFailure(null, new IllegalArgumentException("Bad url: " + mUrl));
            }
            return;
        }
        Service service = new Retrofit.Builder().baseUrl(url.resolve("/")).build().create(Service.class);
        Call<ResponseBody> call = mMethod == Method.post
                ? service.post(mUrl, mBody != null ? mBody : RequestBody.create(null, new byte[0]))
                : service.get(mUrl);
        call.enqueue(mCallback);
    }
}
