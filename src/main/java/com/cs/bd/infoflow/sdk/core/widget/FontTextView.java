/*
 * A TextView that picks a font from assets by the cl_fontStyle attribute: 0 or absent gives the
 * regular face and any other value the condensed one. applyBold switches to a bold version of the
 * regular face. The three typefaces are static, loaded once on first use and then shared by every
 * instance.
 */
package com.cs.bd.infoflow.sdk.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cs.bd.infoflow.sdk.core.R;

public class FontTextView extends TextView {

    private static Typeface regularTypeface;
    private static Typeface condensedTypeface;
    private static Typeface boldTypeface;

    public FontTextView(Context context) {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        int fontStyle = a.getInt(R.styleable.FontTextView_cl_fontStyle, 0);
        a.recycle();

        // Only 0 selects regular; every other value, not just 1, gives condensed.
        if(fontStyle == 0) {
            setTypeface(getRegularFont());
        } else {
            setTypeface(getCondensedFont());
        }
    }

    public Typeface getRegularFont() {
        if(regularTypeface == null) {
            regularTypeface = Typeface.createFromAsset(getContext().getAssets(), "Segoe.ttf");
        }
        return regularTypeface;
    }

    public Typeface getCondensedFont() {
        if(condensedTypeface == null) {
            condensedTypeface = Typeface.createFromAsset(getContext().getAssets(), "Segoe Condensed.ttf");
        }
        return condensedTypeface;
    }

    /**
     * Derived from the regular face rather than read from a file, so it loads the regular font
     * first if no view has yet.
     */
    public Typeface getBoldRegularFont() {
        if(boldTypeface == null) {
            boldTypeface = Typeface.create(getRegularFont(), Typeface.BOLD);
        }
        return boldTypeface;
    }


    /**
     * Replaces whatever face the constructor chose, so a condensed view also becomes bold regular.
     */
    public void applyBold() {
        Typeface font = getBoldRegularFont();
        setTypeface(font);
    }
}
