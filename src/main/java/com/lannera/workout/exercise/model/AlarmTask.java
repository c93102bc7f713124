/*
 * Runs one alarm operation against AlarmRepository and reports the outcome through
 * ObservableTask's postSuccess, postFailure and postProgress. An integer type code, fixed by
 * whichever static factory built the task, selects the branch in run. Each factory fills only the
 * fields its branch reads. The branches for deleting a list, updating and creating also forward
 * the change to AlarmIntentSender, and only after the database step. Every branch except default
 * ends with postProgress, so observers can treat that call as completion.
 */
package com.lannera.workout.exercise.model;

import com.lannera.workout.exercise.alarm.AlarmIntentSender;
import com.lannera.workout.exercise.database.AlarmRepository;
import com.lannera.workout.exercise.model.bean.AlarmBean;
import com.lannera.workout.exercise.tools.observer.ObservableTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹铃任务
 **/
public class AlarmTask extends ObservableTask<AlarmBean, Integer, List<AlarmBean>> {
  /**
   * Branch code read by run: 1 loads all, 2 deletes a list, 3 updates, 4 creates, 5 loads one, 6
   * deletes all; any other value does nothing.
   */
  private int type;
  private AlarmBean alarm;
  private List<AlarmBean> alarms;
  private long alarmId;
  private String tag;

  private AlarmTask(int args, AlarmBean alarmBean, List<AlarmBean> alarmList) {
    this(args, alarmBean, alarmList, null);
  }

  private AlarmTask(int args, AlarmBean alarmBean, List<AlarmBean> alarmList, String tag) {

    this.type = args;
    this.alarm = alarmBean;
    this.alarms = alarmList;
    this.tag = tag;
  }

  private AlarmTask(int args, long id) {
    this.type = args;
    this.alarmId = id;
  }

  public static AlarmTask forClearAll() {
    return new AlarmTask(6, null, null);
  }

  public static AlarmTask forLoadAll() {
    return new AlarmTask(1, null, null);
  }

  public static AlarmTask forCreate(String time, boolean enabled, int weekDays, String tag) {
    AlarmBean alarmBean = new AlarmBean();
    // The new id is one past the repository's current maximum, taken when the factory is called
    // rather than when run executes.
    alarmBean.id = AlarmRepository.getInstance().getMaxId() + 1;
    alarmBean.time = time;
    alarmBean.enabled = enabled;
    alarmBean.weekDays = weekDays;
    // Only the create path keeps a caller-supplied tag for AlarmIntentSender; the other paths pass
    // the fixed "alarm_exercise" tag.
    return new AlarmTask(4, alarmBean, null, tag);
  }

  public static AlarmTask forSync(List<AlarmBean> alarmBeen) {
    return new AlarmTask(2, null, alarmBeen);
  }

  public static AlarmTask forUpdate(AlarmBean alarmBean) {
    return new AlarmTask(3, alarmBean, null);
  }

  public static AlarmTask forLoad(long id) {
    return new AlarmTask(5, id);
  }

  @Override public void run() {
    switch (type) {
      case 1:
        //加载全部 闹钟
        postProgress(AlarmRepository.getInstance().loadAllAlarms());
        break;

      case 2:
        //  同步
        ArrayList<AlarmBean> deleteAlarms = new ArrayList<>();
        if (alarms != null && alarms.size() > 0) {
          for (AlarmBean alarmBean : alarms) {

            // Each alarm is deleted by id on its own; success is posted per alarm, and only alarms
            // actually deleted are collected for the scheduler.
            if (AlarmRepository.getInstance().deleteAlarm(alarmBean.id)) {

              postSuccess(alarmBean);
              deleteAlarms.add(alarmBean);
            } else {
              postFailure((int) alarmBean.id);
            }
          }
        }
        // 返回结果 结束 同步
        postProgress(alarms);
        //请求删除
        AlarmIntentSender.getInstance().deleteAlarms(deleteAlarms, "alarm_exercise");
        break;

      case 3:
        // 更新 闹钟 状态
        if (AlarmRepository.getInstance().updateAlarm(alarm)) {
          postSuccess(alarm);
          // After a successful database update, an enabled alarm is rescheduled and a disabled one
          // is cancelled.
          if (alarm.enabled) {
            AlarmIntentSender.getInstance().updateAlarm(alarm, "alarm_exercise");
          } else {
            AlarmIntentSender.getInstance().cancelAlarm(alarm, "alarm_exercise");
          }
        } else {
          postFailure((int) alarm.id);
        }
        postProgress(null);
        break;

      case 4:
        // 创建 闹钟
        if (AlarmRepository.getInstance().insertAlarms(new AlarmBean[] {alarm})) {
          postSuccess(alarm);
          AlarmIntentSender.getInstance().addAlarm(alarm, tag);
        } else {
          postFailure((int) alarm.id);
        }
        postProgress(null);

        break;

      case 5:
        // 单个加载
        AlarmBean alarm = AlarmRepository.getInstance().getAlarm(alarmId);
        if (alarm != null) {
          postSuccess(alarm);
        } else {
          // Failure carries the requested id because no alarm was found.
          postFailure((int) alarmId);
        }
        postProgress(null);
        break;

      case 6:
        // 全部 删除 所有 闹钟

        if (AlarmRepository.getInstance().deleteAllAlarms()) {
          postSuccess(null);
        } else {
          // Deleting all has no single id to report, so failure posts 0.
          postFailure(0);
        }
        postProgress(null);
        break;

      default:
        break;
    }
  }
}
