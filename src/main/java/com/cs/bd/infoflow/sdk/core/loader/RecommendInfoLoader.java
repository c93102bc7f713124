/*
 * Concrete encrypted loaders for the recommend endpoint, exposed as shared instances per category
 * plus a video-only variant of the uncategorized feed. buildUrlAndBody fills a RecommendRequest
 * with common params, the module id, the refresh kind, click summaries, the category and
 * already-received ids. parseResponse turns the decrypted text into InfoItems. When the text comes
 * from a live request, it also saves the returned Firehose settings into InfoFlowConfig.
 */
package com.cs.bd.infoflow.sdk.core.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.cs.bd.infoflow.sdk.core.config.ClickRecorder;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowConfig;
import com.cs.bd.infoflow.sdk.core.loader.bean.CommonParams;
import com.cs.bd.infoflow.sdk.core.loader.bean.InfoItem;
import com.cs.bd.infoflow.sdk.core.loader.bean.RecommendRequest;
import com.cs.bd.infoflow.sdk.core.loader.bean.RecommendResponse;

import java.util.List;

import org.json.JSONObject;

public class RecommendInfoLoader extends EncryptedInfoLoader {

	/**
	 * A null category puts no category in the request, and getId returns null for these loaders.
	 */
	private static final Long FOR_YOU_CATEGORY = null;
	private static final Long FUNNY_CATEGORY = 46L;
	private static final Long ENTER_CATEGORY = 24L;
	private static final Long LIFESTYLE_CATEGORY = 47L;
	/**
	 * Each instance's TAG names both its preference keys and its cache file, so the tags must stay
	 * distinct.
	 */
	public static final RecommendInfoLoader FOR_YOU = new RecommendInfoLoader("ForYouInfoLoader", FOR_YOU_CATEGORY, false);
	public static final RecommendInfoLoader FUNNY = new RecommendInfoLoader("FunnyInfoLoader", FUNNY_CATEGORY);
	public static final RecommendInfoLoader ENTER = new RecommendInfoLoader("EnterInfoLoader", ENTER_CATEGORY);
	public static final RecommendInfoLoader LIFESTYLE = new RecommendInfoLoader("LifestyleInfoLoader", LIFESTYLE_CATEGORY);

	public static final RecommendInfoLoader ONLY_VIDEO_FOR_YOU = new RecommendInfoLoader("OnlyVideoForYouInfoLoader", FOR_YOU_CATEGORY, true);

	/**
	 * Built during class initialization from BASE_URL, so a system property override only takes
	 * effect if it is set before the loader classes first load.
	 */
	private static final String RECOMMEND_URL = BASE_URL + "/api/v1/info/recommend";
	private final boolean onlyVideo;

	RecommendInfoLoader(String tag, Long categoryId) {
		this(tag, categoryId, false);
	}

	RecommendInfoLoader(String tag, Long categoryId, boolean onlyVideo) {
		super(tag, categoryId);
		this.onlyVideo = onlyVideo;
	}

	@Override
	@SuppressLint("DefaultLocale")
	protected Pair<String, String> buildUrlAndBody(Context context, int refreshType) {
		String url = RECOMMEND_URL;

		// 获取 model id
		InfoFlowConfig config = InfoFlowConfig.getInstance(context);
		String moduleId = config.getVideoFlowModuleId();
		if (TextUtils.isEmpty(moduleId)) {
			// Used when the config holds no video flow module id.
			moduleId = "YOUR_MODULE_ID";
		}

		RecommendRequest json = new RecommendRequest();
		// 公共参数
		json.setCommonParams(CommonParams.create(context));
		// 对应SDK模块编号
		json.setModuleId(moduleId);
		// refreshType 0 is sent as 1 and any other value as 2; for example, 0 becomes 1 and 3
		// becomes 2.
		json.setRefreshType(refreshType == 0 ? 1 : 2);
		// 用户点击参数
		ClickRecorder clickRecorder = ClickRecorder.getInstance(context);
		Pair<JSONObject, JSONObject> clickSummary = clickRecorder.getClickSummary();
		json.setPrimaryClickSummary(clickSummary.first);
		json.setSecondaryClickSummary(clickSummary.second);
		// 分类ID
		json.setCategoryId(categoryId);
		// 已经收到的资讯Id
		json.setReceivedIds(clickRecorder.getReceivedIds());
		// Info type is 1 by default; the video-only loader switches it to 2.
		json.setInfoType(1);
		if (onlyVideo) {
			json.setInfoType(2);
		}

		String body = json.toString();
		return Pair.create(url, body);
	}

	@Override
	protected List<InfoItem> parseResponse(Context context, String bodyString, boolean refreshConfig) throws Throwable {
		RecommendResponse bean = RecommendResponse.parse(bodyString);

		// refreshConfig is true for live responses and false when the cache file is parsed, so
		// cached text never rewrites the Firehose config.
		if (refreshConfig && bean != null) {
			InfoFlowConfig config = InfoFlowConfig.getInstance(context);
			config.saveFirehoseConfig(bean.getFirehoseModuleId(), bean.getFirehoseIdentityPoolId(),
					bean.getFirehoseIdentityPoolIdRegion(), bean.getFirehoseRegion());
		}

		// Null when the text did not parse, which the caller reports as parsed=false.
		return bean != null ? bean.getInfoList() : null;
	}
}
