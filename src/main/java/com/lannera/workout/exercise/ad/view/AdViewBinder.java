/*
 * Fills an AdLayout from several ad SDK objects and builds AdLayouts around MoPub and AdMob views.
 * Facebook ads and AdInfoBean ads have their image URLs loaded through loadImage, which caches by
 * URL hash and skips views that were reused for another URL. Google native ads have their
 * drawables set directly and are then registered on the layout's native_ad_view. The binders fill
 * only the views the layout actually has, so one method serves layouts with or without a banner,
 * icon or button.
 */
package com.lannera.workout.exercise.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.facebook.ads.NativeAd;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.ad.AdPlacement;
import com.lannera.workout.exercise.tools.ad.AdUtils;
import com.lannera.workout.exercise.tools.config.AppConfig;
import com.lannera.workout.exercise.tools.image.cache.ImageLoader;
import com.lannera.workout.exercise.tools.image.cache.ImageUrlHelper;
import com.lannera.workout.exercise.tools.util.DrawUtils2;
import com.lannera.workout.exercise.tools.util.Logger;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mopub.mobileads.MoPubView;

import java.lang.ref.WeakReference;
import java.util.List;

public class AdViewBinder {

    /**
     * Images load from their URLs. The view registered with Facebook for clicks is the trigger
     * wrapper's inner trigger view; with no wrapper, no view is registered.
     */
    public static AdLayout bindFacebookAd(NativeAd nativeAd, AdLayout adLayout) {
        ImageView adImage = adLayout.getBannerView();
        if (adImage != null) {
            loadImage(adImage, nativeAd.getAdCoverImage().getUrl(), false);
        }

        ImageView iconImage = adLayout.getIconView();
        if (iconImage != null) {
            loadImage(iconImage, nativeAd.getAdIcon().getUrl(), false);
        }

        TextView title = adLayout.getTitleView();
        if (title != null)
            title.setText(nativeAd.getAdTitle());

        TextView body = adLayout.getDescView();
        if (body != null)
            body.setText(nativeAd.getAdBody());

        TextView button = adLayout.getButton();
        if (button != null)
            button.setText(nativeAd.getAdCallToAction());

        ImageAdView.TriggerWrapper clickWrapper = adLayout.getTriggerWrapper();
        if (clickWrapper != null) {
            nativeAd.registerViewForInteraction(clickWrapper.getTriggerView());
        }
        return adLayout;
    }

    /**
     * Binds only when the layout holds a NativeContentAdView with id native_ad_view, and otherwise
     * returns the layout unfilled. It returns null when setNativeAd throws, so callers must handle
     * a null result.
     */
    public static AdLayout bindGoogleContentAd(NativeContentAd nativeAd, AdLayout adLayout) {
        NativeContentAdView adView = adLayout.findViewById(R.id.native_ad_view);
        if (adView != null) {
            TextView title = adLayout.getTitleView();
            if (title != null)
                title.setText(nativeAd.getHeadline());

            ImageView mainImage = adLayout.getBannerView();
            if (mainImage != null) {
                List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAd.getImages();
                // Only the first image is used, and an empty or null list leaves the banner as it
                // was.
                if (images != null && images.size() > 0) {
                    Drawable drawable = images.get(0).getDrawable();
                    mainImage.setImageDrawable(drawable);
                }
            }

            TextView body = adLayout.getDescView();
            if (body != null)
                body.setText(nativeAd.getBody());

            TextView button = adLayout.getButton();
            if (button != null)
                button.setText(nativeAd.getCallToAction());

            ImageView iconImage = adLayout.getIconView();
            if (iconImage != null) {
                com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getLogo();
                if (icon != null) {
                    Drawable drawable = icon.getDrawable();
                    iconImage.setImageDrawable(drawable);
                }
            }
            // The trigger wrapper is preferred as the click target, and the button is used only
            // when the layout has no wrapper.
            ImageAdView.TriggerWrapper triggerView = adLayout.getTriggerWrapper();
            if (triggerView != null) {
                adView.setCallToActionView(triggerView);
            } else {
                TextView ctaButton = adLayout.getButton();
                if (ctaButton != null) {
                    adView.setCallToActionView(ctaButton);
                }
            }

            try {
                adView.setNativeAd(nativeAd);
            } catch (Exception e) {
                adLayout = null;
            }
        }
        return adLayout;
    }

    /**
     * Reads the first image before looking for native_ad_view. It returns the layout unchanged
     * when that view is missing, and null when setNativeAd throws.
     */
    public static AdLayout bindGoogleInstallAd(NativeAppInstallAd nativeAd, AdLayout adLayout) {
        Drawable drawable = null;
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAd.getImages();
        if (images.size() > 0) {
            drawable = images.get(0).getDrawable();
        }
        NativeAppInstallAdView adView = adLayout.findViewById(R.id.native_ad_view);
        if (adView == null) {
            return adLayout;
        }

        TextView title = adLayout.getTitleView();
        if (title != null)
            title.setText(nativeAd.getHeadline());

        ImageView mainImage = adLayout.getBannerView();
        if (mainImage != null && drawable != null)
            mainImage.setImageDrawable(drawable);

        TextView body = adLayout.getDescView();
        if (body != null)
            body.setText(nativeAd.getBody());

        TextView button = adLayout.getButton();
        if (button != null)
            button.setText(nativeAd.getCallToAction());

        ImageView iconImage = adLayout.getIconView();
        if (iconImage != null)
            iconImage.setImageDrawable(nativeAd.getIcon().getDrawable());

        ImageAdView.TriggerWrapper triggerView = adLayout.getTriggerWrapper();
        if (triggerView != null) {
            adView.setCallToActionView(triggerView);
        } else {
            TextView ctaButton = adLayout.getButton();
            if (ctaButton != null) {
                adView.setCallToActionView(ctaButton);
            }
        }

        try {
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            adLayout = null;
        }

        return adLayout;
    }

