/*
 * Schema of version 1 of the watch-record table for the xmate database layer: each field maps to a
 * column whose name comes from WatchPropertiesV2's constants, so both versions use the same column
 * names.
 */
package com.cs.bd.infoflow.sdk.core.db;

import core.xmate.db.annotation.Column;
import core.xmate.db.annotation.Table;

/**
 * Row of watch_properties_v1: the watch_properties_v2 columns without position.
 */
@Table(name = WatchPropertiesV1.TABLE)
public class WatchPropertiesV1 {
    public static final String TABLE = "watch_properties_v1";
    public static final int VER = 1;

    @Column(name = WatchPropertiesV2.COL_WATCH_ID, isId = true, autoGen = true)
    private long action_id;
    @Column(name = WatchPropertiesV2.COL_VIDEO_ID)
    private String video_id;
    @Column(name = WatchPropertiesV2.COL_MODULE_ID)
    private String module_id;
    @Column(name = WatchPropertiesV2.COL_START_TIME)
    private String start_time;
    @Column(name = WatchPropertiesV2.COL_END_TIME)
    private String end_time;
    @Column(name = WatchPropertiesV2.COL_DURATION)
    private String duration;
    @Column(name = WatchPropertiesV2.COL_CATEGORY_ID)
    private String cagegory_id;
}
