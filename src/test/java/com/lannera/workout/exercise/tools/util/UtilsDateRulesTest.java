package com.lannera.workout.exercise.tools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

/** The week and distance rules the record pages, goals and TrainingRecordDao rely on. */
public class UtilsDateRulesTest {

    private static Date at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTime();
    }

    @Test
    public void weeksRunFromSundayToSaturday() {
        // Wednesday 2026-12-16
        Date wednesday = at(2026, 12, 16, 15, 30);
        assertEquals(at(2026, 12, 13, 0, 0), DateUtils.startOfWeekSunday(wednesday));
        assertEquals(at(2026, 12, 20, 0, 0).getTime() - 1, DateUtils.endOfWeek(wednesday).getTime());
        // a Sunday starts its own week
        assertEquals(at(2026, 12, 13, 0, 0), DateUtils.startOfWeekSunday(at(2026, 12, 13, 9, 0)));
        assertTrue(DateUtils.isSameWeek(at(2026, 12, 13, 0, 0), at(2026, 12, 19, 23, 59)));
        assertFalse(DateUtils.isSameWeek(at(2026, 12, 19, 23, 59), at(2026, 12, 20, 0, 0)));
    }

    @Test
    public void distancesCountWholeCalendarUnitsInEitherOrder() {
        // 23:00 Sunday to 01:00 Tuesday is two days apart though only 26 hours
        Date sunday = at(2026, 12, 13, 23, 0);
        Date tuesday = at(2026, 12, 15, 1, 0);
        assertEquals(2, DateUtils.daysBetween(sunday, tuesday));
        assertEquals(2, DateUtils.daysBetween(tuesday, sunday));
        // a Saturday and the next day are one week apart
        assertEquals(1, DateUtils.weeksBetween(at(2026, 12, 20, 0, 0), at(2026, 12, 19, 23, 0)));
        assertEquals(0, DateUtils.weeksBetween(at(2026, 12, 13, 0, 0), at(2026, 12, 19, 23, 0)));
        // months across the turn of the year
        assertEquals(2, DateUtils.monthsBetween(at(2025, 12, 31, 0, 0), at(2026, 2, 1, 0, 0)));
    }

    @Test
    public void ordinalsFollowEnglishSuffixes() {
        assertEquals("1st", StringUtils2.toOrdinal(1));
        assertEquals("2nd", StringUtils2.toSimpleOrdinal(2));
        assertEquals("3rd", StringUtils2.toOrdinal(3));
        assertEquals("11th", StringUtils2.toOrdinal(11));
        assertEquals("12th", StringUtils2.toOrdinal(12));
        assertEquals("13th", StringUtils2.toSimpleOrdinal(13));
        assertEquals("22nd", StringUtils2.toOrdinal(22));
    }
}
