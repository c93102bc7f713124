/*
 * Builds three pop-up UIs on demand: a full-screen month/year wheel picker in a PopupWindow, a
 * full-screen Dialog for any layout, and an anchored meal-type radio list. Each method inflates
 * its layout, shows it at once and wires its listeners, keeping no static state. Callers own the
 * returned Dialog or PopupWindow, while the picker returns nothing and closes through its set
 * button or by being dismissed. The picker reports through PickerCallback. The diet popup
 * preselects the stored meal type before handing later choice changes to the caller's RadioGroup
 * listener.
 */
package com.lannera.workout.exercise.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;
import com.lannera.workout.exercise.ui.activity.CustomizedDietSetp1Activity;

public class PickerPopups {

    /**
     * yearPosition and monthPosition are indexes into the years array and the months string array,
     * passed straight to PickerView.setPosition with no range check here. callback may be null, in
     * which case neither picks nor dismissals are reported.
     */
    public static void showMonthYearPicker(final Context context, View container, int yearPosition, int monthPosition, final PickerCallback callback) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_time_picker, null, false);
        final PickerView pickerMonth = contentView.findViewById(R.id.pv_month);
        final PickerView pickerYear = contentView.findViewById(R.id.pv_year);

        final String[] months = HandlerHub.getContext().getResources().getStringArray(R.array.months);
        // Year labels come from a static array on the diet setup activity, so the wheel shows
        // whatever that array holds at call time.
        final String[] years = CustomizedDietSetp1Activity.years;

        pickerMonth.setData(months);
        pickerMonth.setPosition(monthPosition);
        pickerYear.setData(years);
        pickerYear.setPosition(yearPosition);

        // create the popup window
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The last argument makes the popup focusable, so it takes touch and key input away from
        // the window beneath while it is shown.
        final PopupWindow popupWindow = new PopupWindow(contentView, width, height, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // show the popup window
        popupWindow.showAtLocation(container, Gravity.LEFT, 0, 0);

        contentView.findViewById(R.id.tv_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the callback, so onDismissed also fires for a
                // confirmed pick, not only when the popup is cancelled.
                popupWindow.dismiss();
                if (callback != null) {
                    // The values reported are wheel indexes, not year or month values, so a
                    // receiver maps them back through the same arrays.
                    callback.onPicked(pickerYear.getPosition(), pickerMonth.getPosition(), pickerMonth.getPosition());
                }
            }
        });

        // Runs for every dismissal, whether it comes from the set button or from any other way the
        // popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onDismissed();
                }
            }
        });
    }

    /**
     * Receives the picker result as wheel indexes; onDismissed is called whenever the popup
     * closes, including right after a confirmed pick.
     */
    public interface PickerCallback {
        public void onPicked(int year, int month, int day);

        public void onDismissed();
    }

    /**
     * Shows a dialog that fills the screen and returns it already showing, so the caller can find
     * views in it or dismiss it. Both the content params and the window's own attributes are set
     * to MATCH_PARENT, since the window's size is separate from its content view's. Touching
     * outside cancels it.
     */
    public static Dialog showFullScreenDialog(Activity activity, int layoutResId) {
        View view = activity.getLayoutInflater().inflate(layoutResId, null);
        Dialog dialog = new Dialog(activity, R.style.BaseDialogStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));//全屏

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Pushes the edited attributes to the window, so the new width and height take effect.
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true); //外部点击取消
        dialog.show();
        return dialog;
    }

    /**
     * Shows a wrap-content meal-type chooser at the anchor and returns the window, so the caller
     * can dismiss it once a choice is made.
     */
    public static PopupWindow showDietSelectPopup(Context context, View anchor, RadioGroup.OnCheckedChangeListener l) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_diet_select, null, false);
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        final PopupWindow popupWindow = new PopupWindow(contentView, width, height, true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The showAsDropDown overload that takes a gravity exists from KitKat on. There the popup
        // is aligned right and lifted by the anchor's height, so it overlaps the anchor instead of
        // hanging below it. Older versions fall back to a plain drop-down under the anchor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(anchor, 0, -anchor.getHeight(), Gravity.RIGHT);
        } else {
            popupWindow.showAsDropDown(anchor);
        }

        RadioButton rbBreakfast = contentView.findViewById(R.id.rb_breakfast);
        RadioButton rbLunch = contentView.findViewById(R.id.rb_lunch);
        RadioButton rbSnacks = contentView.findViewById(R.id.rb_snacks);
        RadioButton rbDinner = contentView.findViewById(R.id.rb_dinner);

        // Defaults to Breakfast when no preference is stored. A stored value matching none of the
        // four names leaves position at -1, so no button is checked.
        String dietType = PreferenceHelper.of("").getStringWithDefault("sport_current_diet_type", "Breakfast");
        int position = -1;
        try {
            // The first switch maps the stored name to an index and the second maps that index to
            // a button. For example, a stored Snacks gives position 2 and checks rb_snacks.
            switch (dietType) {
                case "Breakfast":
                    position = 0;
                    break;
                case "Lunch":
                    position = 1;
                    break;
                case "Snacks":
                    position = 2;
                    break;
                case "Dinner":
                    position = 3;
                    break;
                default:
                    break;
            }

            switch (position) {
                case 0:
                    rbBreakfast.setChecked(true);
                    break;
                case 1:
                    rbLunch.setChecked(true);
                    break;
                case 2:
                    rbSnacks.setChecked(true);
                    break;
                case 3:
                    rbDinner.setChecked(true);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Attached after the stored type is checked, so only the user's own pick notifies it (the
        // caller holds the popup only once this returns).
        ((RadioGroup)contentView.findViewById(R.id.rg_diet_select)).setOnCheckedChangeListener(l);
        return popupWindow;
    }

}
