// Stand-in for the maker's private buy-channel (install attribution) SDK: its start parameters.
package com.cs.bd.buychannel;

public class BuySdkInitParams {
    final String mAppKey;
    final int mStatisticId;
    final String mProductId;
    final IProtocal19Handler mProtocal19Handler;
    final boolean mTestServer;

    private BuySdkInitParams(Builder b) {
        mAppKey = b.appKey;
        mStatisticId = b.statisticId;
        mProductId = b.productId;
        mProtocal19Handler = b.handler;
        mTestServer = b.testServer;
    }

    /** Asked to upload protocol 19 once the channel is known. */
    public interface IProtocal19Handler {
        void uploadProtocal19();
    }

    public static class Builder {
        private final String appKey;
        private final int statisticId;
        private final String productId;
        private final IProtocal19Handler handler;
        private final boolean testServer;

        public Builder(String appKey, int statisticId, String productId, IProtocal19Handler handler,
                       boolean testServer, String accessKey, String secretKey) {
            this.appKey = appKey;
            this.statisticId = statisticId;
            this.productId = productId;
            this.handler = handler;
            this.testServer = testServer;
        }

        public BuySdkInitParams build() {
            return new BuySdkInitParams(this);
        }
    }
}
