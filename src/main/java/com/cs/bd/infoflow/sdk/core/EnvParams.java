/*
 * Holds one immutable set of environment values, made only through its Builder. build copies the
 * builder's eleven fields into final fields, and toBuilder goes the other way through copyFrom. A
 * changed copy is therefore made by toBuilder, then setters, then build, and the original stays as
 * it was. pluginPackage and pluginVersion have no Builder setter, so they carry over only through
 * copyFrom; a fresh Builder leaves them null and 0.
 */
package com.cs.bd.infoflow.sdk.core;

public class EnvParams {

    public final String cid;
    public final int channel;
    public final String dataChannel;
    public final int statProductId;
    public final String buyChannel;
    public final long installTimestamp;
    /**
     * Boxed, so it can be null when no value was set, unlike the primitive fields, which default
     * to 0 or false.
     */
    public final Integer userFrom;
    public final boolean testServer;
    public final boolean logEnable;
    public final String pluginPackage;
    public final int pluginVersion;

    /**
     * Private, so every instance comes from Builder.build; the builder's fields are read once
     * here, and later changes to that builder leave this object untouched.
     */
    private EnvParams(Builder builder) {
        cid = builder.cid;
        channel = builder.channel;
        dataChannel = builder.dataChannel;
        statProductId = builder.statProductId;
        buyChannel = builder.buyChannel;
        installTimestamp = builder.installTimestamp;
        userFrom = builder.userFrom;
        testServer = builder.testServer;
        logEnable = builder.logEnable;
        pluginPackage = builder.pluginPackage;
        pluginVersion = builder.pluginVersion;
    }

    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.copyFrom(this);
        return builder;
    }

    /**
     * Mutable and reusable: each setter returns this for chaining, and build can be called again
     * to make a separate instance from the current state.
     */
    public static class Builder {

        private String cid;
        private int channel;
        private String dataChannel;
        private int statProductId;
        private String buyChannel;
        private long installTimestamp;
        private Integer userFrom;
        private boolean testServer;
        private boolean logEnable;
        private String pluginPackage;
        private int pluginVersion;

        /**
         * Overwrites all eleven fields, including the two plugin fields that have no setter, so a
         * setter called afterwards changes only the field it names.
         */
        public Builder copyFrom(EnvParams envParams) {
            cid = envParams.cid;
            channel = envParams.channel;
            dataChannel = envParams.dataChannel;
            statProductId = envParams.statProductId;
            buyChannel = envParams.buyChannel;
            installTimestamp = envParams.installTimestamp;
            userFrom = envParams.userFrom;
            testServer = envParams.testServer;
            logEnable = envParams.logEnable;
            pluginPackage = envParams.pluginPackage;
            pluginVersion = envParams.pluginVersion;
            return this;
        }

        public Builder setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder setChannel(int channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDataChannel(String dataChannel) {
            this.dataChannel = dataChannel;
            return this;
        }

        public Builder setStatProductId(int statProductId) {
            this.statProductId = statProductId;
            return this;
        }

        public Builder setBuyChannel(String buyChannel) {
            this.buyChannel = buyChannel;
            return this;
        }

        public Builder setInstallTimestamp(long installTimestamp) {
            this.installTimestamp = installTimestamp;
            return this;
        }

        public Builder setUserFrom(Integer userFrom) {
            this.userFrom = userFrom;
            return this;
        }

        public Builder setTestServer(boolean testServer) {
            this.testServer = testServer;
            return this;
        }

        public Builder setLogEnable(boolean logEnable) {
            this.logEnable = logEnable;
            return this;
        }

        public EnvParams build() {
            return new EnvParams(this);
        }
    }
    /**
     * Builds a JSON-like text for logging, keyed with m-prefixed names; statProductId appears
     * under m105StatisticsProductId. String values are wrapped in quotes, so a null cid prints as
     * "null" with quotes, while a null userFrom prints as a bare null.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");

        builder.append("\"mCid\":")
                .append("\"").append(cid).append('"');
        builder.append(",\"mChannel\":")
                .append(channel);
        builder.append(",\"mDataChannel\":")
                .append("\"").append(dataChannel).append('"');
        builder.append(",\"m105StatisticsProductId\":")
                .append(statProductId);
        builder.append(",\"mBuyChannel\":")
                .append("\"").append(buyChannel).append('"');
        builder.append(",\"mInstallTimestamp\":")
                .append(installTimestamp);
        builder.append(",\"mUserFrom\":")
                .append(userFrom);
        builder.append(",\"mTestServer\":")
                .append(testServer);
        builder.append(",\"mLogEnable\":")
                .append(logEnable);
        builder.append(",\"mPluginPackage\":")
                .append("\"").append(pluginPackage).append('"');
        builder.append(",\"mPluginVersion\":")
                .append(pluginVersion);

        builder.append('}');
        return builder.toString();
    }
}
