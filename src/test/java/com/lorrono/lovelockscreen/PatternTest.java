package com.lorrono.lovelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.lorrono.lovelockscreen.activity.CropActivity;
import com.lorrono.lovelockscreen.activity.FlyBitch;
import com.lorrono.lovelockscreen.activity.SetPatternActivity;
import com.lorrono.lovelockscreen.activity.SetPatternImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * NATIVE graphics makes drawing into a Bitmap give real pixels, which nodeColor reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatternTest {

    /**
     * Mode 0 is MODE_PRIVATE.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SettingPreference", 0);
    }

    /** Cell i = x*3+y sits in row x, column y of the view. */
    private static void touch(View v, int action, int cell) {
        // Touches the centre of the cell's ninth of the view. Cell 5 is column 2, row 1, at (5/6
        // width, 3/6 height).
        MotionEvent e = MotionEvent.obtain(0, 0, action, v.getWidth() * (2 * (cell % 3) + 1) / 6f,
                v.getHeight() * (2 * (cell / 3) + 1) / 6f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Sends DOWN on the first cell, a MOVE onto every cell including the first, then UP on the
     * last. At least one cell is needed, or cells[0] throws.
     */
    private static void draw(View v, int... cells) {
        touch(v, MotionEvent.ACTION_DOWN, cells[0]);
        for (int c : cells) {
            touch(v, MotionEvent.ACTION_MOVE, c);
        }
        touch(v, MotionEvent.ACTION_UP, cells[cells.length - 1]);
    }

    /**
     * The stored form is one char per cell index, so 0,1,2 becomes a three-char string. Values 0
     * to 8 are ASCII bytes, so they decode to the same codes.
     */
    private static String saved(int... cells) {
        byte[] b = new byte[cells.length];
        for (int i = 0; i < cells.length; i++) {
            b[i] = (byte) cells[i];
        }
        return new String(b);
    }

    /**
     * Moves the paused main looper on by a second, so work delayed after a draw has run before the
     * next draw.
     */
    private static void waitASecond() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The colour a little right of the node's centre (clear of its selection dot). */
    private static int nodeColor(View v, int cell) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // Samples width/30 right of the centre, so it misses the selection dot. With a width of
        // 300 that is 10 px.
        return b.getPixel(v.getWidth() * (2 * (cell % 3) + 1) / 6 + v.getWidth() / 30,
                v.getHeight() * (2 * (cell / 3) + 1) / 6);
    }

    @Test
    public void setPatternAsksOldOneThenSavesOneDrawnTwice() {
        prefs().edit().putString("Pattern", saved(0, 1, 2)).commit();
        Activity a = Robolectric.buildActivity(SetPatternActivity.class).setup().get();
        View v = a.findViewById(R.id.pattern), ok = a.findViewById(R.id.ok_btn);
        // A wrong old pattern leaves OK hidden. Only the saved 0-1-2 reveals it.
        draw(v, 0, 3, 6);
        assertEquals(View.INVISIBLE, ok.getVisibility());
        waitASecond();
        draw(v, 0, 1, 2);
        assertEquals(View.VISIBLE, ok.getVisibility());

        // First entry of the new pattern. A different second entry (2-4-6) disables OK, and after
        // the wait the flow restarts at the first entry.
        draw(v, 0, 4, 8);
        ok.performClick();
        draw(v, 2, 4, 6);
        assertFalse(ok.isEnabled());
        waitASecond();
        draw(v, 0, 4, 8);
        ok.performClick();
        draw(v, 0, 4, 8);
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertEquals(saved(0, 4, 8), prefs().getString("Pattern", null));
        assertTrue(a.isFinishing());
    }

    @Test
    public void flyBitchStopsOnSavedPatternAndVibratesOnWrongOne() {
        prefs().edit().putString("Pattern", saved(0, 1, 2)).commit();
        // Only onCreate runs. The overlay is the first view added to the window manager, after the
        // looper is idled.
        FlyBitch s = Robolectric.buildService(FlyBitch.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl wm = Shadow.extract(s.getSystemService(Context.WINDOW_SERVICE));
        View v = wm.getViews().get(0).findViewById(R.id.pattern);
        draw(v, 0, 3, 6);
        // A wrong pattern vibrates for 300 ms and leaves the service running.
        assertEquals(300, shadowOf((Vibrator) s.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertFalse(shadowOf(s).isStoppedBySelf());
        waitASecond();
        draw(v, 0, 1, 2);
        assertTrue(shadowOf(s).isStoppedBySelf());
        assertEquals(2, prefs().getInt("numberOpenLock", 0));
    }

    @Test
    public void pictureCroppedForNodeShowsThereAndOnTheLock() throws Exception {
        // A solid red picture, so any crop of it is red throughout.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        red.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));

        Activity a = Robolectric.buildActivity(SetPatternImageActivity.class).setup().get();
        View v = a.findViewById(R.id.pattern);
        // A tap on node 5 (row 1, column 2) opens the picture picker.
        touch(v, MotionEvent.ACTION_DOWN, 5);
        touch(v, MotionEvent.ACTION_UP, 5);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent cropIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        // CropActivity is driven by hand with the intent it was started with. Its result is then
        // delivered back to the pattern screen.
        Activity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.Button_crop).performClick();
        shadowOf(a).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertEquals(Color.RED, nodeColor(v, 5));

        a.findViewById(R.id.ok_btn).performClick();
        // OK keeps the crop as files/pattern/cropped5. A newly started lock screen shows it on
        // node 5 only.
        assertTrue(new File(a.getFilesDir(), "pattern/cropped5").exists());
        View lock = Robolectric.buildActivity(SetPatternActivity.class).setup().get().findViewById(R.id.pattern);
        assertEquals(Color.RED, nodeColor(lock, 5));
        assertFalse(nodeColor(lock, 4) == Color.RED);
    }

    @Test
    public void cropLeftWithBackIsNotSavedByALaterOk() throws Exception {
        Activity a = Robolectric.buildActivity(SetPatternImageActivity.class).setup().get();
        // An empty cropped_temp5 in the cache stands for an abandoned crop. After Back, a later
        // screen's OK must not turn it into pattern/cropped5.
        assertTrue(new File(a.getCacheDir(), "cropped_temp5").createNewFile());
        a.onBackPressed();
        Robolectric.buildActivity(SetPatternImageActivity.class).setup().get().findViewById(R.id.ok_btn).performClick();
        assertFalse(new File(a.getFilesDir(), "pattern/cropped5").exists());
    }
}
