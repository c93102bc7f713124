/*
 * Shows a list of courses in a CourseEditRecycleView, using whatever list setCourses stored before
 * the view was created.
 */
package com.lannera.workout.exercise.ui.course;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.ui.widget.training.CourseEditRecycleView;

import java.util.List;

public class CourseListFragment extends Fragment {
    private CourseEditRecycleView recyclerView;
    private List<CourseInfo> courses;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course_list,container,false);
        recyclerView = (CourseEditRecycleView)rootView.findViewById(R.id.recycle_view);
        recyclerView.setData(courses);
        return rootView;
    }
    /**
     * Must be called before onCreateView to take effect; later calls only replace the field and do
     * not update the shown list.
     */
    public void setCourses(List<CourseInfo> courses){
        this.courses = courses;
    }
}
