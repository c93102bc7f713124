/*
 * A vertical, non-nested-scrolling list of workout actions. setData stores the list and attaches a
 * new ActionAdapter. The adapter, each view holder and the spacing decoration all read that one
 * shared items field. Each row shows the title, a count or timer, the rest time and an image. A
 * tap opens DetailActionActivity at that row and reports a click event.
 */
package com.lannera.workout.exercise.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.course.CourseImageLoader;
import com.lannera.workout.exercise.model.bean.ActionInfo;
import com.lannera.workout.exercise.tools.util.DrawUtils2;
import com.lannera.workout.exercise.ui.activity.DetailActionActivity;

import java.util.List;

public class ListLevelRecycleView extends RecyclerView {

    private ActionAdapter adapter;
    private List<ActionInfo> items;

    public ListLevelRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rows do not change the RecyclerView's own size, so adapter changes need no re-measure of
        // the list.
        setHasFixedSize(true);
        addItemDecoration(new ItemOffsetDecoration());
        setLayoutManager(new LinearLayoutManager(context, VERTICAL, false));
        // Nested scrolling is off so the list moves with an enclosing scroll container instead of
        // scrolling on its own.
        setNestedScrollingEnabled(false);
    }


    /**
     * Each call replaces the items reference and builds a fresh adapter. The list is not copied,
     * so later changes to the caller's list show up on the next bind.
     */
    public void setData(List<ActionInfo> items) {
        this.items = items;
        adapter = new ActionAdapter();
        setAdapter(adapter);
    }

    class ItemOffsetDecoration extends ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every row gets 20dp of right spacing. The last row also gets 60dp at the bottom,
            // which leaves room below the final item.
            outRect.right = DrawUtils2.dpToPx(getContext(), 20.0F);
            if (parent.getChildAdapterPosition(view) == items.size() - 1) {
                outRect.bottom = DrawUtils2.dpToPx(getContext(), 60.0F);
            }
        }
    }


    class ActionViewHolder extends RecyclerView.ViewHolder implements OnClickListener {

        /**
         * The position is saved at bind time so onClick knows which action was tapped.
         */
        private int position;
        private TextView titleView;
        private TextView fitTimerView;
        private TextView restTimerView;
        private ImageView imageView;

        public ActionViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            titleView = itemView.findViewById(R.id.title);
            fitTimerView = itemView.findViewById(R.id.fit_timer);
            restTimerView = itemView.findViewById(R.id.rest_timer);
            imageView = itemView.findViewById(R.id.image);
        }

        public void bind(int position) {
            this.position = position;
            ActionInfo action = items.get(position);
            titleView.setText(action.getTitle());
            // -1 marks an unset value, and a count takes precedence over a timer. If both are -1,
            // fitTimerView is cleared.
            if (action.getFitCount() != -1) {
                fitTimerView.setText(action.getFitCount() + getResources().getString(R.string.count));
            } else if (action.getFitTimer() != -1) {
                fitTimerView.setText(action.getFitTimer() + getResources().getString(R.string.seconds));
            } else {
                fitTimerView.setText("");
            }
            restTimerView.setText(action.getSleepTimer() + getResources().getString(R.string.seconds_symbol));
            CourseImageLoader.loadImageResult(getContext(), action.getBgImage(), imageView);

            // The rest-time container is hidden on the last action, since no rest follows it.
            // INVISIBLE keeps its space so the row height stays the same as the others.
            if (position == items.size() - 1) {
                ((View) restTimerView.getParent()).setVisibility(View.INVISIBLE);
            } else {
                ((View) restTimerView.getParent()).setVisibility(View.VISIBLE);
            }
        }


        @Override
        public void onClick(View v) {
            // The whole list and the tapped index are passed on, so the detail screen can start at
            // this action.
            DetailActionActivity.start(getContext(), position, items);
            // The behavior event carries the tapped action's id as its last argument, and the
            // other fields are empty strings.
            StatisticsReporter.getInstance().uploadBehaviorImmediately(
                    "c000_list_click_actions",
                    "",
                    "",
                    "", "", items.get(position).getId());
        }
    }

    class ActionAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ActionViewHolder) holder).bind(position);

        }

        @Override
        public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ActionViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_list_level, parent, false));
        }

        @Override
        public int getItemCount() {
            // getItemCount returns 0 when setData has not yet been called, so an empty list
            // renders before data arrives.
            return items == null ? 0 : items.size();
        }
    }
}
