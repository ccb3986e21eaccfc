package com.lorrono.lovelockscreen.screenoff;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

/**
 * Target of the home-screen shortcut: turns the screen off and goes away.
 */
public class ScreenOffActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        turnScreenOff(this);
        finish();
    }

    /**
     * Locks the screen now; does nothing unless ScreenOffAdminReceiver is an active admin.
     */
    public static void turnScreenOff(Context context) {
        DevicePolicyManager policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName adminReceiver = new ComponentName(context, ScreenOffAdminReceiver.class);
        if (policyManager.isAdminActive(adminReceiver)) {
            policyManager.lockNow();
        }
    }
}
