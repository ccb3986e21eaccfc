package com.lorrono.lovelockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorrono.lovelockscreen.activity.PasswordLockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;

/** The PIN overlay as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class PinLockServiceTest {
    private SharedPreferences prefs;
    private ServiceController<PasswordLockService> controller;
    private View overlay;

    /**
     * Every test starts with PIN 1234 and RANDOM_WAL off. Only onCreate has run, and the overlay
     * is the first view it added.
     */
    @Before
    public void start() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        prefs.edit().putString("Pattern", "1234").putBoolean("RANDOM_WAL", false).commit();
        controller = Robolectric.buildService(PasswordLockService.class).create();
        WindowManager wm = (WindowManager) controller.get().getSystemService(Context.WINDOW_SERVICE);
        overlay = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0);
    }

    /**
     * Digit buttons are found by name, txtNum0 to txtNum9. Idling afterwards runs any check posted
     * after the last digit.
     */
    private void type(String pin) {
        for (char c : pin.toCharArray()) {
            int id = controller.get().getResources().getIdentifier("txtNum" + c, "id",
                    controller.get().getPackageName());
            overlay.findViewById(id).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void overlayOverWallpaperUnlocksOnRightPin() {
        ImageView bg = overlay.findViewById(R.id.layout_parent_bg);
        assertNotNull(((BitmapDrawable) bg.getDrawable()).getBitmap());
        type("1234");
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertEquals(2, prefs.getInt("numberOpenLock", 1));
    }

    @Test
    public void wrongPinShakesVibratesAndTakesPhoto() {
        // A front camera is registered so the photo taken on a wrong PIN has a camera to open.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // AUTO_CAPTURE_IMG turns on the photo on a wrong PIN.
        prefs.edit().putBoolean("AUTO_CAPTURE_IMG", true).commit();
        ShadowChoreographer.setPaused(true); // no frames, so the shake is still running when checked
        type("1111");
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        // li0 carries the shake animation. It stays attached only because frames are paused.
        assertNotNull(overlay.findViewById(R.id.li0).getAnimation());
        Vibrator v = (Vibrator) controller.get().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(300, shadowOf(v).getMilliseconds());
        // Exactly one photo, a jpg named with the KeypadLockScreen_WatchDog_ prefix.
        File[] photos = controller.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().matches("KeypadLockScreen_WatchDog_.*\\.jpg"));
    }
}
