/*
 * A horizontal icon-and-text item. Its icon and title may come from XML attributes and can be
 * replaced at runtime. The constructor only reads the attributes. onFinishInflate inflates the
 * item's layout and applies those values, so the setters work only after inflation.
 */
package com.lannera.workout.exercise.ui.widget.training;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannera.workout.exercise.R;

public class FitInfoItemWidget extends LinearLayout {
    private ImageView iconView;
    private TextView titleView;

    /**
     * Holds only the value read from XML. setTitle changes the displayed text but not this field,
     * so getTitle keeps returning the XML value.
     */
    private String title;
    private Drawable iconDrawable;

    public FitInfoItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Index 0 is read as the title and index 1 as the icon. Both follow the attribute order of
        // R.styleable.FitInfoItem.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FitInfoItem);
        title = typedArray.getString(0);
        iconDrawable = typedArray.getDrawable(1);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are added here, not in the constructor, so iconView and titleView stay null
        // until inflation finishes.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_base_fit_item, this, true);
        iconView = (ImageView) findViewById(R.id.icon);
        if (iconDrawable != null) {
            iconView.setImageDrawable(iconDrawable);
        }

        titleView = (TextView) findViewById(R.id.title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setIcon(Drawable drawable) {
        // A null drawable leaves the current icon unchanged.
        if (drawable != null) {
            iconView.setImageDrawable(drawable);
        }
    }

    public void setTitle(String title) {
        // A null or empty title leaves the current text unchanged, so it cannot be cleared through
        // this method.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTextColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }
}
