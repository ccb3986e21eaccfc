package com.lorrono.lovelockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lorrono.lovelockscreen.activity.MainActivity;
import com.lorrono.lovelockscreen.activity.SetPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The frame picker tab stores SHAPE_TYPE, which the keypad then shows. */
@RunWith(RobolectricTestRunner.class)
public class FramePickerTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("SettingPreference", 0);

    private void pick(View item, int button) {
        Ui.ripple(item);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    @Test
    public void confirmedFrameIsStoredAndShapesTheKeypad() {
        Activity main = Robolectric.setupActivity(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.material_tabs)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.view_pager);
        assertEquals(View.GONE, pager.getChildAt(0).getVisibility());
        View page = pager.getChildAt(1);
        assertEquals(View.VISIBLE, page.getVisibility());
        GridView grid = (GridView) page.findViewById(R.id.grid_view);
        assertEquals(8, grid.getAdapter().getCount());

        View heart = grid.getChildAt(2);
        pick(heart, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prefs.contains("SHAPE_TYPE"));
        pick(heart, AlertDialog.BUTTON_POSITIVE);
        assertEquals(SetPasswordActivity.SHAPE_HEART, prefs.getInt("SHAPE_TYPE", -1));

        Activity keypad = Robolectric.setupActivity(SetPasswordActivity.class);
        for (int i = 0; i <= 9; i++) {
            View key = keypad.findViewById(keypad.getResources().getIdentifier("txtNum" + i, "id",
                    keypad.getPackageName()));
            assertEquals(R.drawable.shape_heart_selector, shadowOf(key.getBackground()).getCreatedFromResId());
        }
    }
}
