/*
 * A RadioButton that picks its typeface from a font attribute in its XML. It reads that attribute
 * through the FontTextView styleable and loads the font file through TypefaceCache.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.tools.util.TypefaceCache;

class FontRadioButton extends RadioButton {
    public FontRadioButton(Context context) {
        this(context, null);
    }

    public FontRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.radioButtonStyle);
    }

    public FontRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        // The attribute at index 1 of the styleable defaults to 1, so Roboto Regular is used when
        // it is unset. Any value other than 0 or 1 leaves the inherited typeface in place.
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
