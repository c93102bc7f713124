/*
 * Exercises the app's custom widgets one at a time inside a plain Robolectric activity. Each test
 * builds a widget in code, from an attribute set or from a layout, adds it to the shared
 * FrameLayout root and usually lays it out at a fixed size. It then feeds in synthetic touches,
 * clicks or main-looper time, and checks the values, visibility and callbacks that result. setUp
 * gives each test a fresh activity and root; layout and touch are the shared helpers. The
 * card-pager test brings its own adapter, which records the cards it creates so their scales can
 * be read.
 */
package com.lannera.workout.exercise.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.ui.widget.goal.GoalSelectScrollView;
import com.lannera.workout.exercise.ui.widget.progress.RestRoundProgressbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UiPartsWidgetTest {

    /**
     * Both fields are rebuilt before every test, so views added to root in one test never share a
     * parent with another test's views.
     */
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /**
     * Measures with EXACTLY specs, so the view takes exactly width × height whatever size it asks
     * for, then places it at the root's origin. Until this runs, a view that was only added to
     * root has zero size. Its children then have no height, and touch coordinates fall outside it.
     */
    private void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Down time and event time are equal, and the pointer sits at (x, y) with no meta state. The
     * event is recycled right after dispatch, so the view must not keep a reference to it.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void timePickerReturnsTheTimeSetAndTurnsWithADrag() {
        TimePickerView picker = new TimePickerView(activity);
        root.addView(picker);
        // A one-digit minute is accepted: "7:5" gives hour 7 and minute 5.
        picker.setTime("7:5");
        assertEquals(7, picker.getHour());
        assertEquals(5, picker.getMinute());

        picker.setHour(20);
        picker.setMinute(0);
        // The layout comes after the setters, so the wheels are sized with 20:00 already selected.
        layout(picker, 600, 600);
        // Dragging the minute wheel up by two rows moves to the minute two below; dragging the
        // hour wheel down past 0 wraps to the end of the day.
        FixedWheelView minutes = (FixedWheelView) picker.getChildAt(2);
        // The first row's height sets the drag distances. The assertion guards against a
        // zero-height row, which would make both drags zero-length.
        int row = minutes.getChildAt(0).getHeight();
        assertTrue(row > 0);
        // No move event is sent between down and up: the wheel settles from the down/up pair
        // alone. Here that is 2 rows upward, taking minute 0 to 2.
        touch(minutes, MotionEvent.ACTION_DOWN, 10, 300);
        touch(minutes, MotionEvent.ACTION_UP, 10, 300 - 2 * row);
        assertEquals(2, picker.getMinute());
        picker.setHour(0);
        FixedWheelView hours = (FixedWheelView) picker.getChildAt(0);
        touch(hours, MotionEvent.ACTION_DOWN, 10, 100);
        // One row downward from hour 0 gives 23, so the hour wheel wraps rather than stopping at
        // 0.
        touch(hours, MotionEvent.ACTION_UP, 10, 100 + row);
        assertEquals(23, picker.getHour());
    }

    @Test
    public void goalScaleWithFewerItemsThanSlotsDrawsAndSelectsOnlyItsItems() {
        // goalItemCount is set to 3 through an attribute set, as a layout file would set it.
        GoalSelectScrollView scale = new GoalSelectScrollView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.goalItemCount, "3").build());
        // The scale spreads its slots across the screen's width.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        root.addView(scale);
        layout(scale, width, 240);
        scale.setSelectedIndex(1);
        // Drawing to a full-width ARGB bitmap runs the draw path with only three items; the test
        // only needs it to finish without throwing.
        scale.draw(new Canvas(Bitmap.createBitmap(width, 240, Bitmap.Config.ARGB_8888)));
        // A tap on the last slot, 22dp in from the right edge and past the third item, leaves the
        // selection where it was.
        float lastSlot = width - 22 * activity.getResources().getDisplayMetrics().density;
        touch(scale, MotionEvent.ACTION_DOWN, lastSlot, 100);
        touch(scale, MotionEvent.ACTION_UP, lastSlot, 100);
        // This is the same position the setSelectedIndex(1) call produced, as this accessor
        // reports it; the tap past the items did not change it.
        assertEquals(2, scale.getCurrentValuePosition());
    }

    @Test
    public void rulerReportsTheValueScrolledToWithinItsBounds() {
        ScaleRulerView ruler = new ScaleRulerView(activity);
        // A generated id is unique in the app, so the id passed back to the listener can be
        // matched against this ruler alone.
        int id = View.generateViewId();
        ruler.setId(id);
        root.addView(ruler);
        layout(ruler, 1000, 200);
        final List<int[]> reports = new ArrayList<>();
        // Starting at 170 with a maximum of 220, a 3-tick drag should read 173, that is, one unit
        // per tick.
        ruler.initValues(170, 220, 0);
        ruler.setValueChangeListener(new ScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChanged(int value, int viewId) {
                reports.add(new int[]{value, viewId});
            }
        });
        float tick = 10 * activity.getResources().getDisplayMetrics().density;
        // A drag to the left brings higher values under the centre line.
        touch(ruler, MotionEvent.ACTION_DOWN, 500, 50);
        touch(ruler, MotionEvent.ACTION_MOVE, 500 - 3 * tick, 50);
        assertEquals(173, reports.get(reports.size() - 1)[0]);
        // The first report, not only the last, carries the ruler's own id.
        assertEquals(id, reports.get(0)[1]);
        // Far past the maximum it stops at 220.
        touch(ruler, MotionEvent.ACTION_MOVE, 500 - 400 * tick, 50);
        touch(ruler, MotionEvent.ACTION_UP, 500 - 400 * tick, 50);
        assertEquals(220, reports.get(reports.size() - 1)[0]);
    }

    @Test
    public void errorWidgetRetryHidesItAndCallsBackOnlyAfterALoadError() {
        // Inflating the stub swaps it for layout_net_error inside root. The widget is then found
        // by its id from that layout rather than through the stub.
        ViewStub stub = new ViewStub(activity, R.layout.layout_net_error);
        root.addView(stub);
        stub.inflate();
        ErrorWidget widget = (ErrorWidget) root.findViewById(R.id.net_error_layout);
        // A one-element array gives the anonymous listener a counter it can change, since captured
        // locals must be final.
        final int[] retries = {0};
        ErrorWidget.RetryListener listener = new ErrorWidget.RetryListener() {
            @Override
            public void onRetry() {
                retries[0]++;
            }
        };
        // Child 1 is the retry view and child 0 the message text, as the assertions below use
        // them.
        View retry = widget.getChildAt(1);
        widget.showNoNetwork();
        // With no listener set yet, showNoNetwork leaves the retry view gone.
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(activity.getString(R.string.error_no_network), ((TextView) widget.getChildAt(0)).getText().toString());

        widget.setRetryListener(listener);
        // Setting a listener is enough to make the retry view visible again.
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertEquals(1, retries[0]);
        // One click calls the listener once and hides the whole widget.
        assertEquals(View.GONE, widget.getVisibility());

        // The offline message drops a retry listener set before.
        widget.setRetryListener(listener);
        widget.showError();
        retry.performClick();
        // The count stays at 1, so the click made after showError did not reach the listener.
        assertEquals(1, retries[0]);
    }

    @Test
    public void swipeMenuKeepsOnlyTheOpenRowCached() {
        SwipeMenuLayout first = swipeRow();
        SwipeMenuLayout second = swipeRow();
        first.openMenu();
        // getViewCache is static, so it is shared by every row; opening a row stores that row
        // there.
        assertSame(first, SwipeMenuLayout.getViewCache());
        // Touching another row closes the open one.
        touch(second, MotionEvent.ACTION_DOWN, 10, 10);
        // A down on the other row clears the cache, with no move or up needed.
        assertNull(SwipeMenuLayout.getViewCache());
        second.openMenu();
        second.closeImmediately();
        assertNull(SwipeMenuLayout.getViewCache());
        // closeImmediately also clears the cache and returns the scroll to 0 without waiting for
        // any animation.
        assertEquals(0, second.getScrollX());
    }

    /**
     * Builds a 300 × 50 row whose first child is 300 wide and whose second child is an 80-wide
     * menu. With the row laid out 300 wide, the menu lies past the right edge, and the scroll
     * offset is back at 0 when the row is closed.
     */
    private SwipeMenuLayout swipeRow() {
        SwipeMenuLayout row = new SwipeMenuLayout(activity);
        row.addView(new View(activity), new ViewGroup.LayoutParams(300, 50));
        row.addView(new View(activity), new ViewGroup.LayoutParams(80, 50));
        root.addView(row);
        layout(row, 300, 50);
        return row;
    }

    @Test
    public void restCountdownFinishesOnceAfterItsTimeAndHoldsWhilePaused() {
        RestRoundProgressbar bar = new RestRoundProgressbar(activity);
        final int[] finished = {0};
        bar.setOnTimeFinishCallback(new RestRoundProgressbar.TimeFinishCallback() {
            @Override
            public void onRestFinished() {
                finished[0]++;
            }
        });
        bar.setTime(3);
        bar.start();
        // idleFor moves Robolectric's main-looper clock forward and runs every task that falls due
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        bar.pause();
        assertFalse(bar.isRunning());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, finished[0]);
        bar.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Running time so far is 1500 + 1000 = 2500 ms, short of the 3 set. The 10 s paused in
        // between did not count.
        assertEquals(0, finished[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Another 1000 ms brings the running time to 3500 ms, past the 3 set. The callback fires
        // exactly once and the bar stops running.
        assertEquals(1, finished[0]);
        assertFalse(bar.isRunning());
    }

    @Test
    public void feedbackChoicesBecomeTagsAndADeletedTagUnchecksItsChoice() {
        final FeedbackChoiceWidget choices = new FeedbackChoiceWidget(activity);
        final FeedbackEditWidget edit = new FeedbackEditWidget(activity);
        LinearLayout box = new LinearLayout(activity);
        box.addView(choices);
        box.addView(edit);
        root.addView(box);
        // Wired as the feedback screen wires them.
        choices.setOnChoiceCheckedChanged(new FeedbackChoiceWidget.ChoiceCheckedListener() {
            @Override
            public void onTagChanged(String tag, boolean isAdd) {
                if (isAdd) {
                    edit.setFeedbackTag(tag);
                } else {
                    edit.removeFeedbackTag(tag);
                }
            }
        });
        edit.setOnTagDeleteListener(new FeedbackEditWidget.TagDeleteListener() {
            @Override
            public void onChoiceChanged(String choice) {
                choices.setChoiceChecked(choice, false);
            }
        });
        assertTrue(edit.isContentEmpty());
        // Child 1 of the choice widget is the diet checkbox; clicking it makes "#Diet" the whole
        // content of the edit widget.
        CheckBox diet = (CheckBox) choices.getChildAt(1);
        diet.performClick();
        assertFalse(edit.isContentEmpty());
        assertEquals("#Diet", edit.getText().toString());

        LinearLayout tags = (LinearLayout) edit.getChildAt(0);
        // Child 0 of the edit widget is its tag row. Clicking the first tag deletes it, which
        // unchecks the diet box through the listener and leaves the content empty.
        tags.getChildAt(0).performClick();
        assertFalse(diet.isChecked());
        assertTrue(edit.isContentEmpty());
    }

    @Test
    public void cardPagerShrinksTheCardsBesideTheCurrentOne() {
        // The adapter pre-fills this list with nulls and swaps in each card as the pager creates
        // it. The test reads the cards' scales straight from the list.
        final List<android.support.v7.widget.CardView> cards = new ArrayList<>();
        CardViewPage pager = new CardViewPage(activity);
        pager.setId(View.generateViewId());
        root.addView(pager);
        pager.setAdapter(new CardAdapter(cards));
        layout(pager, 1000, 600);
        android.util.TypedValue value = new android.util.TypedValue();
        // The scale for side cards is a float resource, read through TypedValue with references
        // resolved.
        activity.getResources().getValue(R.dimen.cardview_defult_scale_size, value, true);
        assertEquals(1f, cards.get(0).getScaleX(), 0.001f);
        // The current card stays at full size, while its neighbour is shrunk to the resource
        // scale.
        assertEquals(value.getFloat(), cards.get(1).getScaleX(), 0.001f);
        pager.setCurrentItem(1, false);
        // setCurrentItem(1, false) jumps without animating. The second layout lets the pager place
        // the pages again, after which the two cards have swapped scales.
        layout(pager, 1000, 600);
        assertEquals(value.getFloat(), cards.get(0).getScaleX(), 0.001f);
        assertEquals(1f, cards.get(1).getScaleY(), 0.001f);
    }

    /**
     * A PagerAdapter that also serves as CardSource, which is how the pager asks for the card at a
     * position. Pre-filling three nulls fixes getCount at 3 and lets set(position) work before any
     * card exists. instantiateItem creates and stores a card; destroyItem removes it and stores
     * null again, so getCard returns null for a page the pager has dropped.
     */
    private class CardAdapter extends android.support.v4.view.PagerAdapter implements CardSource {
        private final List<android.support.v7.widget.CardView> cards;

        CardAdapter(List<android.support.v7.widget.CardView> cards) {
            this.cards = cards;
            for (int i = 0; i < 3; i++) {
                cards.add(null);
            }
        }

        @Override
        public android.support.v7.widget.CardView getCard(int position) {
            return cards.get(position);
        }

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The card view itself is the key object returned by instantiateItem, so matching
            // views is an identity check.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            android.support.v7.widget.CardView card = new android.support.v7.widget.CardView(container.getContext());
            cards.set(position, card);
            container.addView(card);
            return card;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            cards.set(position, null);
        }
    }

    @Test
    public void pagersWithSwipingOffIgnoreDrags() {
        CustomViewPager main = new CustomViewPager(activity);
        SlidingControlViewPager wizard = new SlidingControlViewPager(activity);
        main.setIsCanScroll(false);
        wizard.setScrollAble(false);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // The handlers are called directly on pagers that are neither attached nor laid out. With
        // swiping off, neither pager intercepts the down event or consumes it.
        assertFalse(main.onInterceptTouchEvent(down));
        assertFalse(main.onTouchEvent(down));
        assertFalse(wizard.onInterceptTouchEvent(down));
        assertFalse(wizard.onTouchEvent(down));
    }

    @Test
    public void loadingViewRunsBothStagesThenReportsLoaded() {
        LoadingView loading = new LoadingView(activity);
        root.addView(loading);
        final int[] loaded = {0};
        loading.setOnLoadListener(new LoadingView.LoadListener() {
            @Override
            public void onLoaded() {
                loaded[0]++;
            }
        });
        TextView text = (TextView) loading.findViewById(R.id.tv_loading);
        // The first string shows at once, the second replaces it after one second, and the load
        // callback comes later.
        loading.startLoading("Building your plan", "Done");
        assertTrue(loading.isLoading());
        assertEquals("Building your plan", text.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Done", text.getText().toString());
        assertEquals(0, loaded[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Six seconds in all produce a single onLoaded call, after which the view no longer
        // reports loading.
        assertEquals(1, loaded[0]);
        assertFalse(loading.isLoading());
    }
}
