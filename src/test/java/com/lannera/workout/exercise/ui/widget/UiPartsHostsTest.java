/*
 * Drives the first diet-profile screen in Robolectric and checks that scrolling its two scale
 * wheels changes the height and weight read-outs. The test sets up the activity and makes it
 * visible so its views are laid out at real sizes. It then drags each wheel with the drag helper
 * and compares the two text views with the values the drags should reach. Drag distances are
 * counted in ticks, where one tick is 10dp converted to pixels.
 */
package com.lannera.workout.exercise.ui.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.ui.activity.CustomizedDietSetp1Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UiPartsHostsTest {

    /**
     * Sends a complete gesture to the view: a down at fromX, a move to toX, then an up at toX, all
     * at y = 10 and with one timestamp. Each event goes through dispatchTouchEvent, so the view's
     * own touch handling reacts as it would to a finger. Each event is recycled once dispatched,
     * returning it to MotionEvent's pool.
     */
    private static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {fromX, toX, toX};
        for (int i = 0; i < 3; i++) {
            MotionEvent event = MotionEvent.obtain(now, now, actions[i], xs[i], 10, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void dietProfileShowsTheHeightAndWeightScrolledTo() {
        CustomizedDietSetp1Activity activity = Robolectric.buildActivity(CustomizedDietSetp1Activity.class).setup().visible().get();
        View height = activity.findViewById(R.id.scaleWheelView_height);
        View weight = activity.findViewById(R.id.scaleWheelView_weight);
        // At a density of 1, one tick is 10 px, so the height drag below runs from x = 300 to 250
        // and the weight drag from 300 to 320.
        float tick = 10 * activity.getResources().getDisplayMetrics().density;
        // From the preset 175 cm, a drag of five ticks to the left reads 180 cm; weight 70 kg
        // dragged two ticks to the right reads 68 kg.
        drag(height, 300, 300 - 5 * tick);
        drag(weight, 300, 300 + 2 * tick);
        // The read-out joins the number and the unit with no space between them.
        assertEquals("180cm", ((TextView) activity.findViewById(R.id.tv_user_height_value)).getText().toString());
        assertEquals("68kg", ((TextView) activity.findViewById(R.id.tv_user_weight_value)).getText().toString());
    }
}
