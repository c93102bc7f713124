/*
 * Shows course categories in a two-column grid: item 0 spans both columns and uses a large image,
 * and every other item fills one column. setData filters its input into the categories list, which
 * the adapter, holders and spacing decoration all read. While the view is attached, a
 * MyTrainingNotifier listener updates the attend flag of matching courses in place without
 * refreshing the grid. showBottomPadding and hideBottomPadding switch extra space under the last
 * grid row on and off through the decoration.
 */
package com.lannera.workout.exercise.ui.widget.training;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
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
import com.lannera.workout.exercise.course.CourseImageLoader;
import com.lannera.workout.exercise.course.MyTrainingNotifier;
import com.lannera.workout.exercise.model.bean.CourseCategoryInfo;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.tools.util.DrawUtils2;
import com.lannera.workout.exercise.ui.activity.CourseCategoryActivity;

import java.util.ArrayList;
import java.util.List;

public class TrainingRecyclerView extends RecyclerView {
    private CategoryAdapter adapter;
    /**
     * This list is owned by the view; filterCategories creates it once and then clears and refills
     * it on every setData call that has data.
     */
    private List<CourseCategoryInfo> categories;
    private MyTrainingNotifier courseLoader;

    private boolean showBottomPadding;

    public TrainingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(new GridSpacingDecoration());
        adapter = new CategoryAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0, which only position 0 has, takes both spans; all other items take
                // one.
                return adapter.getItemViewType(position) == 0 ? 2 : 1;
            }
        });
        setLayoutManager(layoutManager);
        setAdapter(adapter);
    }

    public void setData(List<CourseCategoryInfo> data) {
        // Null data leaves the previous categories in place and only redraws them.
        filterCategories(data);
        refresh();
    }

    public List<CourseCategoryInfo> getData() {
        return categories;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        courseLoader = new MyTrainingNotifier();
        courseLoader.setCourseListener(getContext(), new MyTrainingNotifier.CourseListener() {
            @Override
            public void onCourseUpdate(String id, boolean attend, CourseInfo info) {
                // The id is matched in every category, so a course that appears in several
                // categories is updated everywhere; nothing is notified, so visible rows only show
                // the change when they are rebound.
                if (categories == null || TextUtils.isEmpty(id)) return;
                for (CourseCategoryInfo category : categories) {
                    if (category.getCourses() == null) continue;
                    for (CourseInfo course : category.getCourses()) {
                        if (id.equals(course.getId())) {
                            course.setAttend(attend);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        courseLoader.unregister(getContext());
    }

    public void hideBottomPadding() {
        showBottomPadding = false;
        // notifyDataSetChanged triggers a new layout in which the decoration reads the flag again;
        // with no categories there is nothing to redraw.
        if (categories != null && categories.size() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    public void showBottomPadding() {
        showBottomPadding = true;
        if (categories != null && categories.size() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    private void filterCategories(List<CourseCategoryInfo> data) {
        if (data == null) return;
        if (categories == null) {
            // The existing list is cleared instead of replaced, so a reference earlier returned by
            // getData follows the new data.
            categories = new ArrayList<>();
        } else {
            categories.clear();
        }
        for (CourseCategoryInfo item : data) {
            // Only categories with a non-empty name and at least one course are kept; the holders
            // depend on this when they call getCourses().size() without a null check.
            if (!TextUtils.isEmpty(item.getName()) && item.getCourses() != null && item.getCourses().size() > 0) {
                categories.add(item);
            }
        }
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    class CategoryAdapter extends Adapter {

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindHolder((CategoryViewHolder) holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    return new SpecialCategoryHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_course_category_special, parent, false));
                default:
                    return new NormalCategoryHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_course_category_normal, parent, false));
            }
        }

        public void bindHolder(CategoryViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return categories == null ? 0 : categories.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }
    }

    abstract class CategoryViewHolder extends ViewHolder implements OnClickListener {
        private View contentLayout;
        private ImageView thumb;
        private TextView titleView;
        private TextView numberView;
        /**
         * Adapter position from the most recent bind; onClick uses it to decide which category to
         * open.
         */
        private int position;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_layout);
            thumb = (ImageView) itemView.findViewById(R.id.thumb);
            titleView = (TextView) itemView.findViewById(R.id.title);
            numberView = (TextView) itemView.findViewById(R.id.course_number);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            this.position = position;
            CourseCategoryInfo info = categories.get(position);
            titleView.setText(info.getName());
            numberView.setText(getResources().getString(R.string.course_number, info.getCourses().size()));
            bindThumb(thumb, info);

            // Position 0 spans the full width, so odd positions fall in the left column and even
            // positions above 0 in the right one. Right-column items get card_round_bg, while
            // left-column items and the special item get card_round_left_bg.
            if (adapter.getItemViewType(position) != 0 && position % 2 == 0) {
                contentLayout.setBackgroundResource(R.drawable.card_round_bg);
            } else {
                contentLayout.setBackgroundResource(R.drawable.card_round_left_bg);
            }
        }

        abstract void bindThumb(ImageView thumb, CourseCategoryInfo info);

        @Override
        public void onClick(View view) {
            CourseCategoryActivity.start(getContext(), categories.get(position));
            // The click is reported with the category name as the last argument.
            StatisticsReporter.getInstance().uploadBehavior("c000_course_click_classes", "", "", "", "", categories.get(position).getName());
        }
    }

    class NormalCategoryHolder extends CategoryViewHolder {

        public NormalCategoryHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bindThumb(ImageView thumb, CourseCategoryInfo info) {
            // Normal cards show the thumbnail of the first course.
            if (info.getCourses() != null && info.getCourses().size() >= 1) {
                CourseInfo course = info.getCourses().get(0);
                if (course != null) {
                    CourseImageLoader.loadImage(getContext(), course.getThumb(), thumb);
                }
            }
        }
    }

    class SpecialCategoryHolder extends CategoryViewHolder {
        public SpecialCategoryHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bindThumb(ImageView thumb, CourseCategoryInfo info) {
            if (info.getCourses() != null && info.getCourses().size() >= 1) {
                CourseInfo course = null;
                // Special cards use the second course's list image when there are more than two
                // courses, and the first course's otherwise. With 3 courses index 1 is used; with
                // 2 courses index 0 is used.
                if (info.getCourses().size() > 2) {
                    course = info.getCourses().get(1);
                } else {
                    course = info.getCourses().get(0);
                }
                if (course != null) {
                    CourseImageLoader.loadImageFull(getContext(), course.getListThumb(), thumb);
                }
            }
        }
    }

    class GridSpacingDecoration extends ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            // Column gaps: the full-width item gets none, a left-column (odd) item gets 8dp on its
            // right and a right-column item 8dp on its left, which adds up to a 16dp gap between
            // the columns.
            if (position == 0) {
                //第一个位置，无左右间距
            } else if (position % 2 != 0) {
                //左列，右侧留间距
                outRect.right = DrawUtils2.dpToPx(getContext(), 8);
            } else {
                // Every item gets a 16dp bottom gap unless the last-row rule below raises it.
                outRect.left = DrawUtils2.dpToPx(getContext(), 8);
            }

            //底部间距
            outRect.bottom = DrawUtils2.dpToPx(getContext(), 16);

            //最后一行在需要时留出较大的底部间距
            if (position == categories.size() - 1 || (categories.size()%2==1&&categories.size()>1 && position == categories.size() - 2)) {
                // Only the last grid row gets the large gap. With 5 categories the rows are [0],
                // [1,2] and [3,4], so positions 3 and 4 qualify. With 4 categories the rows are
                // [0], [1,2] and [3], so only position 3 qualifies.
                if (showBottomPadding) {
                    outRect.bottom = DrawUtils2.dpToPx(getContext(), 102);
                }
            }
        }
    }
}
