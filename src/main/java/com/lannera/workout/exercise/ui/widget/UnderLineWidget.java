/*
 * A TextView whose font comes from the FontTextView styleable. setLinkText shows three strings
 * joined together and turns only the middle one into a white, underlined clickable span. Taps on
 * that span go to the OnLinkClickListener, which receives this widget.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.tools.util.TypefaceCache;

public class UnderLineWidget extends AppCompatTextView {

    private OnLinkClickListener linkListener;

    /**
     * One span instance is shared across calls, and it reads linkListener at click time, so the
     * listener that was set last is the one called.
     */
    private ClickableSpan linkSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.WHITE);
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            if (linkListener != null) {
                linkListener.onLinkClick(UnderLineWidget.this);
            }
        }
    };

    public UnderLineWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        // Attribute index 1 defaults to 1, the Roboto font; 0 selects the bold italic font, and
        // any other value keeps the default typeface.
        int pos = a.getInt(1, 1);
        switch (pos) {
            case 0:
                setTypeface(TypefaceCache.getTypeface("fonts/SF-UI-Text-BoldItalic.otf"));
                break;
            case 1:
                setTypeface(TypefaceCache.getTypeface("fonts/Roboto-Regular.ttf"));
                break;
        }
        a.recycle();
    }

    public void setLinkText(String url1, String url2, String url3, OnLinkClickListener listener) {
        // All three arguments must be non-null, because length() is called on url1 and url2. For
        // example, "Read " + "terms" + "." gives start 5 and end 10, which covers "terms".
        SpannableString span = new SpannableString(url1 + url2 + url3);
        int start = url1.length();
        int end = start + url2.length();
        span.setSpan(linkSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; a transparent highlight
        // color hides the selection tint shown on press.
        setHighlightColor(Color.TRANSPARENT);
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(span);

        linkListener = listener;
    }

    public interface OnLinkClickListener {

        void onLinkClick(View view);

    }
}
