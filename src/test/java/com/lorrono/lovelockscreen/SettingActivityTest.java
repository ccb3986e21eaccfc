package com.lorrono.lovelockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lorrono.lovelockscreen.activity.SettingActivity;
import com.lorrono.lovelockscreen.customview.MySwitch;
import com.lorrono.lovelockscreen.screenoff.ScreenOffAdminReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * JUnit builds a new test instance per method, so every test gets its own freshly set-up
     * activity.
     */
    private final SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);

    /**
     * Reads the next started activity, so each tap must be matched with exactly one start, in
     * order.
     */
    private Intent tapRipple(int id) {
        Ui.ripple(activity.findViewById(id));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void shareRateAndMoreAppsButtonsStartTheirIntents() {
        String pkg = activity.getPackageName();
        // Share links are checked by prefix only. The text they carry varies.
        assertTrue(tapRipple(R.id.fb_share_btn).getDataString().startsWith("https://www.facebook.com/sharer/"));
        assertTrue(tapRipple(R.id.twitter_share_btn).getDataString().startsWith("https://twitter.com/intent/tweet"));
        Intent mail = tapRipple(R.id.email_share_btn);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + pkg));
        assertTrue(tapRipple(R.id.feedback_btn).getDataString().endsWith("details?id=" + pkg));
        assertTrue(tapRipple(R.id.moreapp_btn).getDataString().contains("/store/apps/developer"));
    }

    @Test
    public void screenOffSwitchAsksForAdminThenAddsShortcutAndLocks() {
        // With no admin active, the first click only asks for device admin.
        activity.findViewById(R.id.shortcut_btn).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());

        // The user grants the admin in the system dialog.
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The admin is made active before the result arrives, as the system dialog would leave it.
        shadowOf(dpm).setActiveAdmin(new ComponentName(activity, ScreenOffAdminReceiver.class));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);

        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The shortcut request is the last broadcast sent.
        Intent shortcut = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.lorrono.lovelockscreen.screenoff.ScreenOffActivity", target.getComponent().getClassName());
        // The same grant also locks the screen and stores SHORTCUT_TURNOFF as true.
        assertTrue(((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
        assertTrue(activity.getSharedPreferences("SettingPreference", 0).getBoolean("SHORTCUT_TURNOFF", false));
    }

    @Test
    public void pinToStatusBarPostsAndRemovesTheNotification() {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The same button toggles: the first click posts NOTIFICATION_ID and the second cancels
        // it.
        activity.findViewById(R.id.pin_status_bar_btn).performClick();
        assertNotNull(shadowOf(nm).getNotification(SettingActivity.NOTIFICATION_ID));
        activity.findViewById(R.id.pin_status_bar_btn).performClick();
        assertNull(shadowOf(nm).getNotification(SettingActivity.NOTIFICATION_ID));
    }

    @Test
    public void screenOffSwitchTurnedOffStaysOff() {
        // Written before a new screen is set up, because the field's activity has already read the
        // prefs.
        activity.getSharedPreferences("SettingPreference", 0).edit().putBoolean("SHORTCUT_TURNOFF", true).commit();
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(R.id.shortcut_btn).performClick();
        // Checked on yet another new screen, so the off state must have been saved, not just
        // shown.
        assertFalse(((MySwitch) Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.shortcut_btn)).isChecked());
    }
}
