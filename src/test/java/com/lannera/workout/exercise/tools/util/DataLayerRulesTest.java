package com.lannera.workout.exercise.tools.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DataLayerRulesTest {

    @Test
    public void desTextRoundTripsAsOneLineOfBase64() throws Exception {
        String json = "{\"phead\":{\"lang\":\"en\"},\"classCode\":\"tr1k1_abs_day_1_le1\",\"note\":\"größe\"}";
        String sent = DesCipher.encrypt(json);
        assertFalse(sent.contains("\n"));
        assertNotEquals(json, sent);
        assertEquals(json, DesCipher.decrypt(sent));
    }

    @Test
    public void weeksRunFromSundayMidnightToSaturdayEvening() {
        Date wednesday = date(2026, Calendar.DECEMBER, 16, 15, 30);
        assertEquals(date(2026, Calendar.DECEMBER, 13, 0, 0), DateUtils.startOfWeekSunday(wednesday));
        assertEquals(date(2026, Calendar.DECEMBER, 20, 0, 0).getTime() - 1, DateUtils.endOfWeek(wednesday).getTime());
        // A Sunday starts its own week; the Saturday before belongs to the previous one.
        Date sunday = date(2026, Calendar.DECEMBER, 13, 0, 0);
        assertTrue(DateUtils.isSameWeek(sunday, wednesday));
        assertFalse(DateUtils.isSameWeek(date(2026, Calendar.DECEMBER, 12, 23, 59), wednesday));
    }

    @Test
    public void dayCountsIgnoreTheTimeOfDayAndCrossMonths() {
        assertEquals(3, DateUtils.daysBetween(date(2026, Calendar.DECEMBER, 13, 0, 0), date(2026, Calendar.DECEMBER, 16, 23, 0)));
        assertEquals(2, DateUtils.daysBetween(date(2026, Calendar.DECEMBER, 31, 22, 0), date(2027, Calendar.JANUARY, 2, 1, 0)));
        assertEquals(0, DateUtils.daysBetween(date(2026, Calendar.DECEMBER, 16, 0, 0), date(2026, Calendar.DECEMBER, 16, 23, 59)));
    }

    private static Date date(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTime();
    }
}
