/*
 * Works out the next time an alarm bean should fire from its hour:minute string and weekday
 * bitmask, where bit n stands for Calendar day n+1 (Sunday is bit 0). It pins today's date to the
 * alarm time and counts the days until the next selected weekday. It then moves the day, month and
 * year forward by hand when that count crosses a month or year end.
 */
package com.lannera.workout.exercise.alarm;

import com.lannera.workout.exercise.model.bean.AlarmBean;
import com.lannera.workout.exercise.tools.util.Logger;

import java.util.Calendar;

public class AlarmTimeCalculator {
    /**
     * 根据 alarm 的时分和天数信息，计算下次应该触发的闹钟的时间
     */
    public Calendar computeNextTrigger(AlarmBean bean) {
        // time must be two integers separated by a colon, for example "12:0" for hour 12, minute
        // 0.
        String[] timeParts = bean.time.split(":");
        return computeTriggerCalendar(Integer.valueOf(timeParts[0]), Integer.valueOf(timeParts[1]), bean.weekDays);
    }

    /**
     * 计算下次应该触发闹钟的时间
     */
    private Calendar computeTriggerCalendar(int hour, int min, int repeat) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        //计算下次触发闹钟的时间到现在相差几天
        int intervalDay = daysUntilWeekday(
                repeat,
                calendar.get(Calendar.DAY_OF_WEEK),
                calendar.getTimeInMillis());
        //计算年
        int year = yearIfPastDays(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.DAY_OF_YEAR),
                calendar.getActualMaximum(Calendar.DAY_OF_YEAR),
                intervalDay);
        //计算月
        int month = monthIfPastDays(
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
                intervalDay);
        //计算日
        int day = adjustDay(
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
                intervalDay);

        Logger.debug("AlarmCheckGoalHelper", "nextYear = " + year + " nextMonth = " + month + " nextDay = " + day);
        calendar.set(Calendar.YEAR, year);
        // month can reach 12 after rolling past December, and modulo 12 turns that into January:
        // day 30 of a 31-day December plus 3 days gives month 0, day 2, in the next year.
        calendar.set(Calendar.MONTH, month % 12);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar;
    }

    /**
     * @param daysOfWeek 日历的天数，例:0010001
     * @param day                 当前天数
     * @param currentTimeMillis        闹钟触发时间
     * @return 距当前几天
     */
    private int daysUntilWeekday(int daysOfWeek, int day, long currentTimeMillis) {
        int weekday = weekdayBitOffset(daysOfWeek, day, currentTimeMillis);
        int intervalDay;
        // The gap is a full week only when the wrap-around search lands on today and today's alarm
        // time has passed: with a Friday-only mask (32), checked on Friday after the alarm time,
        // the result is 7.
        if (day == weekday && System.currentTimeMillis() > currentTimeMillis) {
            intervalDay = 7;
        } else if (day <= weekday) {
            intervalDay = weekday - day;
        } else {
            // The chosen weekday is earlier in the week, so the gap wraps past Saturday: weekDays
            // 41 checked on Friday after noon picks Sunday (1), giving 1 + 7 - 6 = 2 days.
            intervalDay = weekday + (7 - day);
        }
        return intervalDay;
    }

    //判断年份
    private int yearIfPastDays(int year, int dayOfYear, int maxDaysOfYear, int intervalDay) {
        // Rolls the year when the gap runs past the year's last day, for example day 364 of 365
        // plus 3 days.
        if (maxDaysOfYear - dayOfYear - intervalDay < 0) {
            return year + 1;
        }
        return year;
    }

    //判断月份
    private static int monthIfPastDays(int month, int dayOfMonth, int maxDaysOfMonth, int intervalDay) {
        if (maxDaysOfMonth - dayOfMonth - intervalDay < 0) {
            return month + 1;
        }
        return month;
    }

    //判断日
    private int adjustDay(int dayOfMonth, int daysOfMonth, int intervalDay) {
        if (daysOfMonth - dayOfMonth - intervalDay < 0) {
            // Crossing the month end: day 30 of 31 with a 3-day gap gives 30 + 3 - 31 = 2.
            return dayOfMonth + intervalDay - daysOfMonth;
        }
        return dayOfMonth + intervalDay;
    }

    //例：0010001（返回从第几位开始是1）
    private int weekdayBitOffset(int daysOfWeek, int dayOfWeek, long currentTimeMillis) {
        // Shifts today's bit into bit 0: weekDays 41 on Thursday (5) gives 41 >> 4 = 2.
        int number = (daysOfWeek >> (dayOfWeek - 1));
        //判断当天是否为1
        if (number % 2 == 1 && System.currentTimeMillis() < currentTimeMillis) {
            // Today counts only while its alarm time is still ahead.
            return dayOfWeek;
        } else {
            //判断之后
            int offset = 1;
            // Searches the later days: in the Thursday example, 2 >> 1 = 1 has bit 0 set at offset
            // 1, so Friday (6) is returned.
            number = number >> 1;
            while (number != 0) {
                if (number % 2 == 1) {
                    return offset + dayOfWeek;
                }
                number = number / 2;
                offset++;
            }
        }
        //判断之前
        int index = 0;
        // No later day was found this week, so the scan runs from Sunday up to and including
        // today's bit and returns the first set day; 0 means no bit was set.
        while (index < dayOfWeek) {
            if (daysOfWeek % 2 == 1) {
                return index + 1;
            }
            daysOfWeek = daysOfWeek / 2;
            index++;
        }
        return 0;
    }
}
