/*
 * Holds one user action on a video as a row of the action_properties_v1 table. The database
 * annotations map each field to a column, and Gson maps each field to a JSON key. The setters
 * return the object so calls can be chained, and toString renders the record as JSON-like text.
 */
package com.cs.bd.infoflow.sdk.core.db;

import com.google.gson.annotations.SerializedName;

import core.xmate.db.annotation.Column;
import core.xmate.db.annotation.Table;

@Table(name = ActionPropertiesV1.TABLE)
public class ActionPropertiesV1 {
    public static final String TABLE = "action_properties_v1";
    /**
     * Matches the UpgradeToV1 step in InfoFlowDb, which creates this table.
     */
    public static final int VER = 1;
    public static final String COL_ACTION_ID = "action_id";
    public static final String COL_VIDEO_ID = "video_id";
    public static final String COL_CATEGORY_ID = "category_id";
    public static final String COL_MODULE_ID = "module_id";
    public static final String COL_TYPE = "type";
    public static final String COL_NUM = "num";

    /**
     * Primary key generated by the database on insert; it has no SerializedName, so Gson uses the
     * field name, which equals the column name.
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
     * No-argument constructor lets the database library build the rows it reads back.
     */
    public ActionPropertiesV1() {
    }

    /**
     * Leaves action_id at 0 for the database to assign; the strings run video, module, category.
     */
    public ActionPropertiesV1(String video_id, String module_id, String category_id, int type, long num) {
        this.video_id = video_id;
        this.module_id = module_id;
        this.type = type;
        this.num = num;
        this.category_id = category_id;
    }

    /**
     * Here category comes before module, the reverse of the constructor above, and both are
     * Strings, so swapped arguments still compile.
     */
    public ActionPropertiesV1(long action_id, String video_id, String category_id, String module_id, int type, long num) {
        this.action_id = action_id;
        this.video_id = video_id;
        this.module_id = module_id;
        this.type = type;
        this.num = num;
        this.category_id = category_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    /**
     * Unlike the other setters this one returns nothing and cannot be chained.
     */
    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public long getAction_id() {
        return action_id;
    }

    public ActionPropertiesV1 setAction_id(long action_id) {
        this.action_id = action_id;
        return this;
    }

    public String getVideo_id() {
        return video_id;
    }

    public ActionPropertiesV1 setVideo_id(String video_id) {
        this.video_id = video_id;
        return this;
    }

    public String getModule_id() {
        return module_id;
    }

    public ActionPropertiesV1 setModule_id(String module_id) {
        this.module_id = module_id;
        return this;
    }

    public int getType() {
        return type;
    }

    public ActionPropertiesV1 setType(int type) {
        this.type = type;
        return this;
    }

    public long getNum() {
        return num;
    }

    public ActionPropertiesV1 setNum(long num) {
        this.num = num;
        return this;
    }

    @Override
    public String toString() {
        // Values are appended as they are with no escaping, a null string prints as "null" inside
        // quotes, and action_id is left out.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"video_id\":\"").append(video_id).append('"');
        sb.append(",\"module_id\":\"").append(module_id).append('"');
        sb.append(",\"category_id\":\"").append(category_id).append('"');
        sb.append(",\"type\":").append(type);
        sb.append(",\"num\":").append(num);
        sb.append('}');
        return sb.toString();
    }

}
