/*
 * Shows a vertical list of courses, one MainCourseLevelWidget per entry, and opens the level
 * screen when a row is tapped. setData hands the list to the adapter and refreshes everything;
 * updateAttend later changes one course's attend flag in that same list and redraws only its row.
 * The adapter, view holders and item decoration are inner classes, so they all read the outer
 * courses field directly.
 */
package com.lannera.workout.exercise.ui.widget.training;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.model.AppUsageRecord;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.tools.util.DrawUtils2;
import com.lannera.workout.exercise.ui.activity.ListLevelActivity;
import com.lannera.workout.exercise.ui.widget.MainCourseLevelWidget;

import java.util.List;

public class CourseCategoryRecyclerView extends RecyclerView {

    private CategoryAdapter adapter;

    /**
     * Holds the list passed to setData itself, not a copy, so updateAttend changes the caller's
     * CourseInfo objects; null until setData gets a non-null list.
     */
    private List<CourseInfo> courses;

    public CourseCategoryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(new CategoryItemDecoration());
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new CategoryAdapter();
        setAdapter(adapter);

    }

    /**
     * A null list is ignored and the previous data stays shown.
     */
    public void setData(List<CourseInfo> data) {
        if (data != null) {
            this.courses = data;
            refresh();
        }
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Finds the first course whose id equals courseId, sets its attend flag and rebinds only that
     * row. Does nothing before setData. courseId must not be null because equals is called on it.
     */
    public void updateAttend(String courseId, boolean hasAttend) {
        if (courses != null) {
            for (int i = 0; i < courses.size(); i++) {
                CourseInfo courseInfo = courses.get(i);
                if (courseId.equals(courseInfo.getId())) {
                    courseInfo.setAttend(hasAttend);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Has one view type. Each row is inflated from adapter_item_main_course_level, whose root must
     * be a MainCourseLevelWidget because the holder casts itemView to it.
     */
    class CategoryAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindHolder((CategoryViewHolder) holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
            return new CategoryViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_main_course_level, parent, false));
        }

        public void bindHolder(CategoryViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // An empty list and an unset list both give zero rows.
            return courses == null ? 0 : courses.size();
        }
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private MainCourseLevelWidget levelWidget;

        /**
         * Adapter position saved at bind time; onClick uses it to pick the course, so it matches
         * the row's last bind.
         */
        private int level;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            levelWidget = (MainCourseLevelWidget) itemView;
            levelWidget.setOnClickListener(this);
        }

        public void bind(int position) {
            level = position;
            levelWidget.setBaseInfo(courses.get(position));
        }

        @Override
        public void onClick(View v) {
            CourseInfo courseInfo = courses.get(level);
            // A course with negative difficulty does nothing on tap: no screen opens, no event is
            // reported and the session count does not change.
            if (courseInfo.getDifficulty() >= 0) {
                ListLevelActivity.start(getContext(), courseInfo);
                StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_course_click_workout", "","","", "", courseInfo.getId());
                AppUsageRecord.getInstance().increaseSessionOpenCount();
            }
        }
    }

    /**
     * Every row, the last one included, gets 1dp on the left, 20dp on the right and 12dp below.
     */
    class CategoryItemDecoration extends ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = DrawUtils2.dpToPx(getContext(), 1.0F);
            outRect.right = DrawUtils2.dpToPx(getContext(), 20.0F);
            outRect.bottom = DrawUtils2.dpToPx(getContext(), 12.0F);
        }
    }
}
