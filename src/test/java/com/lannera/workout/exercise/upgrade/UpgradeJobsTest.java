/*
 * Tests the upgrade check that UpgradeManager runs against a version answer stored in
 * SharedPreferences. publish writes that answer, then checkUpgrade is called and the main looper
 * is idled to run what it posted. In the first test a newer version marks an upgrade, and the
 * following check shows the dialog with the update log. The second test finds that an equal
 * version marks nothing and shows no dialog. It then finds that cancelling the dialog for a newer
 * version keeps a later check from showing another.
 */
package com.lannera.workout.exercise.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.lannera.workout.exercise.FitApp;
import com.lannera.workout.exercise.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The upgrade check: the version service (its answer is a setting on this machine) names a newer
 * version, and the next check shows the update dialog with its log.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeJobsTest {

    /**
     * commit writes synchronously, so the check that follows reads the new values. apply would
     * only schedule the write.
     */
    private static void publish(int version) {
        FitApp.getInstance().getSharedPreferences("version_service", Context.MODE_PRIVATE).edit()
                .putInt("latest_version", version).putString("update_log", "Faster start").commit();
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Adding one to the running version code makes the published version strictly newer.
        publish(FitApp.getVersionCode() + 1);

        UpgradeManager.getInstance().checkUpgrade(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UpgradeManager.getInstance().isUpgrade());

        UpgradeManager.getInstance().checkUpgrade(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is shown by the second check, not the first one that marked the upgrade.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Faster start", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void sameVersionShowsNothingAndCancelHidesLaterPrompts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        publish(FitApp.getVersionCode());
        UpgradeManager.getInstance().checkUpgrade(activity);
        UpgradeManager.getInstance().checkUpgrade(activity);
        assertFalse(UpgradeManager.getInstance().isUpgrade());
        assertNull(ShadowDialog.getLatestDialog());

        // A newer version that the user dismissed is not offered again until a new answer comes.
        publish(FitApp.getVersionCode() + 1);
        // Zeroing last_request_update_time in "sp_file_upgrade" resets the request time the
        // earlier checks in this test recorded, before the newer answer is checked.
        activity.getSharedPreferences("sp_file_upgrade", Context.MODE_PRIVATE).edit()
                .putLong("last_request_update_time", 0).commit();
        UpgradeManager.getInstance().checkUpgrade(activity);
        UpgradeManager.getInstance().checkUpgrade(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        UpgradeManager.getInstance().checkUpgrade(activity);
        assertTrue(UpgradeManager.getInstance().isCancelUpgrade());
        // The earlier checks in this test showed no dialog, so this count of 1 means the check
        // after cancel showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
