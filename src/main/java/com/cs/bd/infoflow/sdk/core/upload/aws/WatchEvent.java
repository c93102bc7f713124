/*
 * Gson payload for a watch record, serialized by buildWatchJson and saved to the watch Firehose
 * stream. It matches StatEvent except that properties holds a WatchPropertiesV2 row.
 * WatchEventBuilder collects the values through chained setters, and build copies them into a new
 * event that has no setters of its own.
 */
package com.cs.bd.infoflow.sdk.core.upload.aws;

import com.cs.bd.infoflow.sdk.core.db.WatchPropertiesV2;
import com.google.gson.annotations.SerializedName;

public class WatchEvent {
    @SerializedName("time")
    private long time;
    @SerializedName("type")
    private String type;
    @SerializedName("event")
    private String event;
    @SerializedName("package_name")
    private String package_name;
    @SerializedName("properties")
    private WatchPropertiesV2 properties;
    @SerializedName("device")
    private DeviceInfo device;

    /**
     * Copies the builder's fields at build time, so one builder can produce several events.
     */
    public WatchEvent(WatchEventBuilder builder) {
        time = builder.time;
        type = builder.type;
        event = builder.event;
        package_name = builder.packageName;
        properties = builder.properties;
        device = builder.device;
    }

    /**
     * Fields left unset stay 0 or null, and Gson then leaves the null ones out of the JSON.
     */
    public static class WatchEventBuilder {
        private long time;
        private String type;
        private String event;
        private String packageName;
        private WatchPropertiesV2 properties;
        private DeviceInfo device;

        public WatchEventBuilder setTime(long time) {
            this.time = time;
            return this;
        }

        public WatchEventBuilder setType(String type) {
            this.type = type;
            return this;
        }

        public WatchEventBuilder setEvent(String event) {
            this.event = event;
            return this;
        }

        public WatchEventBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public WatchEventBuilder setProperties(WatchPropertiesV2 properties) {
            this.properties = properties;
            return this;
        }

        public WatchEventBuilder setDevice(DeviceInfo device) {
            this.device = device;
            return this;
        }

        /**
         * Each call returns a separate WatchEvent built from the builder's current values.
         */
        public WatchEvent build() {
            return new WatchEvent(this);
        }
    }
}
