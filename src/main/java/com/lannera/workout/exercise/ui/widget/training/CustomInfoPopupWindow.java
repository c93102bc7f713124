/*
 * Shows a popup holding one tappable line of text, built and measured once in the constructor so
 * that its own width is known before it is shown. The show methods use that width as a negative x
 * offset, which lines the popup's right edge up with the anchor's right edge. Tapping the text
 * dismisses the popup first and then calls the optional menu listener. The listener field is read
 * when the tap happens, so setMenuListener may be called at any point before then.
 */
package com.lannera.workout.exercise.ui.widget.training;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannera.workout.exercise.R;

/**
 * @description 自定义popupwindow
 */
public class CustomInfoPopupWindow extends PopupWindow {
    private OnMenuClickListener menuListener;
    /**
     * Measured content width in pixels, set once in setupContent; each show method subtracts it
     * from the anchor width to get the x offset.
     */
    private int width;

    public interface OnMenuClickListener {
        void onMenuClick();
    }

    public CustomInfoPopupWindow(Context context) {
        super(context);
        // Passing an empty string keeps whatever text the layout already has, because setupContent
        // only replaces the text when it is non-empty.
        setup(context, "");
    }

    public CustomInfoPopupWindow(Context context, String contentString) {
        super(context);
        setup(context, contentString);
    }

    private void setup(Context context, String contentString) {
        setupContent(context, contentString, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the callback runs, so the listener always sees it
                // already dismissed.
                dismiss();
                if (menuListener != null) {
                    menuListener.onMenuClick();
                }
            }
        });
    }

    private void setupContent(Context context, String contentString, View.OnClickListener listener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_custom_info_popupwindow, null);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        TextView menuTv = (TextView) contentView.findViewById(R.id.menu_text);
        if (!TextUtils.isEmpty(contentString)) {
            menuTv.setText(contentString);
        }
        // Measuring here, before any show call, is what makes width valid; both specs are
        // WRAP_CONTENT, so measureSpec turns them into UNSPECIFIED and the text's natural size is
        // returned.
        contentView.measure(measureSpec(getWidth()), measureSpec(getHeight()));
        width = contentView.getMeasuredWidth();
        // A transparent background together with outside-touchable and focusable lets a touch
        // outside the popup close it, without drawing any visible frame.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.custom_popupwinow_anim);
        menuTv.setOnClickListener(listener);
    }

    public void showAboveRight(View anchor) {
        // A y offset of minus the anchor height raises the drop-down so its top meets the anchor's
        // top. Example: anchor 200px wide and 60px tall, popup 120px wide gives offsets (80, -60).
        showAsDropDown(anchor, anchor.getWidth() - width, -anchor.getHeight());
    }


    @Override
    public void showAsDropDown(View anchor) {
        // Nothing restores the animation style, so this instance also shows without animation on
        // every later show, including showAboveRight.
        setAnimationStyle(0);
        showAsDropDown(anchor, anchor.getWidth() - width, 0);
    }

    public void showWithOffset(View anchor, int offsetY) {
        showAsDropDown(anchor, anchor.getWidth() - width, offsetY);
    }

    private static int measureSpec(int spec) {
        // WRAP_CONTENT becomes UNSPECIFIED, whose size part is ignored; any other value is treated
        // as an exact pixel size.
        int widthSpec = (spec == ViewGroup.LayoutParams.WRAP_CONTENT) ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(spec), widthSpec);
    }

    public void setMenuListener(OnMenuClickListener listener) {
        menuListener = listener;
    }


}
