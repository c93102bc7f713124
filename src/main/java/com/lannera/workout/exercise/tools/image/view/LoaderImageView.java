/*
 * ImageView that shows a placeholder drawable until a real image is set. It keeps two scale types,
 * one for the placeholder and one for the loaded image, read from styled attributes or setters.
 * Each scale-type getter falls back to the view's current scale type and also updates the
 * background: CENTER_CROP clears it, and any other type applies defaultBgColor when one is set.
 * The image is cleared on detach unless that is turned off.
 */
package com.lannera.workout.exercise.tools.image.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lannera.workout.exercise.tools.R;

public class LoaderImageView extends ImageView {

    Drawable loadingImage;

    ScaleType defaultScaleType;
    ScaleType loadedScaleType;

    /**
     * -1 marks no color; opaque white has the same int value and is treated as unset.
     */
    int defaultBgColor = -1;

    private boolean clearWhenDetach = true;

    public LoaderImageView(Context context) {
        this(context, null);
    }

    public LoaderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoaderImageView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.LoaderImage, defStyleAttr, 0);
        if (ta != null) {
            defaultBgColor = ta.getColor(
                    R.styleable.LoaderImage_defaultBgColor,
                    -1);
            loadingImage = ta.getDrawable(R.styleable.LoaderImage_loadingImage);
            // The enum attribute indexes scaleTypes, so it must lie in 0..7; for example, 6
            // selects CENTER_CROP. hasValue decides whether a type was given, because an absent
            // value also reads as 0.
            int pos = ta.getInt(R.styleable.LoaderImage_defaultScaleType, 0);
            defaultScaleType = ta.hasValue(R.styleable.LoaderImage_defaultScaleType)
                    ? scaleTypes[pos] : null;
            pos = ta.getInt(R.styleable.LoaderImage_loadedScaleType, 0);
            loadedScaleType = ta.hasValue(R.styleable.LoaderImage_loadedScaleType)
                    ? scaleTypes[pos] : null;
            // Shows the placeholder at once; it is null when loadingImage is not set.
            setImageDrawable(loadingImage);
            ta.recycle();
        }

    }

    public void setDefaultBgColor(int color) {
        this.defaultBgColor = color;
    }

    public void setDefaultScaleType(ScaleType scaleType) {
        this.defaultScaleType = scaleType;
    }

    public ScaleType getDefaultScaleType() {

        // The first call without an explicit type captures the current scale type and keeps it for
        // later calls.
        if (this.defaultScaleType == null) {
            this.defaultScaleType = getScaleType();
        }

        if (this.defaultScaleType == ImageView.ScaleType.CENTER_CROP) {
            setBackgroundDrawable(null);
        } else {
            if (defaultBgColor != -1) {
                setBackgroundColor(defaultBgColor);
            }
        }

        return defaultScaleType;
    }

    public void setLoadedScaleType(ScaleType scaleType) {
        this.loadedScaleType = scaleType;
    }

    public ScaleType getLoadedScaleType() {

        if (this.loadedScaleType == null) {
            this.loadedScaleType = getScaleType();
        }

        if (this.loadedScaleType == ImageView.ScaleType.CENTER_CROP) {
            setBackgroundDrawable(null);
        } else {
            if (defaultBgColor != -1) {
                setBackgroundColor(defaultBgColor);
            }
        }

        return loadedScaleType;
    }

    /**
     * Only replaces the stored placeholder; the drawable on screen is left unchanged.
     */
    public void setDefaultImageBitmap(int resourceId) {
        loadingImage = getResources().getDrawable(resourceId);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // After reattaching, the view stays empty until an image is set again.
        if (clearWhenDetach) {
            setImageBitmap(null);
        }
    }

    public void setClearWhenDetach(boolean clearWhenDetach) {
        this.clearWhenDetach = clearWhenDetach;
    }

    private static final ScaleType[] scaleTypes = new ScaleType[]{
            ScaleType.MATRIX, ScaleType.FIT_XY, ScaleType.FIT_START,
            ScaleType.FIT_CENTER, ScaleType.FIT_END, ScaleType.CENTER,
            ScaleType.CENTER_CROP, ScaleType.CENTER_INSIDE
    };

}
