package com.cs.bd.infoflow.sdk.core.loader.bean;

import android.text.TextUtils;
import android.support.v4.util.LongSparseArray;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One news or video item of the feed. It is backed by its JSON object, the form the server sends,
 * the cache keeps and intents and notifications carry (toString()).
 */
public class InfoItem {
    public static final int TYPE_NEWS = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AD = 3;

    private final JSONObject json;

    public InfoItem(JSONObject json) {
        this.json = json;
    }

    public static InfoItem fromJsonString(String json) throws JSONException {
        return new InfoItem(new JSONObject(json));
    }

    /**
     * Null when the text is not an item's JSON.
     */
    public static InfoItem fromJson(String json) {
        try {
            return !TextUtils.isEmpty(json) ? fromJsonString(json) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public static InfoItem parse(String json) {
        return fromJson(json);
    }

    /**
     * The items of a JSON array; entries that are not objects are skipped.
     */
    public static List<InfoItem> parseList(JSONArray array) {
        List<InfoItem> list = new ArrayList<>();
        int size = array != null ? array.length() : 0;
        for (int i = 0; i < size; i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(new InfoItem(item));
            }
        }
        return list;
    }

    public String getId() {
        return json.optString("info_id", null);
    }

    /** The id under the names the list and statistics code use. */
    public String getItemId() {
        return getId();
    }

    public String getRecordId() {
        return getId();
    }

    public String getStatInfo() {
        return getId();
    }

    /** The JSON object itself. */
    public JSONObject getRawData() {
        return json;
    }

    public JSONObject getData() {
        return json;
    }

    public Long getInfoId() {
        return json.has("info_id") ? json.optLong("info_id") : null;
    }

    public int getType() {
        return json.optInt("type", TYPE_NEWS);
    }

    public boolean isNews() {
        return getType() == TYPE_NEWS;
    }

    public boolean isVideo() {
        return getType() == TYPE_VIDEO;
    }

    public boolean isAd() {
        return getType() == TYPE_AD;
    }

    /** Neither news, video nor ad. */
    public boolean isOther() {
        return !isNews() && !isVideo() && !isAd();
    }

    /**
     * A usable item has an id, a title and a link to open.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(getId()) && !TextUtils.isEmpty(getTitle())
                && (isVideo() ? !TextUtils.isEmpty(getVideoUrl()) : !TextUtils.isEmpty(getContentUrl()));
    }

    public String getTitle() {
        return json.optString("title", null);
    }

    public String getDescription() {
        return json.optString("description", null);
    }

    public String getSource() {
        return json.optString("source", null);
    }

    public String getSourceName() {
        return getSource();
    }

    /** The channel (category) the item was served under. */
    public String getChannel() {
        return json.optString("channel", null);
    }

    /**
     * Publish time in milliseconds.
     */
    public long getPublishTime() {
        return json.optLong("publish_time");
    }

    /**
     * The first image, the cover.
     */
    public String getImageUrl() {
        List<String> images = getImages();
        return images.isEmpty() ? null : images.get(0);
    }

    public List<String> getImages() {
        List<String> list = new ArrayList<>();
        JSONArray images = json.optJSONArray("images");
        int size = images != null ? images.length() : 0;
        for (int i = 0; i < size; i++) {
            String url = images.optString(i, null);
            if (!TextUtils.isEmpty(url)) {
                list.add(url);
            }
        }
        return list;
    }

    public int getImageCount() {
        return getImages().size();
    }

    public boolean hasImage() {
        return getImageCount() > 0;
    }

    /**
     * The article page of a news item.
     */
    public String getContentUrl() {
        return json.optString("content_url", null);
    }

    public String getNewsUrl() {
        return getContentUrl();
    }

    public String getLink() {
        return getContentUrl();
    }

    public String getVideoUrl() {
        return json.optString("video_url", null);
    }

    public String getUrl() {
        return getVideoUrl();
    }

    /**
     * Video length in seconds.
     */
    public long getDuration() {
        return json.optLong("duration");
    }

    public long getLikeCount() {
        return json.optLong("like_count");
    }

    public InfoItem setLikeCount(long count) {
        put("like_count", count);
        return this;
    }

    public boolean isLiked() {
        return json.optBoolean("liked");
    }

    public InfoItem setLiked(boolean liked) {
        put("liked", liked);
        return this;
    }

    /**
     * The item's label ids with their names, counted by the click records.
     */
    public LongSparseArray<String> getLongIds() {
        LongSparseArray<String> ids = new LongSparseArray<>();
        JSONArray labels = json.optJSONArray("labels");
        int size = labels != null ? labels.length() : 0;
        for (int i = 0; i < size; i++) {
            JSONObject label = labels.optJSONObject(i);
            if (label != null && label.has("id")) {
                ids.put(label.optLong("id"), label.optString("name"));
            }
        }
        return ids;
    }

    /**
     * How many related items to ask for when this item is the request of a related list.
     */
    public int getRequestCount() {
        return json.optInt("request_count", 10);
    }

    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignore) {
            // keys are fixed names and values plain, so put does not fail
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
