/*
 * Loads course images from URLs into ImageViews with Glide and logs each success or failure. The
 * three named entry points differ only in the disk cache flag they pass to loadImageWithCache:
 * loadImage and loadImageFull both pass true (cache everything), and loadImageResult passes false
 * (cache only the transformed result).
 */
package com.lannera.workout.exercise.course;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lannera.workout.exercise.tools.util.Logger;

public class CourseImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView) {
        loadImageWithCache(context, url, imageView, true);
    }

    public static void loadImageFull(Context context, String url, ImageView imageView) {
        loadImageWithCache(context, url, imageView, true);
    }

    public static void loadImageResult(Context context, String url, ImageView imageView) {
        loadImageWithCache(context, url, imageView, false);
    }

    public static void loadImageWithCache(Context context, String url, ImageView imageView, boolean useCache) {
        // TextUtils.isEmpty treats null and "" alike, so neither starts a request and the
        // ImageView keeps whatever it showed before.
        if (!TextUtils.isEmpty(url)) {
            // Passing an Activity ties the request to that activity's lifecycle in Glide; any
            // other context is passed as a plain Context.
            Glide.with(context instanceof Activity ? (Activity) context : context)
                    .load(url).diskCacheStrategy(useCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.RESULT).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    Logger.log("CourseHelper", "load image exception:" + (model == null ? "" : model));
                    // Returning false after logging means the listener has not handled the event,
                    // so Glide still applies its default handling to the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    Logger.log("CourseHelper", "load image success:" + (model == null ? "" : model));
                    return false;
                }
            }).into(imageView);
        }
    }
}
