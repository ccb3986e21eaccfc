/*
 * Starts PasswordLockService when the screen goes off. It also starts the service on a screen-on
 * that was not preceded by a screen-off, according to the static wasScreenOn flag shared by all
 * instances. An off-then-on sequence starts the service once, at the off event.
 */
package com.lorrono.lovelockscreen.lock.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorrono.lovelockscreen.activity.PasswordLockService;

public class ScreenStateReceiver extends BroadcastReceiver {

    public static boolean wasScreenOn = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            wasScreenOn = false;

            Intent pswService=new Intent(context,PasswordLockService.class);
            context.startService(pswService);
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            if (!wasScreenOn) {
                wasScreenOn = true;
            } else {
                Intent pswService=new Intent(context,PasswordLockService.class);
                context.startService(pswService);
            }
        }
    }
}
