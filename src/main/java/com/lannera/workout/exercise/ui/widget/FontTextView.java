/*
 * A TextView that applies Roboto Regular or the bold-italic SF UI Text font. It chooses between
 * them from an XML font attribute and loads the file through TypefaceCache, in the same way as
 * FontRadioButton.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.tools.util.TypefaceCache;

public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        // An unset attribute falls back to 1, which is Roboto Regular. Values other than 0 or 1
        // keep the default typeface.
        int font = arr.getInt(1, 1);
        switch (font) {
            case 1:
                setTypeface(TypefaceCache.getTypeface("fonts/Roboto-Regular.ttf"));
                break;
            case 0:
                setTypeface(TypefaceCache.getTypeface("fonts/SF-UI-Text-BoldItalic.otf"));
                break;
        }
        arr.recycle();
    }

}
