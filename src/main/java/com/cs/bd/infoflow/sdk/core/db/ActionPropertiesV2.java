/*
 * Holds one user action on a video as a row of the action_properties_v2 table. It has the same
 * fields as ActionPropertiesV1 plus an int position. The database annotations map each field to a
 * column, and Gson maps each field to a JSON key. Chainable setters edit the record, and toString
 * renders it as JSON-like text including the id.
 */
package com.cs.bd.infoflow.sdk.core.db;

import com.google.gson.annotations.SerializedName;

import core.xmate.db.annotation.Column;
import core.xmate.db.annotation.Table;

@Table(name = ActionPropertiesV2.TABLE)
public class ActionPropertiesV2 {
    public static final String TABLE = "action_properties_v2";
    /**
     * Matches InfoFlowDb.UpgradeToV2, which creates this table beside the V1 one.
     */
    public static final int VER = 2;
    public static final String COL_ACTION_ID = "action_id";
    public static final String COL_VIDEO_ID = "video_id";
    public static final String COL_CATEGORY_ID = "category_id";
    public static final String COL_MODULE_ID = "module_id";
    public static final String COL_TYPE = "type";
    public static final String COL_NUM = "num";
    public static final String COL_POSITION = "position";

    /**
     * Primary key generated by the database on insert; without a SerializedName, Gson uses the
     * field name action_id.
     */
    @Column(name = COL_ACTION_ID, isId = true, autoGen = true)
    private long action_id;
    @Column(name = COL_VIDEO_ID)
    @SerializedName(COL_VIDEO_ID)
    private String video_id;
    @Column(name = COL_MODULE_ID)
    @SerializedName(COL_MODULE_ID)
    private String module_id;
    @Column(name = COL_TYPE)
    @SerializedName(COL_TYPE)
    private int type;
    @Column(name = COL_NUM)
    @SerializedName(COL_NUM)
    private long num;
    @Column(name = COL_CATEGORY_ID)
    @SerializedName(COL_CATEGORY_ID)
    private String category_id;
    /**
     * Stays 0 unless a constructor or setter gives it a value.
     */
    @Column(name = COL_POSITION)
    @SerializedName(COL_POSITION)
    private int position;

    public ActionPropertiesV2() {
    }

    /**
     * Leaves action_id at 0 for the database to assign; the strings run video, module, category,
     * and position comes last.
     */
    public ActionPropertiesV2(String video_id, String module_id, String category_id, int type, long num, int position) {
        this.video_id = video_id;
        this.module_id = module_id;
        this.type = type;
        this.num = num;
        this.category_id = category_id;
        this.position = position;
    }

    /**
     * Category precedes module here, the reverse of the constructor above, and both are Strings,
     * so a swap still compiles.
     */
    public ActionPropertiesV2(long action_id, String video_id, String category_id, String module_id, int type, long num,int position) {
        this.action_id = action_id;
        this.video_id = video_id;
        this.module_id = module_id;
        this.type = type;
        this.num = num;
        this.category_id = category_id;
        this.position = position;
    }

    public String getCategory_id() {
        return category_id;
    }

    /**
     * Returns nothing, unlike the other setters, so it cannot be chained.
     */
    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public long getAction_id() {
        return action_id;
    }

    public ActionPropertiesV2 setAction_id(long action_id) {
        this.action_id = action_id;
        return this;
    }

    public String getVideo_id() {
        return video_id;
    }

    public ActionPropertiesV2 setVideo_id(String video_id) {
        this.video_id = video_id;
        return this;
    }

    public String getModule_id() {
        return module_id;
    }

    public ActionPropertiesV2 setModule_id(String module_id) {
        this.module_id = module_id;
        return this;
    }

    public int getType() {
        return type;
    }

    public ActionPropertiesV2 setType(int type) {
        this.type = type;
        return this;
    }

    public long getNum() {
        return num;
    }

    public ActionPropertiesV2 setNum(long num) {
        this.num = num;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public ActionPropertiesV2 setPosition(int position) {
        this.position = position;
        return this;
    }

    @Override
    public String toString() {
        // Unlike ActionPropertiesV1 the id is included; values are not escaped, and a null string
        // prints as "null" in quotes.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"action_id\":").append(action_id);
        sb.append(",\"video_id\":\"").append(video_id).append('"');
        sb.append(",\"module_id\":\"").append(module_id).append('"');
        sb.append(",\"category_id\":\"").append(category_id).append('"');
        sb.append(",\"type\":").append(type);
        sb.append(",\"num\":").append(num);
        sb.append(",\"position\":").append(position);
        sb.append('}');
        return sb.toString();
    }

}
