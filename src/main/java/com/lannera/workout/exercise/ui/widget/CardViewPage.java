/*
 * Scales the adapter's cards from the pager's scroll callbacks and after each layout pass. Only an
 * adapter that implements CardSource is scaled; cards are reached through CardSource.getCard, and
 * a null card is skipped.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.lannera.workout.exercise.R;

/**
 * ViewPager of cards from a CardSource adapter. The current card is full size and its neighbours
 * are shrunk to cardview_defult_scale_size; while paging, the two cards in view grow and shrink
 * with the scroll offset.
 */
public class CardViewPage extends ViewPager {

    private float scale;

    public CardViewPage(Context context) {
        this(context, null);
    }

    public CardViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue value = new TypedValue();
        getResources().getValue(R.dimen.cardview_defult_scale_size, value, true);
        // Read as a float dimension resource; it is the size of every card that is not current or
        // being scrolled in.
        scale = value.getFloat();
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scaleCards(position, positionOffset);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After each layout the current card is full size and every other card at the resting
        // scale, as with a scroll offset of 0.
        scaleCards(getCurrentItem(), 0f);
    }

    private void scaleCards(int position, float offset) {
        PagerAdapter adapter = getAdapter();
        if (!(adapter instanceof CardSource)) {
            return;
        }
        CardSource source = (CardSource) adapter;
        for (int i = 0; i < source.getCount(); i++) {
            float cardScale = scale;
            if (i == position) {
                // Interpolates linearly: with a scale of 0.8 and offset 0.25, the card at position
                // shrinks to 0.95 while the next one grows to 0.85; the two always add up to 1 +
                // scale.
                cardScale = 1f - (1f - scale) * offset;
            } else if (i == position + 1) {
                cardScale = scale + (1f - scale) * offset;
            }
            CardView card = source.getCard(i);
            if (card != null) {
                card.setScaleX(cardScale);
                card.setScaleY(cardScale);
            }
        }
    }
}
