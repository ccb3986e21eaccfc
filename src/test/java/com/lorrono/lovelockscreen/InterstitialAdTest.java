package com.lorrono.lovelockscreen;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lorrono.lovelockscreen.activity.PasswordLockService;
import com.lorrono.lovelockscreen.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Interstitials, which the ads stand-in logs under "Ads" when shown. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    @Test
    public void leavingSettingsShowsTheLoadedInterstitial() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(0, ShadowLog.getLogsForTag("Ads").size());
        activity.onBackPressed();
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
    }

    @Test
    public void lockServiceShowsOneItselfOnTheFifteenthOpenOnly() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE).edit().putInt("numberOpenLock", 14).commit();
        Robolectric.buildService(PasswordLockService.class).create();
        assertEquals(0, ShadowLog.getLogsForTag("Ads").size());
        context.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE).edit().putInt("numberOpenLock", 15).commit();
        Robolectric.buildService(PasswordLockService.class).create();
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
    }
}