    /**
     * Registers no click target. The button gets a fixed string resource instead of text from the
     * ad.
     */
    public static AdLayout bindAdInfo(AdInfoBean bean, AdLayout adLayout) {
        ImageView adImage = adLayout.getBannerView();
        if (adImage != null) {
            loadImage(adImage, bean.getBanner(), false);
        }

        ImageView iconImage = adLayout.getIconView();
        if (iconImage != null) {
            loadImage(iconImage, bean.getIcon(), false);
        }

        TextView title = adLayout.getTitleView();
        if (title != null)
            title.setText(bean.getName());

        TextView body = adLayout.getDescView();
        if (body != null)
            body.setText(bean.getRemdMsg());

        TextView button = adLayout.getButton();
        if (button != null)
            button.setText(R.string.search_ad_button_text);

        return adLayout;
    }

    /**
     * Tags the view with the latest URL, so a late callback for an older URL does not overwrite a
     * reused view. A bitmap returned at once is set directly; otherwise the callback sets it
     * later. fileFirst is passed through to ImageLoader and kept for the retry below.
     */
    public static void loadImage(final ImageView imageView, String url, final boolean fileFirst) {
        if (!TextUtils.isEmpty(url)) {
            imageView.setTag(R.string.app_name, url);

            // The cache key is the cache directory followed by the decimal hashCode of the URL.
            final String cacheKey = AppConfig.Paths.cacheDir + url.hashCode();

            // Held weakly so that a pending load does not keep a discarded view alive.
            final WeakReference<ImageView> viewWeakReference = new WeakReference<>(imageView);
            Bitmap bmp = ImageLoader.getInstance().displayBitmap(
                    imageView.getContext(),
                    url,
                    cacheKey,
                    true,
                    fileFirst,
                    new ImageLoader.LoadCallback() {
                        @Override
                        public void onLoaded(Bitmap bitmap, String url) {
                            ImageView target = viewWeakReference.get();
                            if (target != null) {
                                // 视图已复用给其他地址时，不直接设置图片
                                if (url.equals(target.getTag(R.string.app_name))) {
                                    target.setImageBitmap(bitmap);
                                } else {
                                    // When the tag no longer matches, the callback url is retried
                                    // with its size suffix stripped. Nothing happens if stripping
                                    // leaves it empty or the view now wants another url.
                                    String newUrl = ImageUrlHelper.stripSizeSuffix(url);
                                    if (!TextUtils.isEmpty(newUrl)
                                            && newUrl.equals(target.getTag(R.string.app_name))) {
                                        loadImage(target, newUrl, fileFirst);
                                    }
                                }
                            }
                        }
                    }, null);
            if (bmp != null) {
                imageView.setImageBitmap(bmp);
            }
        }
    }

    /**
     * The MoPub ad creates, renders and prepares its own view before the view is wrapped. If that
     * view has a trigger_view, the layout's call-to-action button becomes its trigger target.
     */
    public static AdLayout createMoPubNative(Context context, AdPlacement module, AdModuleInfoBean data) {
        com.mopub.nativeads.NativeAd moPubNativeAd = (com.mopub.nativeads.NativeAd) AdUtils.getAdObject2(data);
        View moPubAdView = moPubNativeAd.createAdView(context, null);
        moPubNativeAd.renderAdView(moPubAdView);
        moPubNativeAd.prepare(moPubAdView);

        AdLayout adLayout = AdLayout.create(context, moPubAdView, moPubNativeAd);
        ImageAdView.TriggerWrapper triggerWrapper = adLayout.getTriggerWrapper();
        if (triggerWrapper != null && triggerWrapper instanceof ImageAdView.TriggerWrapper) {
            triggerWrapper.setTriggerView(adLayout.getButton());
        }
        adLayout.addView(moPubAdView);
        return adLayout;
    }

    /**
     * The banner is detached from any earlier parent first, because a view can have only one
     * parent and addView would throw otherwise. Its width and height are treated as dp and
     * converted to pixels for the layout params.
     */
    public static AdLayout createMoPubBanner(Context context, AdPlacement module, AdModuleInfoBean data) {
        MoPubView moPubView = (MoPubView) AdUtils.getAdObject2(data);
        int width = moPubView.getAdWidth();
        int height = moPubView.getAdHeight();
        Logger.logMessage("----------------height-------" + height);
        ViewGroup p = (ViewGroup) moPubView.getParent();
        if (p != null) {
            p.removeView(moPubView);
        }
        AdLayout adLayout = AdLayout.create(context, moPubView, moPubView);
        adLayout.addView(moPubView, new FrameLayout.LayoutParams(
                DrawUtils2.dpToPx(context, width), DrawUtils2.dpToPx(context, height)));
        return adLayout;
    }

    public static AdLayout createAdMobBanner(Context context, AdPlacement module, AdModuleInfoBean data) {
        // This is the same static flag that every TriggerWrapper click sets.
        ImageAdView.TriggerWrapper.clicked = true;
        AdView adView = (AdView) AdUtils.getAdObject2(data);
        int width = adView.getAdSize().getWidth();
        int height = adView.getAdSize().getHeight();
        Logger.logMessage("----------------height-------" + height);
        ViewGroup p = (ViewGroup) adView.getParent();
        if (p != null) {
            p.removeView(adView);
        }
        AdLayout adLayout = AdLayout.create(context, adView, adView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                DrawUtils2.dpToPx(context, width), DrawUtils2.dpToPx(context, height));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // Adds the banner as the first child, centred horizontally at its dp-converted size.
        adLayout.addView(adView, 0, params);
        return adLayout;
    }
}
