// Stand-in for the ad SDK's module result (maker's private SDK). The no-fill stand-in never
// hands one out; the type keeps the callers' signatures.
package com.cs.bd.ad.bean;

import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;

import java.util.List;

public class AdModuleInfoBean {
    private BaseModuleDataItemBean mModuleDataItemBean;
    private SdkAdSourceAdInfoBean mSdkAdSourceAdInfoBean;
    private List<AdInfoBean> mAdInfoList;
    private int mVirtualModuleId;

    public BaseModuleDataItemBean getModuleDataItemBean() {
        return mModuleDataItemBean;
    }

    public SdkAdSourceAdInfoBean getSdkAdSourceAdInfoBean() {
        return mSdkAdSourceAdInfoBean;
    }

    public List<AdInfoBean> getAdInfoList() {
        return mAdInfoList;
    }

    public int getVirtualModuleId() {
        return mVirtualModuleId;
    }
}
