package com.lorrono.lovelockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.lorrono.lovelockscreen.screenoff.ScreenOffActivity;
import com.lorrono.lovelockscreen.screenoff.ScreenOffAdminReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home-screen shortcut's activity. */
@RunWith(RobolectricTestRunner.class)
public class ScreenOffTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The shortcut activity must finish at once whether or not it locks. Returns whether the
     * keyguard ended up locked.
     */
    private boolean shortcutLocks() {
        Activity activity = Robolectric.setupActivity(ScreenOffActivity.class);
        assertTrue(activity.isFinishing());
        return ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
    }

    @Test
    public void locksThroughTheAdminAndFinishes() {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The active admin is what allows the lock.
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, ScreenOffAdminReceiver.class));
        assertTrue(shortcutLocks());
    }

    @Test
    public void withoutTheAdminNothingIsLocked() {
        // State is fresh per test, so no admin is active here and the activity only finishes.
        assertFalse(shortcutLocks());
    }
}
