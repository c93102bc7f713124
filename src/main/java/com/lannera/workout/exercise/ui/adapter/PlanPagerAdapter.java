/*
 * Pages training-camp cards in a ViewPager and exposes each card through CardSource.getCard.
 * instantiateItem inflates a card, stores a PlanViewHolder under its position and fills it from
 * the TrainCamp at that index, writing the CardView into cardViews; destroyItem removes the page
 * and nulls that slot. The card and its plan button share onClick, which reads the position from
 * the view tag: the card opens PlanTrainActivity and logs a statistic, and the button calls the
 * registered OnPlanButtonClickListener. trainCamps needs at least as many entries as cardViews,
 * since getCount uses one and fillHolder indexes the other.
 */
package com.lannera.workout.exercise.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.course.CourseImageLoader;
import com.lannera.workout.exercise.model.bean.TrainCamp;
import com.lannera.workout.exercise.ui.activity.PlanTrainActivity;
import com.lannera.workout.exercise.ui.widget.CardSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanPagerAdapter extends PagerAdapter implements View.OnClickListener, CardSource {

    private Context context;
    private List<CardView> cardViews = new ArrayList<>();
    private List<TrainCamp> trainCamps = new ArrayList<>();
    /**
     * Counts the upcoming getItemPosition calls that should answer POSITION_NONE;
     * notifyDataSetChanged sets it.
     */
    private int pendingRefreshes = 0;
    /**
     * Keyed by page position and overwritten when a page is re-created; destroyItem does not
     * remove entries.
     */
    private Map<Integer, PlanViewHolder> holders = new HashMap<>();
    private PlanViewHolder currentHolder; //点击某个Holder,记录该Holder
    private OnPlanButtonClickListener planButtonListener;

    public PlanPagerAdapter(Context context, List<CardView> cardViews, List<TrainCamp> trainCamps) {
        this.context = context;
        this.cardViews = cardViews;
        this.trainCamps = trainCamps;
    }

    @Override
    public int getCount() {
        // The page count follows the size of cardViews, which stays fixed even while some of its
        // slots are null.
        return cardViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // release the resources
        if (position < cardViews.size()) {
            // Setting the slot to null instead of removing it keeps the later indices aligned with
            // trainCamps and the holders map.
            cardViews.set(position, null ); // remove the references in cardViews
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_course_plan, container, false);
        container.addView(view);
        putHolder(position, view);
        fillHolder(position);
        return view;
    }

    private void putHolder(int position, View view) {
        PlanViewHolder holder = new PlanViewHolder(view);
        holders.put(position, holder);
    }

    private void fillHolder(int position) {
        // Reads the holder that putHolder has just stored, so putHolder must run first.
        PlanViewHolder holder = holders.get(position);

        //fill your cards with stuff here
        cardViews.set(position, holder.cardView);
        // Both clickable views carry their page position as a tag, which onClick unboxes to find
        // the holder and the TrainCamp.
        holder.cardView.setTag(position);
        holder.cardView.setOnClickListener(this);
        holder.planButton.setTag(position);
        holder.planButton.setOnClickListener(this);

        TrainCamp trainCamp = trainCamps.get(position);
        holder.nameText.setText(trainCamp.getName());
        holder.contentText.setText(trainCamp.getIntroduction());
        // Fills course_plan_day with the current training day and the total number of days.
        holder.dayText.setText(holder.dayText.getContext().getString(R.string.course_plan_day, trainCamp.getTrainDay(), trainCamp.getDaysNum()));
        int timeMinutes = (int)trainCamp.getTotalTime();
        int kcal = trainCamp.getKcal();
        // Shows per-day averages with integer division, e.g. a total time of 95 over 4 days gives
        // 23 min, and 310 kcal gives 77. A zero day count keeps the totals and avoids dividing by
        // zero.
        if (trainCamp.getDaysNum() != 0) {
            timeMinutes = timeMinutes / trainCamp.getDaysNum();
            kcal = kcal / trainCamp.getDaysNum();
        }
        holder.timeText.setText(timeMinutes + " " + context.getString(R.string.min));
        holder.kcalText.setText(kcal + " " + context.getString(R.string.kcal));
        CourseImageLoader.loadImageWithCache(context, trainCamp.getTraincampBgInner(), holder.backgroundImage, true);
    }

    @Override
    public CardView getCard(int position) {
        return cardViews.get(position);
    }

    @Override
    public void onClick(View v) {
        // Reads the tag set in fillHolder; currentHolder is replaced on every click.
        int position = (int)v.getTag();
        currentHolder = holders.get(position);
        switch (v.getId()) {
            case R.id.card_view:
                // The cast requires the adapter's context to be an Activity. The holder's
                // background image and name view are handed to startWithTransition.
                PlanTrainActivity.startWithTransition((Activity)context, trainCamps.get(position), currentHolder.backgroundImage, currentHolder.nameText);
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_courseplan_click_training", "","","","", trainCamps.get(position).getCode());
                break;
            case R.id.plan_btn:
                if (planButtonListener != null) {
                    planButtonListener.onPlanButtonClick(position, currentHolder.backgroundImage, currentHolder.nameText);
                }
                break;
        }
    }

    public void setOnPlanButtonClickListener(OnPlanButtonClickListener planButtonListener) {
        this.planButtonListener = planButtonListener;
    }

    @Override
    public int getItemPosition(Object object) {
        // After notifyDataSetChanged, the next getCount() queries answer POSITION_NONE, so the
        // pager discards and re-instantiates those pages instead of keeping stale ones. Later
        // queries use the default answer.
        if (pendingRefreshes > 0) {
            pendingRefreshes --;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before the superclass call, because that call leads the pager into the
        // getItemPosition queries that use up the counter.
        pendingRefreshes = getCount();
        super.notifyDataSetChanged();
    }

    class PlanViewHolder {
        private TextView nameText;
        private ImageView backgroundImage;
        private CardView cardView;
        private TextView contentText;
        private TextView dayText;
        private TextView timeText;
        private TextView kcalText;
        private TextView planButton;

        public PlanViewHolder(View view) {
            findViews(view);
        }

        public void findViews(View view) {
            cardView = (CardView) view.findViewById(R.id.card_view);
            planButton = (TextView) view.findViewById(R.id.plan_btn);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            contentText = (TextView) view.findViewById(R.id.tv_content);
            dayText = (TextView) view.findViewById(R.id.tv_day);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            kcalText = (TextView) view.findViewById(R.id.tv_kcal);
            backgroundImage = (ImageView) view.findViewById(R.id.iv_bg);
        }
    }

    public interface OnPlanButtonClickListener {
        void onPlanButtonClick(int position, ImageView backgroundImage, TextView nameText);
    }
}
