/*
 * One-time startup migration that, on low-end devices below API 19, replaces a stored workout plan
 * with a training record. If a plan exists and the preference flag is not yet set, it clears
 * training progress and saves a MyTrainingBean built from the plan's camp code and the current
 * time. It then deletes the plan and sets the flag.
 */
package com.lannera.workout.exercise.startup;

import android.content.Context;

import com.crashlytics.android.core.CrashlyticsCore;
import com.lannera.workout.exercise.database.DatabaseHelper;
import com.lannera.workout.exercise.database.MyTrainingDao;
import com.lannera.workout.exercise.course.TrainingPlanHelper;
import com.lannera.workout.exercise.http.bean.WorkoutPlanData;
import com.lannera.workout.exercise.model.bean.MyTrainingBean;
import com.lannera.workout.exercise.tools.device.DeviceInfo;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;

public class TrainingProgressMigration implements StartupInitializers.Initializer {
    @Override
    public void initialize(Context context) {
        if (DeviceInfo.isLowEndDevice(context) && DeviceInfo.getSdkInt(context) < 19) {
            try {
                WorkoutPlanData planData = DatabaseHelper.getInstance(context).getWorkoutPlan();
                boolean hasClearOldPlan = PreferenceHelper.of("sp_default_main_process").getBooleanWithDefault("delete_train_progress_before_v1_13", false);
                if (planData != null && !hasClearOldPlan) {
                    TrainingPlanHelper.clearProgress();
                    MyTrainingDao dao = new MyTrainingDao(context);
                    dao.saveTrainings(new MyTrainingBean(planData.getTrainCamp().getCode(), System.currentTimeMillis(), 1));
                    DatabaseHelper.getInstance(context).clearWorkoutPlan();
                    // The flag is set last, so if any earlier step throws, the migration runs
                    // again on the next start.
                    PreferenceHelper.of("sp_default_main_process").putBoolean2("delete_train_progress_before_v1_13", true);
                }
            } catch (Exception e) {
                // Any failure is reported to Crashlytics and swallowed so the remaining startup
                // continues.
                CrashlyticsCore.getInstance().logException(e);
            }
        }
    }
}
