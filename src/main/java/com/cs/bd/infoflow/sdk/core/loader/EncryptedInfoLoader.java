/*
 * Adds DES encryption around the remote loader. Subclasses supply a URL and a plain JSON body;
 * buildRequest encrypts the body and posts it. parseResponse decrypts the returned text before the
 * subclass turns it into InfoItem lists. The server base URL is picked once in a static block,
 * from the environment helper or an encoded default, and a system property can override it.
 * Received items are passed to ClickRecorder so that later requests can report their ids.
 */
package com.cs.bd.infoflow.sdk.core.loader;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.cs.bd.commerce.util.encrypt.DesUtil;
import com.cs.bd.commerce.util.retrofit.RetrofitRequest;
import com.cs.bd.infoflow.sdk.core.config.ClickRecorder;
import com.cs.bd.infoflow.sdk.core.loader.bean.InfoItem;
import com.cs.bd.infoflow.sdk.core.util.Base64Util;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.wrapper.IEnvHelper;
import com.cs.bd.infoflow.sdk.core.wrapper.Wrappers;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.BufferedSink;

import retrofit2.Response;

/**
 * 自带加密功能的基类
 */

public abstract  class EncryptedInfoLoader extends RemoteInfoLoader<InfoItem> {

	/**
	 * Set once in the static initializer; subclasses build their endpoint constants from it during
	 * their own class initialization, which runs after this one.
	 */
	protected static String BASE_URL;
	/**
	 * Null means the loader has no category, and getId then returns null.
	 */
	protected final Long categoryId;

	static {
		if (Wrappers.get(IEnvHelper.class).isCsPackage()) {
			BASE_URL = "https://api.infoflow.example";
		} else {
			// Trimmed and stripped of newlines so that a trailing line break in the decoded text
			// never ends up inside request URLs.
			BASE_URL = Base64Util.decodeBase64("aHR0cHM6Ly92ZGZjb3JlLmdvZm9yYW5kcm9pZC5jb20K").trim().replace("\n", "");
		}
		// A content server on this machine (a local replacement) takes the built-in one's place
		// when the system property "infoflow.server" names it.
		String server = System.getProperty("infoflow.server");
		if (!TextUtils.isEmpty(server)) {
			BASE_URL = server;
		}
	}
    @Override
    public String getId() {
        return categoryId != null ? categoryId.toString() : null;
    }
    EncryptedInfoLoader(String tag) {
		this(tag, null);
	}

	EncryptedInfoLoader(String tag, Long categoryId) {
		super(tag);
		this.categoryId = categoryId;
	}

	@Override
	protected final RetrofitRequest buildRequest(Context context, int refreshType) {
		Pair<String, String> urlAndBody = buildUrlAndBody(context, refreshType);
		String url = urlAndBody.first;
		String body = urlAndBody.second;

		InfoFlowLog.debug(TAG, "prepare: url:" + url);
		InfoFlowLog.debug(TAG, "prepare: body=" + body);

		// The encrypted string, not the plain body, is what goes on the wire; the same key
		// decrypts the response in parseResponse.
		final String encrypted = DesUtil.encryptDesSafe("CHANGEME", body);

		RetrofitRequest request = new RetrofitRequest(url, RetrofitRequest.Method.post);
		request.setRequestBody(new RequestBody() {
			@Override
			public MediaType contentType() {
				return MediaType.parse("application/json");
			}

			@Override
			public void writeTo(BufferedSink sink) throws IOException {
				// Writes the encrypted text as UTF-8; the value was made final so this anonymous
				// body can capture it.
				sink.writeUtf8(encrypted);
			}
		});
		return request;
	}

	/**
	 * 返回请求地址和明文json
	 */
	protected abstract Pair<String, String> buildUrlAndBody(Context context, int refreshType);

	@Override
	protected String parseResponse(Response<ResponseBody> resp) throws Throwable {
		String bodyString = super.parseResponse(resp);
		// A null or empty body is returned unchanged, without decryption.
		if (!TextUtils.isEmpty(bodyString)) {
			// 解析DES加密数据
			bodyString = DesUtil.decryptDesSafe("CHANGEME", bodyString);
			InfoFlowLog.verbose(TAG, "parse: 解密数据=" + bodyString);
		}
		return bodyString;
	}

	@Override
	protected void onRequestFailure(Throwable t) {
		super.onRequestFailure(t);
	}

	@Override
	protected void onLoaded(Context context, List<InfoItem> datum) {
		super.onLoaded(context, datum);
		// Runs after the base hook and records the received items, so later request bodies can
		// list their ids.
		ClickRecorder.getInstance(context).recordReceived(datum);
	}
}
