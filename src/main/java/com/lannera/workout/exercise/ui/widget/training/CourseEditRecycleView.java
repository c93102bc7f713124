/*
 * Shows a list of courses with an add button on each row. Not-yet-attended courses come first and
 * attended ones come last. Tapping a row opens the level screen. Tapping add marks the course as
 * attended, saves it through MyTrainingHelper, broadcasts the change and moves the row to the
 * bottom. While attached, the view listens through MyTrainingNotifier for attend changes made
 * elsewhere and re-sorts when one applies. lastAttendId ties the local add to the listener.
 */
package com.lannera.workout.exercise.ui.widget.training;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.course.MyTrainingHelper;
import com.lannera.workout.exercise.course.MyTrainingNotifier;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.DrawUtils2;
import com.lannera.workout.exercise.ui.activity.ListLevelActivity;

import java.util.LinkedList;
import java.util.List;

@Deprecated
public class CourseEditRecycleView extends RecyclerView {

    /**
     * Holds the id of the course this view itself just added. The next update for that id leaves
     * the list alone, because the click handler has already moved that row.
     */
    private EditAdapter adapter;
    private List<CourseInfo> courses;
    private String lastAttendId = "";

    private MyTrainingNotifier attendManager;

    public CourseEditRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(new EditItemDecoration());
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new EditAdapter();
        setAdapter(adapter);
        setItemAnimator(new DefaultItemAnimator());
    }

    public void setData(List<CourseInfo> data) {
        if (data != null) {
            arrangeCourses(data);
            refresh();
        }
    }

    /**
     * Courses not yet attended come first, attended ones are kept at the end.
     */
    private void arrangeCourses(List<CourseInfo> data) {
        // Builds a new list and does not reorder data in place, so a call that passes courses
        // itself reads the old list while filling the new one. Example: A(attended), B,
        // C(attended), D becomes B, D, A, C, so each group keeps its input order.
        courses = new LinkedList<>();
        int index = 0;
        for (CourseInfo courseInfo : data) {
            if (courseInfo.hasAttend()) {
                courses.add(courseInfo);
            } else {
                courses.add(index, courseInfo);
                index++;
            }
        }
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new notifier is made on every attach and released in onDetachedFromWindow, so
        // listening covers only the time the view is on screen.
        attendManager = new MyTrainingNotifier();
        attendManager.setCourseListener(getContext(), new MyTrainingNotifier.CourseListener() {
            @Override
            public void onCourseUpdate(String courseId, boolean hasAttend, CourseInfo courseInfo) {
                if (courses != null && !TextUtils.isEmpty(courseId)) {
                    boolean needRefresh = false;
                    for (int i = 0; i < courses.size(); i++) {
                        CourseInfo course = courses.get(i);
                        if (courseId.equals(course.getId())) {
                            // An update for the id in lastAttendId changes no flag and does not
                            // trigger a refresh.
                            if (!courseId.equals(lastAttendId)) {
                                course.setAttend(hasAttend);
                                needRefresh = true;
                            }
                        }
                    }
                    // Cleared after each non-empty update, so at most one matching update is
                    // skipped per local add.
                    lastAttendId = "";
                    if (needRefresh) {
                        // Re-sorts so a course whose flag flipped moves to the correct group. The
                        // full notify is needed because rows may move anywhere.
                        arrangeCourses(courses);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attendManager.unregister(getContext());
    }

    class EditAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindHolder((EditViewHolder) holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public EditViewHolder createHolder(ViewGroup parent, int viewType) {
            return new EditViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_course_edit, parent, false));
        }

        public void bindHolder(EditViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return courses == null ? 0 : courses.size();
        }
    }

    class EditViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView infoView;
        private ImageView attendIcon;


        public EditViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.course_title);
            infoView = (TextView) itemView.findViewById(R.id.course_info);
            attendIcon = (ImageView) itemView.findViewById(R.id.is_attend);

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the tap follows the row even
                    // after it has been moved.
                    CourseInfo courseInfo = courses.get(getAdapterPosition());
                    ListLevelActivity.start(getContext(), courseInfo);
                    StatisticsReporter.getInstance().uploadBehavior("c000_addcourse_click_course");
                }
            });

            attendIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read before the list is changed, because notifyItemMoved
                    // needs the old index.
                    int position = getAdapterPosition();
                    CourseInfo courseInfo = courses.get(getAdapterPosition());
                    if (!courseInfo.hasAttend()) {
                        courseInfo.setAttend(true);
                        MyTrainingHelper.addCourse(courseInfo);
                        lastAttendId = courseInfo.getId();
                        MyTrainingNotifier.sendCourseUpdate(getContext(), courseInfo.getId(), true, courseInfo);
                        // Moves the course to the end. Example: with 5 courses, a tap on position
                        // 1 moves that row to position 4.
                        courses.remove(position);
                        courses.add(courseInfo);
                        // The icon is updated here because a move animation does not rebind the
                        // holder.
                        attendIcon.setEnabled(false);
                        attendIcon.setImageResource(R.drawable.btn_done);
                        adapter.notifyItemMoved(position, courses.size() - 1);
                        StatisticsReporter.getInstance().uploadBehavior("c000_addcourse_click_add");
                    }
                }
            });
        }

        public void bind(int position) {
            CourseInfo courseInfo = courses.get(position);
            titleView.setText(courseInfo.getTitle());
            // Calories, duration and shown difficulty fill the course_attend_info format, in that
            // argument order.
            infoView.setText(getContext().getString(R.string.course_attend_info, courseInfo.getCalories(), courseInfo.getDuration(), courseInfo.getShowDifficulty()));
            // Both branches set enabled state and image, because a recycled holder may still show
            // a previous course's state.
            if (courseInfo.hasAttend()) {
                attendIcon.setEnabled(false);
                attendIcon.setImageResource(R.drawable.btn_done);
            } else {
                attendIcon.setEnabled(true);
                attendIcon.setImageResource(R.drawable.btn_add);
            }
        }
    }

    class EditItemDecoration extends ItemDecoration {

        private Paint dividerPaint;

        /**
         * Horizontal start of each divider in pixels, 20dp from the left edge; the divider runs
         * from there to the parent's right edge.
         */
        private int dividerInset;

        private int dividerHeight;

        /**
         * Reused on every draw to take each child's decorated bounds.
         */
        private Rect bounds = new Rect();

        public EditItemDecoration() {
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(getResources().getColor(R.color.item_divider));

            dividerHeight = DrawUtils2.dpToPx(HandlerHub.getContext(), 1.0F);

            dividerInset = DrawUtils2.dpToPx(HandlerHub.getContext(), 20.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            // Every row except the last adapter position gets dividerHeight (1dp) of bottom space.
            // With 3 courses, positions 0 and 1 get it and position 2 gets none.
            if (courses != null && position != courses.size() - 1) {
                outRect.bottom = dividerHeight;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            super.onDraw(c, parent, state);
            if (parent != null) {
                c.save();
                int left;
                int right;
                int top;
                int bottom;

                left = dividerInset;
                right = parent.getWidth();

                int childCount = parent.getChildCount();
                // Skips the last course. Each divider fills the bottom dividerHeight
                // pixels that getItemOffsets reserved for that child.
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    if (courses == null || parent.getChildAdapterPosition(child) == courses.size() - 1) {
                        continue;
                    }
                    // Bounds include the decoration offsets, so the bottom dividerHeight pixels
                    // are exactly the gap reserved in getItemOffsets.
                    parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
                    bottom = bounds.bottom;
                    top = bottom - dividerHeight;
                    c.drawRect(left, top, right, bottom, dividerPaint);
                }

                c.restore();
            }
        }
    }
}
