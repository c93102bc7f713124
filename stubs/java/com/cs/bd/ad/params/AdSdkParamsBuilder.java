// Stand-in for the ad SDK's request parameters (maker's private SDK).
package com.cs.bd.ad.params;

import android.content.Context;

import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.sdk.MoPubAdConfig;

public class AdSdkParamsBuilder {
    public final Context mContext;
    public final int mVirtualModuleId;
    public final String mBuyChannel;
    public final int mUserFrom;
    public final String mTabCategory;
    public final AdSdkManager.ILoadAdvertDataListener mListener;
    public final AdSdkManager.IAdControlInterceptor mInterceptor;
    public final int mReturnAdCount;
    public final int mCdays;

    private AdSdkParamsBuilder(Builder b) {
        mContext = b.context;
        mVirtualModuleId = b.moduleId;
        mBuyChannel = b.buyChannel;
        mUserFrom = b.userFrom;
        mTabCategory = b.tabCategory;
        mListener = b.listener;
        mInterceptor = b.interceptor;
        mReturnAdCount = b.returnAdCount;
        mCdays = b.cdays;
    }

    public static class Builder {
        private final Context context;
        private final int moduleId;
        private final String buyChannel;
        private final int userFrom;
        private final String tabCategory;
        private final AdSdkManager.ILoadAdvertDataListener listener;
        private AdSdkManager.IAdControlInterceptor interceptor;
        private int returnAdCount = 1;
        private int cdays;

        public Builder(Context context, int virtualModuleId, String buyChannel, int userFrom,
                       String tabCategory, AdSdkManager.ILoadAdvertDataListener listener) {
            this.context = context;
            this.moduleId = virtualModuleId;
            this.buyChannel = buyChannel;
            this.userFrom = userFrom;
            this.tabCategory = tabCategory;
            this.listener = listener;
        }

        public Builder isNeedDownloadBanner(boolean need) {
            return this;
        }

        public Builder isNeedDownloadIcon(boolean need) {
            return this;
        }

        public Builder isNeedPreResolve(boolean need) {
            return this;
        }

        public Builder isPreResolveBeforeShow(boolean need) {
            return this;
        }

        public Builder returnAdCount(int count) {
            returnAdCount = count;
            return this;
        }

        public Builder useThreadPool(boolean use) {
            return this;
        }

        public Builder adControlInterceptor(AdSdkManager.IAdControlInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public Builder cdays(int cdays) {
            this.cdays = cdays;
            return this;
        }

        public Builder moPubAdConfig(MoPubAdConfig config) {
            return this;
        }

        public Builder appMonetApplicationId(String id) {
            return this;
        }

        public AdSdkParamsBuilder build() {
            return new AdSdkParamsBuilder(this);
        }
    }
}
