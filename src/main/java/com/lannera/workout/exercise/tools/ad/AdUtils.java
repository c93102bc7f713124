/*
 * Helpers that pull the first usable ad out of an AdModuleInfoBean from the ad SDK. Each returns
 * null for a null bean or when nothing matches. Any exception thrown while reading the bean is
 * caught and printed, and the method falls through to its null or fallback result instead of
 * letting it propagate. getAdObject2 tries the SDK wrapper list first and then defers to
 * getFirstAdInfo.
 */
package com.lannera.workout.exercise.tools.ad;

import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.List;

public class AdUtils {

    /**
     * Returns the first non-null SDK ad object, or else the first AdInfoBean itself.
     */
    public static Object getAdObject2(AdModuleInfoBean moduleInfoBean) {
        if (moduleInfoBean == null) {
            return null;
        }

        try {
            SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean = moduleInfoBean.getSdkAdSourceAdInfoBean();
            if (sdkAdSourceAdInfoBean != null) {
                List<SdkAdSourceAdWrapper> list = sdkAdSourceAdInfoBean.getAdViewList();
                if (list != null) {
                    // Scans in list order and skips wrappers whose ad object is null; for wrappers
                    // [null object, X], X is returned. If the loop finds nothing, control falls
                    // past the try to the AdInfoBean fallback.
                    for (SdkAdSourceAdWrapper sdk : list) {
                        Object obj = sdk.getAdObject();
                        if (obj != null) {
                            return obj;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The Object return type is needed because the result is either an SDK ad object or an
        // AdInfoBean.
        return getFirstAdInfo(moduleInfoBean);
    }

    /**
     * Unlike getAdObject2, this returns the first wrapper even if its ad object is null.
     */
    public static SdkAdSourceAdWrapper getFirstAdWrapper(AdModuleInfoBean moduleInfoBean) {
        if (moduleInfoBean == null) {
            return null;
        }
        try {
            SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean = moduleInfoBean.getSdkAdSourceAdInfoBean();
            if (sdkAdSourceAdInfoBean != null) {
                List<SdkAdSourceAdWrapper> list = sdkAdSourceAdInfoBean.getAdViewList();
                if (list != null && !list.isEmpty()) {
                    return list.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static AdInfoBean getFirstAdInfo(AdModuleInfoBean moduleInfoBean) {
        // A null bean fails inside the try, is caught and printed, and null is returned.
        try {
            List<AdInfoBean> list = moduleInfoBean.getAdInfoList();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
