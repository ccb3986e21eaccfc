package com.lorrono.lovelockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrono.lovelockscreen.activity.PasswordLockService;
import com.lorrono.lovelockscreen.activity.SetMyNameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The name saved on its screen is the one the PIN overlay shows. */
@RunWith(RobolectricTestRunner.class)
public class SetMyNameTest {

    /**
     * Saves the name through its screen, then creates a PIN overlay service. The name is read from
     * the newest view in the window manager, the one this service just added.
     */
    private String saveAndShow(String name) {
        Activity activity = Robolectric.setupActivity(SetMyNameActivity.class);
        ((EditText) activity.findViewById(R.id.edt_my_name)).setText(name);
        activity.findViewById(R.id.btn_save_name).performClick();
        assertTrue(activity.isFinishing());
        PasswordLockService service = Robolectric.buildService(PasswordLockService.class).create().get();
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadowWm = Shadow.extract(wm);
        TextView shown = shadowWm.getViews().get(shadowWm.getViews().size() - 1).findViewById(R.id.txtMyName);
        return shown.getText().toString();
    }

    @Test
    public void savedNameIsShownOnTheLockOverlay() {
        assertEquals("Anna", saveAndShow("Anna"));
        // The screen opens again with the saved name in its field.
        Activity again = Robolectric.setupActivity(SetMyNameActivity.class);
        assertEquals("Anna", ((EditText) again.findViewById(R.id.edt_my_name)).getText().toString());
    }

    @Test
    public void emptyNameKeepsTheDefault() {
        RuntimeEnvironment.getApplication().getSharedPreferences("SettingPreference", 0)
                .edit().putString("MY_NAME", "Old").commit();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.i_love_you), saveAndShow(""));
    }
}
