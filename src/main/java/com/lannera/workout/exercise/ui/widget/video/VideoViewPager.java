/*
 * Shows workout actions as pages of a ViewPager that only code can move. setAction records the
 * action under its index, widens the page count and refreshes the adapter. Because the adapter
 * reports every item as changed, the pager drops its pages and rebuilds them, and each rebuilt
 * page loads its action's background picture. The pages map holds the live page for each position,
 * so play, pause and getCurrentPlayView reach the page on screen.
 */
package com.lannera.workout.exercise.ui.widget.video;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannera.workout.exercise.course.CourseImageLoader;
import com.lannera.workout.exercise.model.bean.ActionInfo;

/**
 * One page per action of the workout, moved by code only (no swiping). Each page is a play view
 * that shows the action's picture; playing it is a plain stand-in for the demo video, which has
 * no renderer on this host.
 */
public class VideoViewPager extends ViewPager {

    /**
     * Actions keyed by page index; an index below count that was never set has no entry, and its
     * page gets no picture.
     */
    private final SparseArray<ActionInfo> actions = new SparseArray<>();
    private final SparseArray<PlayView> pages = new SparseArray<>();
    private int count;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PlayView page = new PlayView(container.getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ActionInfo action = actions.get(position);
            if (action != null) {
                CourseImageLoader.loadImageResult(container.getContext(), action.getBgImage(), page);
            }
            // Registered so getCurrentPlayView can find this page; destroyItem removes it again
            // when the pager drops the page.
            pages.put(position, page);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((PlayView) object).stop();
            pages.remove(position);
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged rebuild the pages, so an action
            // replaced at an existing index gets its new picture.
            return POSITION_NONE;
        }
    };

    public VideoViewPager(Context context) {
        this(context, null);
    }

    public VideoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    /** Shows the action at index (0-based) and starts it playing. */
    public void setAction(int index, ActionInfo action) {
        // The page on screen is stopped before the pager moves, so the action being left is not
        // still marked playing.
        PlayView old = getCurrentPlayView();
        if (old != null) {
            old.stop();
        }
        actions.put(index, action);
        // For example, with count 2, setAction(5, a) makes count 6 and pages 2 to 4 show no
        // picture; a later setAction(1, b) leaves count at 6.
        count = Math.max(count, index + 1);
        adapter.notifyDataSetChanged();
        setCurrentItem(index, false);
        // play acts only when a page for the new current item already sits in pages; otherwise
        // nothing is marked playing.
        play();
    }

    public void play() {
        PlayView view = getCurrentPlayView();
        if (view != null) {
            view.play();
        }
    }

    public void pause() {
        PlayView view = getCurrentPlayView();
        if (view != null) {
            view.pause();
        }
    }

    public PlayView getCurrentPlayView() {
        return pages.get(getCurrentItem());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With both touch hooks returning false, the pager neither intercepts nor handles touches,
        // so a swipe cannot change the page.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    /** Page of one action; keeps its playing state. */
    public static class PlayView extends ImageView {
        /**
         * Only play sets this flag; pause and stop both clear it.
         */
        private boolean playing;

        public PlayView(Context context) {
            super(context);
        }

        public void play() {
            playing = true;
        }

        public void pause() {
            playing = false;
        }

        public void stop() {
            playing = false;
        }

        public boolean isPlaying() {
            return playing;
        }
    }
}
