/*
 * Gson payload for an action record sent to the stat Firehose stream. It holds a timestamp, type
 * and event labels, the host package name, one stored ActionPropertiesV2 row and the device block.
 * Instances are made only through StatEventBuilder, and build copies the builder's values into the
 * private fields one for one.
 */
package com.cs.bd.infoflow.sdk.core.upload.aws;

import com.cs.bd.infoflow.sdk.core.db.ActionPropertiesV2;
import com.google.gson.annotations.SerializedName;

public class StatEvent {
    @SerializedName("time")
    private long time;
    @SerializedName("type")
    private String type;
    @SerializedName("event")
    private String event;
    @SerializedName("package_name")
    private String package_name;
    @SerializedName("properties")
    private ActionPropertiesV2 properties;
    @SerializedName("device")
    private DeviceInfo device;

    /**
     * Takes a snapshot of the builder's fields; changing the builder afterwards does not affect
     * this event.
     */
    public StatEvent(StatEventBuilder builder) {
        time = builder.time;
        type = builder.type;
        event = builder.event;
        package_name = builder.packageName;
        properties = builder.properties;
        device = builder.device;
    }

    /**
     * Fluent builder: each setter returns the same builder so calls can chain. Fields left unset
     * stay 0 or null.
     */
    public static class StatEventBuilder {
        private long time;
        private String type;
        private String event;
        private String packageName;
        private ActionPropertiesV2 properties;
        private DeviceInfo device;

        public StatEventBuilder setTime(long time) {
            this.time = time;
            return this;
        }

        public StatEventBuilder setType(String type) {
            this.type = type;
            return this;
        }

        public StatEventBuilder setEvent(String event) {
            this.event = event;
            return this;
        }

        public StatEventBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public StatEventBuilder setProperties(ActionPropertiesV2 properties) {
            this.properties = properties;
            return this;
        }

        public StatEventBuilder setDevice(DeviceInfo device) {
            this.device = device;
            return this;
        }

        /**
         * Each call creates a new StatEvent from the builder's current values.
         */
        public StatEvent build() {
            return new StatEvent(this);
        }
    }
}
