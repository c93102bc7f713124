/*
 * Gives this install a persistent A/B test user string, stored as "user" in the "abtest"
 * preferences. On first run, init reads the windows from the class annotation and takes the first
 * window holding the current time as the group. It then draws a random user from the TestUser
 * fields flagged for that group's primary pool, falling back to the secondary pool. A debug switch
 * other than "auto" overrides the draw. resetUser redraws from the tertiary pool, and getUser
 * returns the cached or stored value.
 */
package com.lannera.workout.exercise.tools.test;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lannera.workout.exercise.tools.test.config.DebugSwitches;
import com.lannera.workout.exercise.tools.util.PreferenceHelper;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * ab test manager
 * 1.control ab test
 * 2.reset testing bucket
 */
@ABTestConfig(startTimes = "2018-09-28 00:00:00",
        endTimes = "2018-10-28 23:59:59")
public class AbTestManager {

    private SharedPreferences preferences = PreferenceHelper.of("abtest").getSharedPreferences();


    private String currentStartTime;

    private String currentEndTime;

    private int testGroupIndex;

    private boolean forceReset;

    private String currentUser;

    private static AbTestManager instance;

    public static AbTestManager getInstance() {
        if (instance == null) {
            instance = new AbTestManager();
        }
        return instance;
    }

    public AbTestManager() {
        init();
    }

    private void init() {
        // getClass() is read, and ABTestConfig is not @Inherited, so a subclass without its own
        // annotation throws here.
        if (!getClass().isAnnotationPresent(ABTestConfig.class)) {
            throw new RuntimeException("the test info not exist");
        }
        ABTestConfig config = getClass().getAnnotation(ABTestConfig.class);
        forceReset = config.debugMode();
        String[] startTimes = config.startTimes();
        String[] endTimes = config.endTimes();
        String newUser;
        // Both arrays must be non-empty and equally long, since index i pairs the bounds of window
        // i.
        if (startTimes == null
                || endTimes == null
                || startTimes.length != endTimes.length
                || startTimes.length <= 0) {
            throw new RuntimeException("can not test time ");
        }

        if ("auto".equals(DebugSwitches.abtestUserType)){
            newUser = preferences.getString("user", "");
            // A draw happens only when nothing is stored, so a saved user survives restarts.
            if (TextUtils.isEmpty(newUser)) {

                if (forceReset) {
                    preferences.edit().clear().apply();
                    currentUser = null;
                }
                for (int i = 0; i < endTimes.length; i++) {
                    currentStartTime = startTimes[i];
                    currentEndTime = endTimes[i];
                    // Windows are tried in order and the first match wins. testGroupIndex stays 0
                    // when none matches, so the secondary fallback then draws from group 0.
                    if (isInTimeRange(currentStartTime, currentEndTime)) {
                        testGroupIndex = i;
                        newUser = pickUser(PRIMARY);
                        break;
                    }
                }

                // Also covers a matched window whose primary pool is empty, because pickUser then
                // returns null.
                if (TextUtils.isEmpty(newUser)) {
                    newUser = pickUser(SECONDARY);
                }

                preferences.edit().putString("user", newUser).apply();
            }
        }else {
            newUser = DebugSwitches.abtestUserType;
            preferences.edit().putString("user", newUser).apply();
        }
        currentUser = newUser;

    }

    public void resetUser() {
        // Uses testGroupIndex as init left it, which is 0 unless this run drew inside a matched
        // window. commit writes synchronously.
        currentUser = pickUser(TERTIARY);
        preferences.edit().putString("user", currentUser).commit();
    }

    public String getUser() {
        if (TextUtils.isEmpty(currentUser)) {
            // The primary-pool draw is evaluated as the default argument even when a stored value
            // exists.
            currentUser = preferences.getString("user", pickUser(PRIMARY));
        }
        return currentUser;
    }

    public static final int PRIMARY = 0;
    public static final int SECONDARY = 1;
    public static final int TERTIARY = 2;

    private String pickUser(int type) {
        String newUser = null;
        try {
            List<Field> users = collectUsers(type);
            // Weighted draw: each field appears count times and the index is floor(random × size).
            // With group 0's two primary users, random 0.7 gives 1.4, so index 1 and the value
            // "b". An empty pool throws, is caught, and yields null.
            newUser = users.get((int) (Math.random() * users.size())).get(null).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newUser;
    }

    /**
     * A field joins when its group equals testGroupIndex and its flags fit the type: primary needs
     * primary true, while secondary and tertiary need primary false plus their own flag.
     */
    private List<Field> collectUsers(int type) {
        Field[] fields = TestUser.class.getDeclaredFields();
        if (fields == null) {
            throw new RuntimeException("not find test user");
        }
        List<Field> users = new ArrayList<>();
        for (Field field : fields) {
            if (field.isAnnotationPresent(TestUserFlag.class)) {
                TestUserFlag userFlag = field.getAnnotation(TestUserFlag.class);
                boolean valid = false;
                switch (type) {
                    case 0:
                        if (userFlag.primary() && userFlag.group() == testGroupIndex) {
                            valid = true;
                        }
                        break;
                    case 1:
                        if (!userFlag.primary() && userFlag.secondary() && userFlag.group() == testGroupIndex) {
                            valid = true;
                        }
                        break;
                    case 2:
                        if (!userFlag.primary() && userFlag.tertiary() && userFlag.group() == testGroupIndex) {
                            valid = true;
                        }
                        break;
                    default:
                        break;
                }
                if (valid) {
                    for (int i = 0; i < userFlag.count(); i++) {
                        users.add(field);
                    }
                }
            }
        }
        return users;
    }

    private boolean isInTimeRange(String start, String end) {
        DateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
        sf.setTimeZone(timeZone);

        try {
            Date startDate = sf.parse(start);
            // Formatting and reparsing truncates now to whole seconds in GMT+8, the zone the
            // window strings are parsed in. Both bounds are exclusive, and a malformed string
            // gives false.
            Date date = sf.parse(sf.format(new Date()));
            Date endDate = sf.parse(end);
            if (date.before(endDate) && date.after(startDate)) {
                return true;
            }
        } catch (ParseException exception) {
            exception.printStackTrace();
        }
        return false;
    }
}
