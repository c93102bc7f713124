/*
 * Lists training records vertically under a stats header that always sits at adapter position 0.
 * Records occupy positions 1..n; when there are none, an empty-state row at position 1 takes their
 * place. The records list is shared by the holders, the decoration and a course-finish listener.
 * setData replaces that list, and while the view is attached the listener inserts each newly
 * finished record at the front. The listener is registered in onAttachedToWindow and unregistered
 * in onDetachedFromWindow, so detach relies on an attach having run first.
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
import com.lannera.workout.exercise.guide.PageChangeHelper;
import com.lannera.workout.exercise.course.CourseFinishNotifier;
import com.lannera.workout.exercise.model.bean.TrainingRecordBean;
import com.lannera.workout.exercise.tools.util.DateUtils;
import com.lannera.workout.exercise.tools.util.DrawUtils2;

import java.util.ArrayList;
import java.util.List;

public class TrainingRecordRecycleView extends RecyclerView {
    private RecordAdapter adapter;
    /**
     * The newest record is held at index 0; the finish listener depends on this when it compares a
     * new record against get(0).
     */
    private List<TrainingRecordBean> records;
    private CourseFinishNotifier recordLoader;

    private boolean showFooter;

    public TrainingRecordRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(new BottomSpaceDecoration());
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        adapter = new RecordAdapter();
        setAdapter(adapter);
    }

    /**
     * The caller's list object itself is kept, so later inserts by the finish listener also change
     * the caller's list.
     */
    public void setData(List<TrainingRecordBean> data) {
        records = data;
        refresh();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new notifier is created on every attach and released on detach.
        recordLoader = new CourseFinishNotifier();
        recordLoader.register(getContext(), new CourseFinishNotifier.CourseFinishListener() {
            @Override
            public void onCourseFinished(TrainingRecordBean record) {
                if (record != null) {
                    // A finish that arrives before any data was set starts a new list containing
                    // just that record.
                    if (null==records) {
                        records = new ArrayList<>();
                    }else if (records.size()!=0) {
                        TrainingRecordBean lastData = records.get(0);
                        // When the current newest record falls on the same day as the new one, it
                        // loses its day header to the new record, so the day is shown only once.
                        if (DateUtils.isSameDay(lastData.trainTime,record.trainTime)){
                            lastData.isFirstInDay = false;
                        }
                    }
                    record.isFirstInDay = true;
                    // Inserting at 0 shifts every record down by one, and the full refresh rebinds
                    // all rows so that first, last and divider flags are recomputed.
                    records.add(0, record);
                    refresh();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recordLoader.unregister(getContext());
    }

    class BottomSpaceDecoration extends ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Adapter positions include the header, so records.size() is the last record row. With
            // 3 records they occupy positions 1 to 3.
            int position = parent.getChildAdapterPosition(view);
            if (records != null) {
                if (position == records.size()) {
                    //最后一项
                    if (showFooter) {
                        outRect.bottom = DrawUtils2.dpToPx(getContext(), 102);
                    }
                }
            }
        }
    }

    class RecordAdapter extends Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = null;
            switch (viewType) {
                case ViewTypes.RECORD_INFO_VIEW:
                    viewHolder = new InfoViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_training_info, parent, false));
                    break;
                case ViewTypes.RECORD_EMPTY_VIEW:
                    viewHolder = new EmptyViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_training_record_empty, parent, false));
                    break;
                default:
                    viewHolder = new RecordViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_training_record, parent, false));
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case ViewTypes.RECORD_INFO_VIEW:
                    InfoViewHolder infoViewHolder = (InfoViewHolder) holder;
                    infoViewHolder.bind();
                    break;
                case ViewTypes.RECORD_LIST_VIEW:
                    RecordViewHolder recordViewHolder = (RecordViewHolder) holder;
                    // One is subtracted to skip the header row and turn the adapter position into
                    // a records index.
                    recordViewHolder.bind(position - 1);
                    break;
                case ViewTypes.RECORD_EMPTY_VIEW:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // The count is the header plus one row per record; a null or empty list gives 2,
            // meaning the header and the empty-state row.
            return records != null && records.size() != 0 ? records.size() + 1 : 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always the header; every later position is either a record row or,
            // with no records, the empty-state row.
            return position == 0 ? ViewTypes.RECORD_INFO_VIEW
                    : (records != null && records.size() != 0) ? ViewTypes.RECORD_LIST_VIEW : ViewTypes.RECORD_EMPTY_VIEW;
        }
    }

    class InfoViewHolder extends ViewHolder {
        private TrainingRecordInfoWidget infoWidget;

        public InfoViewHolder(View itemView) {
            super(itemView);
            infoWidget = (TrainingRecordInfoWidget) itemView.findViewById(R.id.traning_record_info);
        }

        public void bind() {
            infoWidget.refreshStats();
        }
    }

    class RecordViewHolder extends ViewHolder {
        private TrainingRecordItemWidget itemWidget;

        public RecordViewHolder(View itemView) {
            super(itemView);
            itemWidget = (TrainingRecordItemWidget) itemView;
        }

        public void bind(int position) {
            boolean first = position == 0;
            // A record's divider is hidden when it is the last one or when the next record starts
            // a new day, because that record's day header already separates them. Example: with A,
            // B and then C where C isFirstInDay, B's divider is hidden.
            boolean last = position == records.size() - 1;
            TrainingRecordBean record = records.get(position);
            boolean hideDivider = last?last:records.get(position+1).isFirstInDay;

            itemWidget.bind(first, last,hideDivider, record);
        }
    }

    class EmptyViewHolder extends ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.start_training).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The start button asks the host to switch to the "main" page with value 1.
                    PageChangeHelper.sendPageChange(getContext(), "main", 1);
                }
            });
        }
    }

    /**
     * RECORD_LIST_VIEW has no case in onCreateViewHolder; it is handled by the default branch
     * there.
     */
    class ViewTypes {
        public static final int RECORD_INFO_VIEW = 1;
        public static final int RECORD_LIST_VIEW = 2;
        public static final int RECORD_EMPTY_VIEW = 3;
    }
}
