/*
 * A vertical list of the user's saved trainings, where each row is a course or a plan/camp entry,
 * with a toggle row that shows or hides the entries past the third. The host supplies the list
 * through setData. While the view is attached, the notifier listeners change that same list in
 * place: they add, remove, reorder and update progress, then tell the adapter what changed. The
 * adapter, the view holders and the spacing decoration all read the shared trainingBeans list and
 * the expanded flag. A data observer hides the title and the list whenever the adapter reports
 * zero rows.
 */
package com.lannera.workout.exercise.ui.widget.training;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.crashlytics.android.core.CrashlyticsCore;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.course.CoursePlanNotifier;
import com.lannera.workout.exercise.course.MyTrainingHelper;
import com.lannera.workout.exercise.course.MyTrainingNotifier;
import com.lannera.workout.exercise.course.TrainingPlanHelper;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.model.bean.MyTrainingBean;
import com.lannera.workout.exercise.model.bean.TrainCamp;
import com.lannera.workout.exercise.tools.HandlerHub;
import com.lannera.workout.exercise.tools.util.DrawUtils2;
import com.lannera.workout.exercise.ui.activity.ListLevelActivity;
import com.lannera.workout.exercise.ui.activity.PlanTrainActivity;
import com.lannera.workout.exercise.ui.widget.CustomSnackbar;
import com.lannera.workout.exercise.ui.widget.RoundFrameLayout;
import com.lannera.workout.exercise.ui.widget.SwipeMenuLayout;

import java.util.LinkedList;
import java.util.List;

public class MyTrainingRecycleView extends RecyclerView {
    /**
     * Shared backing list that the adapter, holders and decoration read by position. The add and
     * move logic keeps plan-type beans ahead of normal-type beans. It is null until setData runs
     * or until the first add creates a LinkedList.
     */
    private List<MyTrainingBean> trainingBeans;

    /**
     * When false and there are more than three beans, only rows 0–2 plus the toggle row are shown.
     * When true, every bean is shown with the toggle row last.
     */
    private boolean expanded = false;

    private TrainingAdapter adapter;

    private MyTrainingNotifier trainingLoader;
    private CoursePlanNotifier trainDayLoader;

    private View titleView;

