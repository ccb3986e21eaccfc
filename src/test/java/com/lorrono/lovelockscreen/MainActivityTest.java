package com.lorrono.lovelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrono.lovelockscreen.activity.MainActivity;
import com.lorrono.lovelockscreen.activity.SetPasswordActivity;
import com.lorrono.lovelockscreen.lock.screen.LockScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Robolectric gives each test a fresh application, so this prefs file starts empty. A
     * "Pattern" string in it counts as a saved PIN.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);

    /**
     * setupActivity runs create, start and resume. Idling the looper then runs posted work, so the
     * screen matches the prefs before anything is checked.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private TextView switchView(Activity a) {
        return (TextView) a.findViewById(R.id.enable);
    }

    @Test
    public void mainScreenShowsWallpapersSwitchAndPasscodeStatus() {
        MainActivity activity = start();
        GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        assertEquals(9, grid.getAdapter().getCount());
        assertNotNull(activity.findViewById(R.id.enable));
        assertEquals(activity.getString(R.string.str_02),
                ((TextView) activity.findViewById(R.id.passcode_status)).getText().toString());

        // commit() writes synchronously. The new status is checked on a newly started activity,
        // not the one above.
        prefs.edit().putString("Pattern", "1234").commit();
        assertEquals(activity.getString(R.string.str_03),
                ((TextView) start().findViewById(R.id.passcode_status)).getText().toString());
    }

    @Test
    public void backShowsRateDialogWhoseButtonFinishes() {
        MainActivity activity = start();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Runs delayed tasks too, so a finish posted from the click has happened before the check.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchWithoutPinAsksForOneAndTheResultTurnsTheLockOn() {
        MainActivity activity = start();
        switchView(activity).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SetPasswordActivity.class.getName(), asked.getComponent().getClassName());

        // The result intent is empty, so the PIN must already be in prefs, as SetPasswordActivity
        // would leave it.
        prefs.edit().putString("Pattern", "1234").commit();
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent());
        assertTrue(((android.widget.Checkable) switchView(activity)).isChecked());
        assertEquals(LockScreenService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void switchWithPinStartsAndStopsTheService() {
        prefs.edit().putString("Pattern", "1234").commit();
        MainActivity activity = start();
        switchView(activity).performClick();
        assertEquals(LockScreenService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // isStoppedBySelf means this running instance must stop itself. A bare stopService call
        // would not pass.
        LockScreenService service = Robolectric.setupService(LockScreenService.class);
        switchView(activity).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
