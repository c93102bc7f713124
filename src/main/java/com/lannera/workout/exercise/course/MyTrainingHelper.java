/*
 * Manages the user's plan of added courses and training camps, stored through MyTrainingDao with
 * plan type 0 for a normal course and 1 for a camp. Writes are scheduled with HandlerHub.runOnUi.
 * refreshMyTraining joins the stored plan entries with freshly fetched home page data, drops
 * entries whose course or camp is no longer listed, and passes the list to a callback through
 * HandlerHub.runInBackground. The mark methods flag items in the home page lists as attended,
 * based on the visible plan entries of the matching type.
 */
package com.lannera.workout.exercise.course;

import android.text.TextUtils;

import com.lannera.workout.exercise.database.MyTrainingDao;
import com.lannera.workout.exercise.http.bean.HomePageData;
import com.lannera.workout.exercise.model.bean.CourseCategoryInfo;
import com.lannera.workout.exercise.model.bean.CourseInfo;
import com.lannera.workout.exercise.model.bean.MyTrainingBean;
import com.lannera.workout.exercise.model.bean.TrainCamp;
import com.lannera.workout.exercise.tools.HandlerHub;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 我的计划帮助类
 */
public class MyTrainingHelper {

    /**
     * 添加训练
     *
     * @param courseInfo 训练信息
     */
    public static void addCourse(CourseInfo courseInfo) {
        // A null course is ignored.
        if (courseInfo != null) {
            addTraining(courseInfo.getId());
        }
    }

    /**
     * 添加普通训练
     *
     * @param courseId 课程ID
     */
    public static void addTraining(final String courseId) {
        // 0：普通训练
        saveTraining(courseId, 0);
    }

    /**
     * 添加训练营
     *
     * @param courseId 课程ID
     */
    public static void addTrainingCamp(final String courseId) {
        // 1：训练营
        saveTraining(courseId, 1);
    }

    /**
     * 添加我的计划，并指定添加时间
     *
     * @param courseId     课程唯一ID
     * @param addTimeStamp 添加我的计划的时间
     */
    public static void addTrainingAt(final String courseId, long addTimeStamp) {
        // Runs the DAO update on the calling thread, not through runOnUi like the other writes.
        new MyTrainingDao(HandlerHub.getContext()).updateTrainTime(courseId, addTimeStamp);
    }

    /**
     * 保存我的训练
     *
     * @param courseId 训练计划ID
     * @param planType
     */
    public static void saveTraining(final String courseId, final int planType) {
        // Null or empty ids are ignored; the timestamp is taken when the runnable runs, not when
        // this method is called.
        if (!TextUtils.isEmpty(courseId)) {
            HandlerHub.runOnUi(new Runnable() {
                @Override
                public void run() {
                    MyTrainingBean bean = new MyTrainingBean(courseId, Calendar.getInstance().getTimeInMillis()
                            , planType);
                    new MyTrainingDao(HandlerHub.getContext()).saveTrainings(bean);
                }
            });
        }
    }

    /**
     * 移除训练
     *
     * @param courseId 训练计划ID
     */
    public static void removeTraining(final String courseId) {
        // Null or empty ids are ignored; the entry is passed to hideCourse, while loadMyTraining
        // reads through queryVisible.
        if (!TextUtils.isEmpty(courseId)) {
            HandlerHub.runOnUi(new Runnable() {
                @Override
                public void run() {
                    new MyTrainingDao(HandlerHub.getContext()).hideCourse(courseId);
                }
            });
        }
    }

