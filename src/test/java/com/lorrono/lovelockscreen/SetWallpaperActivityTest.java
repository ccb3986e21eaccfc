package com.lorrono.lovelockscreen;

import static com.lorrono.lovelockscreen.activity.SetWallpaperActivity.KEY_RES;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lorrono.lovelockscreen.activity.SetWallpaperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/** The previewed wallpaper set for the home screen, the lock screen or both. */
@RunWith(RobolectricTestRunner.class)
public class SetWallpaperActivityTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("SettingPreference", 0);

    /** Presses set, then button; gives the home wallpaper. */
    private Bitmap press(Intent extras, int button) {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Activity activity = Robolectric.buildActivity(SetWallpaperActivity.class, extras).setup().get();
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.frame)).getDrawable()).getBitmap());
        activity.findViewById(R.id.set_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group_2).getVisibility());
        activity.findViewById(button).performClick();
        background.runAll();
        assertTrue(activity.isFinishing());
        // Null when only the lock screen was set.
        return shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void lockScreenStoresTheDrawableAndHomeScreenGetsItsBitmap() {
        // CURRENT_WAL is "<type> <value>". Type 0 is a drawable's entry name, and type 1 is a file
        // path. Setting it also turns RANDOM_WAL off.
        assertNull(press(new Intent().putExtra(KEY_RES, R.drawable.wall3), R.id.lockscreen_btn));
        assertEquals("0 wall3", prefs.getString("CURRENT_WAL", null));
        assertFalse(prefs.getBoolean("RANDOM_WAL", true));

        // Cleared so the home-only press can be shown to write no CURRENT_WAL.
        prefs.edit().clear().commit();
        assertNotNull(press(new Intent().putExtra(KEY_RES, R.drawable.wall3), R.id.homescreen_btn));
        assertFalse(prefs.contains("CURRENT_WAL"));
    }

    @Test
    public void bothSetsAUserPictureForHomeAndLockScreen() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mine.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // A width of 20 shows the home wallpaper is the user's 20x30 picture.
        assertEquals(20, press(new Intent().putExtra(KEY_RES, file.getPath()), R.id.both_btn).getWidth());
        assertEquals("1 " + file.getPath(), prefs.getString("CURRENT_WAL", null));
        assertFalse(prefs.getBoolean("RANDOM_WAL", true));
    }
}
