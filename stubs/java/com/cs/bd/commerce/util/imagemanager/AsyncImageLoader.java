// Stand-in for the maker's commerce AsyncImageLoader: the scale settings and result callback
// types that AsyncImageManager takes.
package com.cs.bd.commerce.util.imagemanager;

import android.graphics.Bitmap;

public class AsyncImageLoader {
    /** Target size in pixels; with fitXY false the bitmap keeps its ratio inside that box. */
    public static class ImageScaleConfig {
        public final int mWidth;
        public final int mHeight;
        public final boolean mFitXY;

        public ImageScaleConfig(int width, int height, boolean fitXY) {
            mWidth = width;
            mHeight = height;
            mFitXY = fitXY;
        }
    }

    public static class SimpleImageLoadResultCallBack {
        public void imageLoadSuccess(String imageUrl, Bitmap bitmap, String tag) {
        }

        public void imageLoadFail(String imageUrl, int failReason) {
        }
    }
}
