// Plain stand-in for Facebook Audience Network's native ad (ad network, not rebuilt; no ads are
// ever served here, no network).
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

public class NativeAd {
    /**
     * Nothing assigns these fields, so each getter returns null; Audience Network fills them after
     * an ad loads.
     */
    private Image mAdIcon;
    private Image mAdCoverImage;
    private Image mAdChoicesIcon;
    private String mAdTitle;
    private String mAdBody;
    private String mAdCallToAction;
    private String mAdChoicesLinkUrl;
    private View mRegisteredView;

    public Image getAdIcon() {
        return mAdIcon;
    }

    public Image getAdCoverImage() {
        return mAdCoverImage;
    }

    public Image getAdChoicesIcon() {
        return mAdChoicesIcon;
    }

    public String getAdTitle() {
        return mAdTitle;
    }

    public String getAdBody() {
        return mAdBody;
    }

    public String getAdCallToAction() {
        return mAdCallToAction;
    }

    public String getAdChoicesLinkUrl() {
        return mAdChoicesLinkUrl;
    }

    public void registerViewForInteraction(View view) {
        // Only keeps the view; Audience Network also makes it clickable.
        mRegisteredView = view;
    }

    public void unregisterView() {
        mRegisteredView = null;
    }

    public void destroy() {
        mRegisteredView = null;
    }

    /** Nothing is downloaded by this stand-in; the view is left as it is. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public static class Image {
        private final String mUrl;
        private final int mWidth;
        private final int mHeight;

        public Image(String url, int width, int height) {
            mUrl = url;
            mWidth = width;
            mHeight = height;
        }

        public String getUrl() {
            return mUrl;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }
}
