package com.lorrono.lovelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.lorrono.lovelockscreen.activity.FlyBitch;
import com.lorrono.lovelockscreen.activity.PasswordLockService;
import com.lorrono.lovelockscreen.activity.SettingActivity;
import com.lorrono.lovelockscreen.lock.screen.LockScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** The services around the lock overlays, and their call handling. */
@RunWith(RobolectricTestRunner.class)
public class LockServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String nextService() {
        return shadowOf(app).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void screenOffStartsThePinOverlay() {
        Robolectric.setupService(LockScreenService.class);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertEquals(PasswordLockService.class.getName(), nextService());
    }

    @Test
    public void bootWithTheLockOnRestartsBothServices() {
        app.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE).edit().putBoolean("check_box", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(PasswordLockService.class.getName(), nextService());
        assertEquals(LockScreenService.class.getName(), nextService());
    }

    @Test
    public void pinnedNotificationComesBackAfterBootAndUnpinRemovesIt() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.pin_status_bar_btn).performClick();
        nm.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.pin_status_bar_btn).performClick();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void patternOverlayEndsCleanlyOnARingingCall() {
        ServiceController<FlyBitch> controller = Robolectric.buildService(FlyBitch.class).create();
        ShadowLooper.idleMainLooper();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        ShadowLooper.idleMainLooper();
        controller.destroy();
    }

    @Test
    public void destroyedOverlaysNoLongerHearCalls() {
        ServiceController<FlyBitch> pattern = Robolectric.buildService(FlyBitch.class).create().destroy();
        ServiceController<PasswordLockService> pin = Robolectric.buildService(PasswordLockService.class).create().destroy();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(shadowOf(pattern.get()).isStoppedBySelf());
        assertFalse(shadowOf(pin.get()).isStoppedBySelf());
    }
}
