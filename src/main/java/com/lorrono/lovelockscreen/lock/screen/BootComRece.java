/*
 * Runs on any broadcast it receives and reads two independent flags from the "SettingPreference"
 * preferences. If check_box is set, it starts PasswordLockService and LockScreenService. If
 * Pin_on_status is set, it posts an ongoing notification that opens MainActivity.
 */
package com.lorrono.lovelockscreen.lock.screen;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.NotificationCompat;

import com.lorrono.lovelockscreen.R;
import com.lorrono.lovelockscreen.activity.MainActivity;
import com.lorrono.lovelockscreen.activity.PasswordLockService;

public class BootComRece extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        SharedPreferences  prefs;
        prefs = context.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        boolean check_box = prefs.getBoolean("check_box",false);
            if(check_box){
                Intent pswService=new Intent(context,PasswordLockService.class);
                context.startService(pswService);
                Intent lockService=new Intent(context,LockScreenService.class);
                context.startService(lockService);
            }
        prefs = context.getSharedPreferences("SettingPreference",  Context.MODE_PRIVATE);
        boolean Pin_on_status = prefs.getBoolean("Pin_on_status",false);
            if(Pin_on_status) {
                Intent mainIntent=new Intent(context.getApplicationContext(),MainActivity.class);

                // With FLAG_UPDATE_CURRENT, an existing pending intent with request code 62 keeps
                // its identity but takes this intent's extras.
                PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 62, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context);
                mBuilder.setSmallIcon(R.drawable.ic_launcher);
                mBuilder.setContentTitle(context.getString(R.string.app_name));
                mBuilder.setContentText(context.getString(R.string.notification_message));

                // Ongoing with auto-cancel off means the user cannot swipe the notification away,
                // and tapping it does not remove it.
                mBuilder.setAutoCancel(false).setOngoing(true).setContentIntent(contentIntent);
                NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // A notification posted earlier with the same id is replaced rather than
                // duplicated.
                mNotifyMgr.notify(MainActivity.NOTIFICATION_ID, mBuilder.build());
            }
    }
}
