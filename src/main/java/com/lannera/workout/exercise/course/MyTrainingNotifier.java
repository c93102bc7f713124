/*
 * Separates plan changes from the screens that show them by using two local broadcast actions. One
 * action covers a course or camp being added or removed and carries the item as an extra. The
 * other covers an index change and carries only an id and a flag. Senders use the static send
 * methods. A receiving screen creates an instance, sets the listeners it needs, each of which
 * registers its receiver once, and calls unregister to drop both receivers and all listeners.
 * Course and camp updates share one action and one receiver, told apart by the
 * my_training_update_type extra.
 */
package com.lannera.workout.exercise.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.model.bean.TrainCamp;

/**
 * 用来监听我的计划状态变化，方便不耦合在一起
 * 课程或训练营添加/移除时发送广播，而在主页进行监听。
 */

public class MyTrainingNotifier {

    /**
     * Shared by the course and camp listeners and registered when the first of them is set.
     */
    private BroadcastReceiver updateReceiver;
    private BroadcastReceiver indexReceiver;
    private CourseListener courseListener;
    private TrainCampListener trainCampListener;
    private IndexListener indexListener;

    /**
     * The flag is written under my_training_update_type, the key the update action uses for course
     * versus camp; the index receiver reads it back from that key.
     */
    public static void sendIndexChange(Context context, String courseId, boolean hasAttend) {
        Intent intent = new Intent("my_training_update_index_change_action");
        intent.putExtra("my_training_update_course_id", courseId);
        intent.putExtra("my_training_update_type", hasAttend);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发送课程相关的广播
     *
     * @param context
     * @param courseId
     * @param hasAttend 是否已经添加了
     * @param course
     */
    public static void sendCourseUpdate(Context context, String courseId, boolean hasAttend, CourseInfo course) {
        Intent intent = new Intent("my_training_update_action");
        // The receiver reads this extra back with getParcelableExtra.
        intent.putExtra("my_training_update_course", course);
        intent.putExtra("my_training_update_course_id", courseId);
        intent.putExtra("my_training_update_has_attend", hasAttend);
        // false marks a course, which UpdateReceiver routes to courseListener.
        intent.putExtra("my_training_update_type", false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发送训练营相关广播
     *
     * @param context
     * @param courseId
     * @param hasAttend 是否已经添加了
     * @param trainCamp
     */
    public static void sendTrainCampUpdate(Context context, String courseId, boolean hasAttend, TrainCamp trainCamp) {
        Intent intent = new Intent("my_training_update_action");
        intent.putExtra("my_training_update_course", trainCamp);
        intent.putExtra("my_training_update_course_id", courseId);
        intent.putExtra("my_training_update_has_attend", hasAttend);
        // true marks a camp, which UpdateReceiver routes to trainCampListener.
        intent.putExtra("my_training_update_type", true);
        // After the broadcast, an analytics event records add or quit with the camp name, so
        // trainCamp must be non-null here.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // 增加训练营添加/删除：
        if (hasAttend) {
            // 添加
            StatisticsReporter.getInstance().uploadBehavior("c000_courseplan_add_training", "", "", "", "",
                    trainCamp.getName());
        } else {
            // 取消
            StatisticsReporter.getInstance().uploadBehavior("c000_courseplan_quit_training", "", "", "", "",
                    trainCamp.getName());
        }
    }

    public void setCourseListener(Context context, CourseListener courseListener) {
        // A null listener changes nothing; a new one replaces the old, and the receiver is
        // registered only once.
        if (courseListener != null) {
            this.courseListener = courseListener;
            registerUpdateReceiver(context);
        }
    }

    public void setIndexListener(Context context, IndexListener listener) {
        if (listener != null) {
            indexListener = listener;
            // Created once; later calls only swap indexListener, which the receiver reads at
            // delivery.
            if (indexReceiver == null) {
                indexReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String courseId = intent.getStringExtra("my_training_update_course_id");
                        // Read from my_training_update_type, the key sendIndexChange writes the
                        // flag under.
                        boolean hasAttend = intent.getBooleanExtra("my_training_update_type", false);
                        if (indexListener != null) {
                            indexListener.onIndexChange(courseId, hasAttend);
                        }
                    }
                };
                IntentFilter intentFilter = new IntentFilter("my_training_update_index_change_action");
                LocalBroadcastManager.getInstance(context).registerReceiver(indexReceiver, intentFilter);
            }
        }
    }


    public void setTrainCampListener(Context context, TrainCampListener trainCampListener) {
        if (trainCampListener != null) {
            this.trainCampListener = trainCampListener;
            registerUpdateReceiver(context);
        }
    }

    public void unregister(Context context) {
        // Each receiver is unregistered only if it was set, so a second call does nothing.
        if (updateReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
            this.updateReceiver = null;
            this.courseListener = null;
            this.trainCampListener = null;
        }
        if (indexReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(indexReceiver);
            this.indexReceiver = null;
            this.indexListener = null;
        }
    }

    /**
     * 广播监听课程状态变化的接口
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type extra defaults to false, so the intent is treated as a course.
            boolean isTrainCamp = intent.getBooleanExtra("my_training_update_type", false);
            String courseId = intent.getStringExtra("my_training_update_course_id");
            boolean hasAttend = intent.getBooleanExtra("my_training_update_has_attend", false);

            if (isTrainCamp) {
                // An update with no matching listener is ignored; for example, a screen that set
                // only a course listener skips camp updates.
                TrainCamp trainCamp = intent.getParcelableExtra("my_training_update_course");
                if (trainCampListener != null) {
                    trainCampListener.onTrainCampUpdate(courseId, hasAttend, trainCamp);
                }
            } else {
                CourseInfo course = intent.getParcelableExtra("my_training_update_course");
                if (courseListener != null) {
                    courseListener.onCourseUpdate(courseId, hasAttend, course);
                }

            }
        }
    }

    private void registerUpdateReceiver(Context context) {
        // Guards against registering the same action twice when both listeners are set.
        if (updateReceiver == null) {
            updateReceiver = new UpdateReceiver();
            LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, new IntentFilter
                    ("my_training_update_action"));
        }
    }

    public interface CourseListener {
        void onCourseUpdate(String courseId, boolean hasAttend, CourseInfo course);
    }

    public interface TrainCampListener {
        void onTrainCampUpdate(String courseId, boolean hasAttend, TrainCamp trainCamp);
    }

    /**
     * isAdd receives the flag that sendIndexChange was given as hasAttend.
     */
    public interface IndexListener {
        void onIndexChange(String courseId, boolean isAdd);
    }
}