    /**
     * Every change callback funnels into onChanged, so any insert, remove, move or full refresh
     * re-checks the row count. Nothing happens until setTitleView has supplied a title view.
     */
    private AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (titleView != null) {
                // The visibility switch is posted through HandlerHub.runOnUi, so it happens later,
                // after the triggering notify call.
                HandlerHub.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (getAdapter().getItemCount() == 0) {
                            titleView.setVisibility(GONE);
                            MyTrainingRecycleView.this.setVisibility(GONE);
                        } else {
                            titleView.setVisibility(VISIBLE);
                            MyTrainingRecycleView.this.setVisibility(VISIBLE);
                        }
                    }
                });
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onChanged();
        }
    };

    public MyTrainingRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The decoration reads trainingBeans and expanded from this view, so it has to be an inner
        // instance.
        addItemDecoration(new ItemSpacingDecoration());
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is turned off so that this list does not handle nested scroll itself.
        setNestedScrollingEnabled(false);
        adapter = new TrainingAdapter();
        setAdapter(adapter);
        // The observer is registered on the adapter that was just created. Replacing the adapter
        // elsewhere would leave the observer unattached.
        adapter.registerAdapterDataObserver(dataObserver);
    }

    public void setData(List<MyTrainingBean> beans) {
        // The list is kept by reference, not copied. Later adds, removes and moves change the
        // caller's list too.
        trainingBeans = beans;
        refresh();
    }

    public void setTitleView(View view) {
        titleView = view;
        // The observer only reacts to later changes, so a list that is already empty hides the
        // title right away.
        if (adapter != null && adapter.getItemCount() == 0) {
            titleView.setVisibility(View.GONE);
        }
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // New notifiers are created on every attach, and onDetachedFromWindow unregisters them and
        // sets them to null. Attach and detach must therefore stay paired, or listeners would pile
        // up.
        trainingLoader = new MyTrainingNotifier();
        trainDayLoader = new CoursePlanNotifier();
        trainingLoader.setCourseListener(getContext(), new MyTrainingNotifier.CourseListener() {
            @Override
            public void onCourseUpdate(String courseId, boolean isAdded, CourseInfo courseInfo) {
                updateCourse(courseId, isAdded, courseInfo);
            }
        });

        trainingLoader.setTrainCampListener(getContext(), new MyTrainingNotifier.TrainCampListener() {
            @Override
            public void onTrainCampUpdate(String campId, boolean isAdded, TrainCamp trainCamp) {
                updatePlan(campId, isAdded, trainCamp);
            }
        });
        trainDayLoader.register(getContext(), new CoursePlanNotifier.PlanListener() {
            @Override
            public void onPlanUpdate(String code, int trainDay) {
                updateTrainDay(code, trainDay);
            }
        });

        trainingLoader.setIndexListener(getContext(), new MyTrainingNotifier.IndexListener() {
            @Override
            public void onIndexChange(String courseId, boolean isFirst) {
                moveToFront(courseId, isFirst);
            }
        });

    }

    /**
     * Moves the bean whose course id matches. When toFront is true, only the leading run of
     * non-normal beans is searched, and the match goes to index 0. Otherwise the match is inserted
     * at the first normal-type index seen before it, or at 0 if none was seen. Example: [P1, C1,
     * C2] with id C2 and toFront false gives goPos 1 and movePos 2, so the result is [P1, C2, C1].
     * goPos is never greater than movePos, so removing first does not shift the target index.
     */
    private void moveToFront(String id, boolean toFront) {
        int movePos = -1;
        int goPos = -1;
        if (trainingBeans == null) {
            return;
        }
        if (toFront) {
            for (int i = 0; i < trainingBeans.size(); i++) {
                MyTrainingBean bean = trainingBeans.get(i);
                if (bean.isNormalType()) {
                    // Searching stops at the first normal-type bean, so a course id further down
                    // is not moved to the front.
                    break;
                }

                if (bean.getCourseId().equals(id)) {
                    movePos = i;
                    break;
                }
            }
            goPos = 0;
        } else {
            for (int i = 0; i < trainingBeans.size(); i++) {
                MyTrainingBean bean = trainingBeans.get(i);
                if (bean.isNormalType() && goPos == -1) {
                    goPos = i;
                }
                if (bean.getCourseId().equals(id)) {
                    movePos = i;
                    break;
                }
            }
            if (goPos == -1) {
                goPos = 0;
            }
        }
        if (movePos == -1) {
            return;
        }
        MyTrainingBean bean = trainingBeans.remove(movePos);
        trainingBeans.add(goPos, bean);
        adapter.notifyDataSetChanged();
    }

    /**
     * Updates the train day on the matching camp bean. Only the leading non-normal beans are
     * searched, since they come before all normal beans. Only that single row is redrawn. The lock
     * is the class object, so all instances share it.
     */
    private void updateTrainDay(String campId, int trainDay) {
        int updatePos = -1;
        synchronized (MyTrainingRecycleView.class) {
            if (trainingBeans == null || TextUtils.isEmpty(campId)) {
                return;
            }
            for (int i = 0; i < trainingBeans.size(); i++) {
                MyTrainingBean bean = trainingBeans.get(i);
                if (bean.isNormalType()) {
                    break;
                }

                if (campId.equals(bean.getTrainCamp().getCode())) {
                    bean.getTrainCamp().setTrainDay(trainDay);
                    updatePos = i;
                    break;
                }
            }
            if (updatePos == -1) {
                return;
            }

            // Skips notifying a row at position 3 or later that the adapter does not count as a
            // row.
            if (updatePos >= 3 && updatePos >= adapter.getItemCount()) {
                return;
            }
            adapter.notifyItemChanged(updatePos);
        }
    }

    private void updateCourse(String courseId, boolean isAdded, CourseInfo courseInfo) {
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        // A removal deletes the first bean whose course id matches. An add first checks for the
        // same id, logs a repeat to Crashlytics and returns, so a quick double broadcast adds only
        // one row.
        synchronized (MyTrainingRecycleView.class) {
            if (!isAdded) {
                if (trainingBeans == null) {
                    return;
                }
                int removePos = -1;
                for (int i = 0; i < trainingBeans.size(); i++) {
                    MyTrainingBean trainingBean = trainingBeans.get(i);
                    if (courseId.equals(trainingBean.getCourseId())) {
                        removePos = i;
                        break;
                    }
                }
                if (removePos == -1) {
                    return;
                }
                trainingBeans.remove(removePos);
                adapter.notifyDataSetChanged();
            } else {
                //避免短时间重复添加情况
                if (containsCourse(courseId)) {
                    CrashlyticsCore.getInstance().logException(new Exception("重复添加了课程" + courseId));
                    return;
                }
                int addPos;
                if (trainingBeans == null) {
                    trainingBeans = new LinkedList<>();
                    addPos = 0;
                } else {
                    // The default is the end of the list. Otherwise the new course goes just
                    // before the first normal-type bean, so it heads the courses and stays behind
                    // the plan entries.
                    addPos = trainingBeans.size();
                    for (int i = 0; i < trainingBeans.size(); i++) {
                        MyTrainingBean trainingBean = trainingBeans.get(i);
                        if (trainingBean.isNormalType()) {
                            addPos = i;
                            break;
                        }
                    }
                }
                // The bean's id comes from courseInfo.getId(), not from the courseId argument. The
                // duplicate check used the argument, so the two should match.
                MyTrainingBean trainingBean = new MyTrainingBean(courseInfo.getId(), System.currentTimeMillis(), 0);
                trainingBean.setCourseInfo(courseInfo);
                trainingBeans.add(addPos, trainingBean);
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Mirrors updateCourse for camps, except that a new camp always goes to index 0 and this
     * method takes no lock.
     */
    private void updatePlan(String planId, boolean isAdded, TrainCamp trainCamp) {
        if (!isAdded) {
            if (trainingBeans == null) {
                return;
            }
            int removePos = -1;
            for (int i = 0; i < trainingBeans.size(); i++) {
                MyTrainingBean trainingBean = trainingBeans.get(i);
                if (planId.equals(trainingBean.getCourseId())) {
                    removePos = i;
                    break;
                }
            }
            if (removePos == -1) {
                return;
            }
            trainingBeans.remove(removePos);
            adapter.notifyDataSetChanged();
        } else {
            //避免短时间重复添加情况
            if (containsCourse(planId)) {
                CrashlyticsCore.getInstance().logException(new Exception("重复添加了课程" + planId));
                return;
            }
            int addPos;
            if (trainingBeans == null) {
                trainingBeans = new LinkedList<>();
            }
            addPos = 0;
            MyTrainingBean trainingBean = new MyTrainingBean(trainCamp.getCode(), System.currentTimeMillis(), 1);
            trainingBean.setTrainCamp(trainCamp);
            trainingBeans.add(addPos, trainingBean);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Compares each bean's course id with equals on the bean's side. Both a null list and an empty
     * list give false.
     */
    private boolean containsCourse(String courseId) {
        if (trainingBeans != null) {
            for (MyTrainingBean trainingBean : trainingBeans) {
                if (trainingBean.getCourseId().equals(courseId)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (trainingLoader != null) {
            trainingLoader.unregister(getContext());
            trainingLoader = null;
        }
        if (trainDayLoader != null) {
            trainDayLoader.unregister(getContext());
            trainDayLoader = null;
        }
    }

    /**
     * The bean is removed from the list and the row at once, and a snackbar offers undo. Stored
     * data is only changed when the snackbar closes without undo. The position comes from
     * getLayoutPosition at click time.
     */
    private void deleteItem(final int position, SwipeMenuLayout layout) {
        if (position < 0 || position >= trainingBeans.size()) {
            CrashlyticsCore.getInstance().logException(new IllegalArgumentException("删除下标错误！"));
            return;
        }
        final MyTrainingBean trainingBean = trainingBeans.get(position);
        trainingBeans.remove(position);
        layout.closeImmediately();
        // The toggle and collapsed row layout depends on the size, so some cases need a full
        // refresh. Example: with 5 beans collapsed, deleting row 1 pulls the bean at index 3 into
        // visible row 2, so everything is redrawn. Going from 4 beans to 3 removes the toggle row.
        // In other cases a single removed row is enough.
        if (trainingBeans.size() == 3 || (!expanded && trainingBeans.size() > 3)) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeRemoved(position, 1);
        }
        CustomSnackbar.make(layout, R.layout.layout_snackbar_my_training, 1500)
                .attachAction(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Undo puts the same bean back at its old index. When the size grows back
                        // to 4, the toggle row returns, so the list is refreshed fully.
                        trainingBeans.add(position, trainingBean);
                        if (trainingBeans.size() == 4 || (!expanded && trainingBeans.size() > 4)) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.notifyItemRangeInserted(position, 1);
                        }
                    }
                }).addCallback(new CustomSnackbar.SnackbarCallback() {
            @Override
            public void onDismissed(CustomSnackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                // Only swipe, timeout and consecutive dismissals make the delete permanent. Other
                // dismissal events, such as the one that follows an undo click, leave the stored
                // data alone.
                if (event == BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_SWIPE ||
                        event == BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_TIMEOUT ||
                        event == BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_CONSECUTIVE) {
                    String id;
                    if (trainingBean.isNormalType()) {
                        CourseInfo courseInfo = trainingBean.getCourseInfo();
                        MyTrainingHelper.removeTraining(courseInfo.getId());
                        MyTrainingNotifier.sendCourseUpdate(MyTrainingRecycleView.this.getContext(), courseInfo.getId(), false, courseInfo);
                        id = courseInfo.getId();
                    } else {
                        TrainCamp trainCamp = trainingBean.getTrainCamp();
                        // Before a plan is removed, its progress is saved as 0 and a plan update
                        // with day 0 is sent. If the later removal broadcast reaches this view's
                        // own listener, it finds no matching bean and returns.
                        TrainingPlanHelper.saveProgress(trainCamp, 0);
                        CoursePlanNotifier.sendPlanUpdate(MyTrainingRecycleView.this.getContext(), trainCamp.getCode(), 0);
                        MyTrainingHelper.removeTraining(trainCamp.getCode());
                        MyTrainingNotifier.sendTrainCampUpdate(MyTrainingRecycleView.this.getContext(), trainCamp.getCode(), false, trainCamp);
                        id = trainCamp.getCode();
                    }
                    StatisticsReporter.getInstance().uploadBehaviorImmediately("f000_mainpage_deleteclass_success",
                            "", "", "", "", id);
                }
            }
        }).show();
    }

    public void closeSwipeMenu() {
        // Closes whichever swipe layout SwipeMenuLayout.getViewCache returns, if any.
        SwipeMenuLayout layout = SwipeMenuLayout.getViewCache();
        if (layout != null) {
            layout.closeMenu();
        }
    }

    private void expand() {
        expanded = true;
        adapter.notifyDataSetChanged();
    }

    public void collapse() {
        expanded = false;
        adapter.notifyDataSetChanged();
    }

    // View types: 1 = course, 2 = plan, 3 = more/fold item
    class TrainingAdapter extends Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            switch (viewType) {
                case 1:
                    holder = new CourseViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_my_training_course, parent, false));
                    break;
                case 2:
                    holder = new PlanViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_my_training_plan, parent, false));
                    break;
                default:
                    holder = new MoreViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_my_training_more, parent, false));
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 1:
                    ((CourseViewHolder) holder).bind(position);
                    break;
                case 2:
                    ((PlanViewHolder) holder).bind(position);
                    break;
                case 3:
                    ((MoreViewHolder) holder).updateIcon();
                    break;
            }
        }

        @Override
        public int getItemCount() {
            if (trainingBeans == null || trainingBeans.size() == 0) {
                return 0;
            }
            // Example: 5 beans collapsed gives 4 rows, with the toggle at row 3. Expanded gives 6
            // rows, with the toggle at row 5. With 3 or fewer beans there is no toggle row.
            return trainingBeans.size() > 3 ? (expanded ? trainingBeans.size() + 1 : 4) : trainingBeans.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (trainingBeans == null || trainingBeans.size() == 0) {
                // This branch is not reached through the normal flow, since getItemCount returns 0
                // for the same condition.
                return 1;
            }
            if (trainingBeans.size() > 3) {
                if (expanded) {
                    // When expanded, the toggle is the row one past the last bean. When collapsed,
                    // it is always row 3. Other rows map to view type 2 for plan-type beans and 1
                    // otherwise.
                    return position == trainingBeans.size() ? 3 : (trainingBeans.get(position).isPlanType() ? 2 : 1);
                } else {
                    return position == 3 ? 3 : (trainingBeans.get(position).isPlanType() ? 2 : 1);
                }
            } else {
                return trainingBeans.get(position).isPlanType() ? 2 : 1;
            }
        }
    }

    class CourseViewHolder extends ViewHolder implements View.OnClickListener {
        private MyTrainingCourseWidget courseWidget;
        private SwipeMenuLayout swipeMenu;
        private RoundFrameLayout container;

        CourseViewHolder(View itemView) {
            super(itemView);
            courseWidget = itemView.findViewById(R.id.wg_train_course);
            swipeMenu = itemView.findViewById(R.id.swipe_menu_layout);
            container = itemView.findViewById(R.id.container);
            courseWidget.setOnClickListener(this);
            itemView.findViewById(R.id.fl_delete).setOnClickListener(this);
        }

        public void bind(int position) {
            MyTrainingBean trainingBean = trainingBeans.get(position);
            courseWidget.setData(trainingBean.getCourseInfo());
            // end is the last row drawn with rounded bottom corners and no divider. When
            // collapsed, that is row 2, the last bean before the toggle, or the last bean if fewer.
            int end = expanded ? trainingBeans.size() - 1 : Math.min(2, trainingBeans.size() - 1);
            // A course row that starts a group, because it is first or follows a plan row, gets
            // one of the group-start backgrounds. Example: [P, C, C, C, C] collapsed gives end 2.
            // Row 1 follows the plan, so it gets list_round_bg with a divider. Row 2 is end, so it
            // gets list_round_bottom_right_bg with no divider.
            if (position == 0 || trainingBeans.get(position - 1).isPlanType()) {
                if (position == end) {
                    container.setBackgroundResource(R.drawable.list_round_right_bg);
                    courseWidget.setIsShowDivider(false);
                } else {
                    container.setBackgroundResource(R.drawable.list_round_bg);
                    courseWidget.setIsShowDivider(true);
                }
                return;
            }
            if (position == end) {
                container.setBackgroundResource(R.drawable.list_round_bottom_right_bg);
                courseWidget.setIsShowDivider(false);
            } else {
                // Rows in the middle of a course group get a plain white background and keep their
                // divider.
                container.setBackgroundColor(Color.WHITE);
                courseWidget.setIsShowDivider(true);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.wg_train_course:
                    onCourseClicked(v);
                    break;
                case R.id.fl_delete:
                    onDeleteClicked(v);
                    break;
            }
        }

        private void onDeleteClicked(View v) {
            // The position is read at click time, so it reflects earlier removals and moves.
            int position = getLayoutPosition();
            deleteItem(position, swipeMenu);
        }

        private void onCourseClicked(View v) {
            int position = getLayoutPosition();
            CourseInfo courseInfo = trainingBeans.get(position).getCourseInfo();
            ListLevelActivity.start(getContext(), courseInfo);
            StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_mainpage_click_mytraining", "", "", "", "", courseInfo.getId());
        }
    }

    class PlanViewHolder extends ViewHolder implements View.OnClickListener {
        private MyTrainingPlanWidget planWidget;
        private SwipeMenuLayout swipeMenu;

        PlanViewHolder(View itemView) {
            super(itemView);
            planWidget = itemView.findViewById(R.id.wg_train_plan);
            swipeMenu = itemView.findViewById(R.id.swipe_menu_layout);
            planWidget.setOnClickListener(this);
            itemView.findViewById(R.id.fl_delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fl_delete:
                    onDeleteClicked(v);
                    break;
                case R.id.wg_train_plan:
                    onPlanClicked(v);
                    break;
            }
        }

        public void bind(int position) {
            MyTrainingBean trainingBean = trainingBeans.get(position);
            planWidget.setData(trainingBean.getTrainCamp());
        }

        private void onDeleteClicked(View v) {
            int position = getLayoutPosition();
            deleteItem(position, swipeMenu);
        }

        private void onPlanClicked(View v) {
            int position = getLayoutPosition();
            MyTrainingBean courseInfo = trainingBeans.get(position);
            PlanTrainActivity.start(getContext(), courseInfo.getTrainCamp());
            StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_mainpage_click_mytraining", "", "", "",
                    "", courseInfo.getTrainCamp().getCode());
        }
    }

    class MoreViewHolder extends ViewHolder implements View.OnClickListener {
        private ImageView moreIcon;

        MoreViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            moreIcon = itemView.findViewById(R.id.iv_more);
        }

        /**
         * The icon follows the current state: fold when expanded, more when collapsed. It is reset
         * on every bind, because each toggle triggers a full refresh.
         */
        public void updateIcon() {
            if (expanded) {
                moreIcon.setImageResource(R.drawable.ic_fold);
            } else {
                moreIcon.setImageResource(R.drawable.ic_more);
            }
        }

        @Override
        public void onClick(View v) {
            if (expanded) {
                collapse();
            } else {
                expand();
            }
        }
    }

    class ItemSpacingDecoration extends ItemDecoration {
        /**
         * Fourteen dp, converted once per decoration using HandlerHub's context.
         */
        private int itemSpacing = DrawUtils2.dpToPx(HandlerHub.getContext(), 14.0F);

        public ItemSpacingDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            super.getItemOffsets(outRect, view, parent, state);
            final int adapterPos = parent.getChildAdapterPosition(view);
            // Only plan rows within the bean range get spacing below them. The toggle row lies
            // past the last bean index and course rows never qualify, so neither gets any.
            if (adapterPos >= 0 && trainingBeans != null && adapterPos < trainingBeans.size() && trainingBeans.get(adapterPos).isPlanType()) {
                // Collapsed lists with at least 3 beans stop at visible row 2. Example: [P, P, P,
                // C] collapsed gives end 2, so rows 0 and 1 get bottom spacing and row 2 does not.
                int end = (!expanded && trainingBeans.size() >= 3) ? 2 : trainingBeans.size() - 1;
                if (adapterPos < end) {
                    outRect.bottom = itemSpacing;
                }
            }
        }
    }
}
