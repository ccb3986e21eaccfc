package com.lorrono.lovelockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.lorrono.lovelockscreen.activity.SetPasswordActivity;
import com.lorrono.lovelockscreen.lock.screen.LockScreenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Setting and changing the PIN. */
@RunWith(RobolectricTestRunner.class)
public class SetPasswordActivityTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("SettingPreference", 0);
    private SetPasswordActivity activity;

    /**
     * Each char clicks its txtNum button. Idling afterwards lets a completed entry be handled
     * before the next one is typed.
     */
    private void type(String digits) {
        for (char c : digits.toCharArray()) {
            activity.findViewById(activity.getResources().getIdentifier("txtNum" + c, "id",
                    activity.getPackageName())).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.txt_set_passwd_title)).getText().toString();
    }

    /**
     * A save means all of these: the PIN stored under "Pattern", RESULT_OK, finishing, and
     * LockScreenService started.
     */
    private void assertSaved(String pin) {
        assertEquals(pin, prefs.getString("Pattern", null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(LockScreenService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void pinTypedTwiceIsSavedAndMismatchStartsOver() {
        activity = Robolectric.setupActivity(SetPasswordActivity.class);
        type("1234");
        // A mismatched second entry stores nothing and returns to the first-entry title.
        type("1235");
        assertNull(prefs.getString("Pattern", null));
        assertEquals(activity.getString(R.string.set_passwd_title), title());
        type("5678");
        type("5678");
        assertSaved("5678");
    }

    @Test
    public void savedPinMustBeTypedBeforeANewOne() {
        prefs.edit().putString("Pattern", "1234").commit();
        activity = Robolectric.setupActivity(SetPasswordActivity.class);
        // With a PIN saved, the old one is asked for first.
        assertEquals(activity.getString(R.string.pattern_draw_unlock), title());
        // A wrong old PIN leaves the prompt unchanged and moves on to nothing.
        type("9999");
        assertEquals(activity.getString(R.string.pattern_draw_unlock), title());
        type("1234");
        assertEquals(activity.getString(R.string.set_passwd_title), title());
        type("4321");
        type("4321");
        assertSaved("4321");
    }
}