    /**
     * 检查当前是否已经添加到我的计划
     *
     * @param data     接口拿到的数据
     * @param callBack 回调
     */
    public static void refreshMyTraining(final HomePageData data, final TrainingListCallback callBack) {
        if (data != null) {
            HandlerHub.runOnUi(new Runnable() {
                @Override
                public void run() {
                    List<TrainCamp> campList = data.getTrainingCampList();
                    // 给训练营设置上课到哪一天了
                    TrainingPlanHelper.attachProgress(campList);
                    // Camps are keyed by code; if two camps share a code, the later one overwrites
                    // the earlier.
                    Map<String, TrainCamp> campHashMap = new HashMap<>();
                    if (campList != null) {
                        for (TrainCamp camp : campList) {
                            if (camp != null) {
                                campHashMap.put(camp.getCode(), camp);
                            }
                        }
                    }
                    // Courses from every category are flattened into one map keyed by id, where
                    // again the last duplicate wins.
                    List<CourseCategoryInfo> list = data.getHomePageList();
                    Map<String, CourseInfo> hashMap = new HashMap<>();
                    if (list != null) {
                        for (CourseCategoryInfo category : list) {
                            if (category != null && category.getCourses() != null) {
                                for (int j = 0; j < category.getCourses().size(); j++) {
                                    CourseInfo info = category.getCourses().get(j);
                                    hashMap.put(info.getId(), info);
                                }
                            }
                        }
                    }

                    // Each entry is matched by id against the map for its type: normal entries
                    // against courses, the others against camps. For example, a normal entry "a"
                    // with no course "a" in this home page data is removed from the returned list,
                    // while the shown code leaves the database untouched.
                    final List<MyTrainingBean> trainings = loadMyTraining();
                    Iterator<MyTrainingBean> iterator = trainings.iterator();
                    while (iterator.hasNext()) {
                        MyTrainingBean bean = iterator.next();
                        if (bean.isNormalType()) {
                            CourseInfo info = hashMap.get(bean.getCourseId());
                            if (info != null) {
                                bean.setCourseInfo(info);
                            } else {
                                iterator.remove();
                            }
                        } else {
                            TrainCamp trainCamp = campHashMap.get(bean.getCourseId());
                            if (trainCamp != null) {
                                bean.setTrainCamp(trainCamp);
                            } else {
                                iterator.remove();
                            }
                        }

                    }
                    // The callback runs through HandlerHub.runInBackground, not on the thread that
                    // built the list.
                    HandlerHub.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoaded(trainings);
                        }
                    });
                }
            });
        }
    }

    /**
     * 从数据库读取
     *
     * @return 从数据库加载到的我的计划
     */
    public static List<MyTrainingBean> loadMyTraining() {
        // Reads synchronously on the caller's thread.
        return new MyTrainingDao(HandlerHub.getContext()).queryVisible();
    }

    /**
     * 标记那些原数据已经加入我的计划
     *
     * @param homePageList 首页原数据
     */
    public static List<CourseCategoryInfo> markAttendedCourses(List<CourseCategoryInfo> homePageList) {
        if (homePageList == null) {
            return null;
        }
        // Only visible type-zero entries are looked up, so a camp entry with the same id does not
        // mark a course.
        Map<String, MyTrainingBean> trainingBeanMap = new MyTrainingDao(HandlerHub.getContext()).queryVisibleTypeZeroMap();
        for (CourseCategoryInfo category : homePageList) {
            if (category.getCourses() == null) {
                continue;
            }
            for (CourseInfo course : category.getCourses()) {
                // Each course is set explicitly to true or false, so flags from an earlier pass
                // are overwritten.
                if (trainingBeanMap.get(course.getId()) != null) {
                    course.setAttend(true);
                } else {
                    course.setAttend(false);
                }
            }
        }
        return homePageList;
    }

    /**
     * 标记那些原数据已经加入我的计划
     *
     * @param trainCampList 训练营原数据
     */
    public static List<TrainCamp> markAttendedCamps(List<TrainCamp> trainCampList) {
        if (trainCampList == null) {
            return null;
        }
        // Only visible type-one entries are looked up, matched against camp codes.
        Map<String, MyTrainingBean> trainingBeanMap = new MyTrainingDao(HandlerHub.getContext()).queryVisibleTypeOneMap();
        for (TrainCamp trainCamp : trainCampList) {
            if (trainingBeanMap.get(trainCamp.getCode()) != null) {
                trainCamp.setAttend(true);
            } else {
                trainCamp.setAttend(false);
            }
        }
        return trainCampList;
    }

    /**
     * 刷新回调
     */
    public interface TrainingListCallback {
        /**
         * Called with the filtered list; an empty list means no plan entry matched the home page
         * data.
         */
        void onLoaded(List<MyTrainingBean> trainings);
    }
}
