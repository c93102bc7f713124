/*
 * Checks the plan round trip for one course. The course is parsed from JSON and added through
 * MyTrainingHelper. It is then found by id in loadMyTraining and flagged as attended by
 * markAttendedCourses. After removeTraining, both checks must turn false. The main looper is idled
 * after each add and each remove before anything is read back, so the test expects those changes
 * to finish through work posted to the main thread.
 */
package com.lannera.workout.exercise.course;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannera.workout.exercise.model.bean.CourseCategoryInfo;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.model.bean.MyTrainingBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerMyPlanTest {

    @Test
    public void anAddedCourseIsInMyPlanAndMarkedAttendedUntilItIsRemoved() {
        // Gson builds a category that holds one course. The course checked later is the same
        // instance that sits inside the home list walked by markAttendedCourses, so the flag set
        // there is the one the assertions see.
        CourseCategoryInfo category = new Gson().fromJson(
                "{\"name\":\"Legs\",\"courses\":[{\"id\":\"tr1k1_leg_day_1_le1\",\"name\":\"Legs basic\"}]}",
                CourseCategoryInfo.class);
        CourseInfo course = category.getCourses().get(0);
        List<CourseCategoryInfo> home = Collections.singletonList(category);

        MyTrainingHelper.addCourse(course);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(inMyPlan("tr1k1_leg_day_1_le1"));
        // Attendance is derived from the stored plan each time this runs. Running it again after
        // removal requires hasAttend to go back to false, not only to be set.
        MyTrainingHelper.markAttendedCourses(home);
        assertTrue(course.hasAttend());

        MyTrainingHelper.removeTraining("tr1k1_leg_day_1_le1");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(inMyPlan("tr1k1_leg_day_1_le1"));
        MyTrainingHelper.markAttendedCourses(home);
        assertFalse(course.hasAttend());
    }

    /**
     * Scans the stored plan for a matching course id, comparing with equals on the given id. It
     * returns false on an empty plan.
     */
    private static boolean inMyPlan(String courseId) {
        for (MyTrainingBean bean : MyTrainingHelper.loadMyTraining()) {
            if (courseId.equals(bean.getCourseId())) {
                return true;
            }
        }
        return false;
    }
}
