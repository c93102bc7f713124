/*
 * Holds one video watch session as a row of the watch_properties_v2 table: ids, start and end
 * times, duration and list position. The database annotations map each field to a column, and Gson
 * maps each field to a JSON key. Times and duration are kept as strings and are not checked or
 * parsed here. Most setters return the object for chaining, and toString renders the record as
 * JSON-like text.
 */
package com.cs.bd.infoflow.sdk.core.db;

import com.google.gson.annotations.SerializedName;

import core.xmate.db.annotation.Column;
import core.xmate.db.annotation.Table;

@Table(name = WatchPropertiesV2.TABLE)
public class WatchPropertiesV2 {
    public static final String TABLE = "watch_properties_v2";
    /**
     * Matches InfoFlowDb.UpgradeToV2, which creates this table.
     */
    public static final int VER = 2;
    public static final String COL_WATCH_ID = "watch_id";
    public static final String COL_VIDEO_ID = "video_id";
    public static final String COL_CATEGORY_ID = "category_id";
    public static final String COL_MODULE_ID = "module_id";
    public static final String COL_START_TIME = "start_time";
    public static final String COL_END_TIME = "end_time";
    public static final String COL_DURATION = "duration";
    public static final String COL_POSITION = "position";

    /**
     * The generated primary key sits in a field named action_id but is stored in the watch_id
     * column; lacking a SerializedName, it uses the JSON key action_id.
     */
    @Column(name = COL_WATCH_ID, isId = true, autoGen = true)
    private long action_id;
    @Column(name = COL_VIDEO_ID)
    @SerializedName(COL_VIDEO_ID)
    private String video_id;
    @Column(name = COL_MODULE_ID)
    @SerializedName(COL_MODULE_ID)
    private String module_id;
    @Column(name = COL_START_TIME)
    @SerializedName(COL_START_TIME)
    private String start_time;
    @Column(name = COL_END_TIME)
    @SerializedName(COL_END_TIME)
    private String end_time;
    @Column(name = COL_DURATION)
    @SerializedName(COL_DURATION)
    private String duration;
    /**
     * The field spelled cagegory_id maps to the category_id column and JSON key, while toString
     * labels it cagegory_id, so the two outputs use different keys.
     */
    @Column(name = COL_CATEGORY_ID)
    @SerializedName(COL_CATEGORY_ID)
    private String cagegory_id;
    @Column(name = COL_POSITION)
    @SerializedName(COL_POSITION)
    private int position;

    public WatchPropertiesV2() {
    }

    /**
     * Leaves the id at 0 for the database; the strings run video, module, category, start, end,
     * duration, so an ordering slip still compiles.
     */
    public WatchPropertiesV2(String video_id, String module_id, String cagegory_id, String start_time, String end_time, String duration, int position) {
        this.video_id = video_id;
        this.module_id = module_id;
        this.start_time = start_time;
        this.end_time = end_time;
        this.duration = duration;
        this.cagegory_id = cagegory_id;
        this.position = position;
    }

    /**
     * Same order as above with the id in front; module precedes category here, unlike the id
     * constructor of ActionPropertiesV2.
     */
    public WatchPropertiesV2(long action_id, String video_id, String module_id, String cagegory_id, String start_time, String end_time, String duration, int position) {
        this.action_id = action_id;
        this.video_id = video_id;
        this.module_id = module_id;
        this.start_time = start_time;
        this.end_time = end_time;
        this.duration = duration;
        this.cagegory_id = cagegory_id;
        this.position = position;
    }

    public String getCagegory_id() {
        return cagegory_id;
    }

    /**
     * Returns nothing, unlike the other setters, so it cannot be chained.
     */
    public void setCagegory_id(String cagegory_id) {
        this.cagegory_id = cagegory_id;
    }

    public long getAction_id() {
        return action_id;
    }

    public WatchPropertiesV2 setAction_id(long action_id) {
        this.action_id = action_id;
        return this;
    }

    public String getVideo_id() {
        return video_id;
    }

    public WatchPropertiesV2 setVideo_id(String video_id) {
        this.video_id = video_id;
        return this;
    }

    public String getModule_id() {
        return module_id;
    }

    public WatchPropertiesV2 setModule_id(String module_id) {
        this.module_id = module_id;
        return this;
    }

    public String getStart_time() {
        return start_time;
    }

    public WatchPropertiesV2 setStart_time(String start_time) {
        this.start_time = start_time;
        return this;
    }

    public String getEnd_time() {
        return end_time;
    }

    public WatchPropertiesV2 setEnd_time(String end_time) {
        this.end_time = end_time;
        return this;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Duration is free text; this class sets no unit or format for it.
     */
    public WatchPropertiesV2 setDuration(String duration) {
        this.duration = duration;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public WatchPropertiesV2 setPosition(int position) {
        this.position = position;
        return this;
    }

    @Override
    public String toString() {
        // Duration is quoted as text while position is bare; values are not escaped, and a null
        // string prints as "null".
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"action_id\":").append(action_id);
        sb.append(",\"video_id\":\"").append(video_id).append('"');
        sb.append(",\"module_id\":\"").append(module_id).append('"');
        sb.append(",\"cagegory_id\":\"").append(cagegory_id).append('"');
        sb.append(",\"start_time\":\"").append(start_time).append('"');
        sb.append(",\"end_time\":\"").append(end_time).append('"');
        sb.append(",\"duration\":\"").append(duration).append('"');
        sb.append(",\"position\":").append(position);
        sb.append('}');
        return sb.toString();
    }
}
