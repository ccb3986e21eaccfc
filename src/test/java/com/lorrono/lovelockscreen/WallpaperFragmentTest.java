package com.lorrono.lovelockscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;

import com.lorrono.lovelockscreen.activity.MainActivity;
import com.lorrono.lovelockscreen.activity.SetWallpaperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** A picture picked with the floating button joins the wallpaper grid. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperFragmentTest {
    @Test
    public void pickedPictureOpensSetWallpaperAndShowsInTheGrid() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A real PNG in the cache dir, so the Uri handed back below points at an image that
        // decodes.
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.float_action_btn).performClick();
        // The click should start an activity for result, which the shadow records so the test can
        // answer it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Answers that request as a picker would, with RESULT_OK and the picked file's Uri as
        // data.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent set = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetWallpaperActivity.class.getName(), set.getComponent().getClassName());
        // The extra names files/bg/bg_tmp, not the picked file itself.
        assertEquals(new File(activity.getFilesDir(), "bg/bg_tmp").getPath(), set.getStringExtra(SetWallpaperActivity.KEY_RES));

        // A fresh activity builds the grid anew, and idling the looper lets posted work run before
        // the count.
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        assertEquals(10, ((GridView) again.findViewById(R.id.grid_view)).getAdapter().getCount());
    }
}
