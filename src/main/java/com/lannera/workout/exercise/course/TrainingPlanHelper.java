/*
 * Keeps per-camp training progress in TrainingPlanProgressDao, keyed by camp code, and copies it
 * back onto camp objects. saveProgress and clearProgress schedule their database work with
 * HandlerHub.runOnUi, while attachProgress reads on the caller's thread and changes the passed
 * camps in place.
 */
package com.lannera.workout.exercise.course;

import com.lannera.workout.exercise.database.TrainingPlanProgressDao;
import com.lannera.workout.exercise.model.bean.TrainCamp;
import com.lannera.workout.exercise.model.bean.TrainingPlanProgressBean;
import com.lannera.workout.exercise.tools.HandlerHub;

import java.util.List;
import java.util.Map;

/**
 * 训练计划辅助类
 */
public class TrainingPlanHelper {


    /**
     * 数据保存到数据库
     *
     * @param trainCamp     训练营数据
     * @param finishTraining 完成的训练day
     */
    public static void saveProgress(final TrainCamp trainCamp, final int finishTraining) {
        HandlerHub.runOnUi(new Runnable() {
            @Override
            public void run() {
                // Insert or update keyed by camp code. A new row takes its total from the camp. An
                // existing row keeps its stored total and only gets the new day and time.
                TrainingPlanProgressBean target = TrainingPlanProgressDao.getInstance().findByCourseId(trainCamp.getCode());
                if (target == null) {
                    // 如果为空，则新建并保存
                    TrainingPlanProgressBean progress = new TrainingPlanProgressBean(trainCamp.getCode(),
                            finishTraining, trainCamp.getTrainToalNum(), System.currentTimeMillis());
                    TrainingPlanProgressDao.getInstance().saveAll(progress);
                } else {
                    // 如果已经保存过了，则更新进度
                    target.setTrainingDay(finishTraining);
                    target.setTrainingLastTime(System.currentTimeMillis());
                    TrainingPlanProgressDao.getInstance().update(target);
                }
            }
        });
    }

    /**
     * @param trainCampList 填充进度数据
     */
    public static List<TrainCamp> attachProgress(List<TrainCamp> trainCampList) {
        if (trainCampList == null) {
            return null;
        }
        // All rows are read once into a map rather than queried camp by camp.
        Map<String, TrainingPlanProgressBean> allMap = TrainingPlanProgressDao.getInstance().queryAllMap();
        for (TrainCamp trainCamp : trainCampList) {
            TrainingPlanProgressBean bean = allMap.get(trainCamp.getCode());
            if (bean != null) {
                // A stored row overrides both the day and the total on the camp; a camp with no
                // row gets day 0 and keeps its own total.
                trainCamp.setTrainDay(bean.getTrainingDay());
                trainCamp.setTrainToalNum(bean.getTrainingTotalDay());
            } else {
                trainCamp.setTrainDay(0);
            }
        }
        return trainCampList;
    }

    /**
     * 清空所有的计划表
     */
    public static void clearProgress() {
        HandlerHub.runOnUi(new Runnable() {
            @Override
            public void run() {
                // Scheduled like saveProgress, so it can run before or after a pending save
                // depending on queue order.
                TrainingPlanProgressDao.getInstance().clearAll();
            }
        });
    }
}
