/*
 * Keeps the app's lock screen active as a started service. onCreate disables the system keyguard,
 * registers ScreenStateReceiver for screen on and off, publishes the service through the static
 * getInstance, and prepares an intent for ScreenLockActivity. onDestroy undoes the registration
 * and cancels any restart alarm.
 */
package com.lorrono.lovelockscreen.lock.screen;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.lorrono.lovelockscreen.activity.ScreenLockActivity;

import java.util.Calendar;

public class LockScreenService extends Service {
    private SharedPreferences prefs = null;
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is only started.
        return null;
    }

    OutgoingReceiver mOutgoingReceiver;
    private ScreenStateReceiver screenStateReceiver;
    PendingIntent pintent;

    @Override
    public void onCreate() {

        super.onCreate();
        this.prefs = getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        KeyguardManager mKeyguardManager;
        // A failure to disable the keyguard, such as a missing permission, is swallowed and setup
        // continues.
        try {
            mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock mLock = mKeyguardManager.newKeyguardLock("keyguard");
            mLock.disableKeyguard();
        } catch (Exception e) {

        }
        IntentFilter filter = new IntentFilter(
                Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        screenStateReceiver = new ScreenStateReceiver();

        // Screen on and off broadcasts reach only receivers registered at runtime, so the service
        // must stay alive for them to arrive.
        registerReceiver(this.screenStateReceiver, filter);

        mInstance = this;

        myintent = new Intent(getApplicationContext(),
                ScreenLockActivity.class);
        myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myintent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // NEW_TASK is required to start an activity from a service context.
        myintent.addFlags(Intent.FLAG_FROM_BACKGROUND);
    }

    private Intent myintent = null;
    private void handleServiceKill(){
        // Sets a repeating RTC_WAKEUP alarm that starts immediately and restarts this service
        // every 60000 ms, which is one minute. pintent is stored so that onDestroy can cancel the
        // alarm.
        Calendar cal = Calendar.getInstance();
        Intent intent = new Intent(this, LockScreenService.class);
        pintent = PendingIntent.getService(this, 0,intent, 0 );

        AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

        alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                60000, pintent );
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenStateReceiver);
        if(pintent!=null){
            AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            alarm.cancel(pintent);
        }
        super.onDestroy();
    }

    private static LockScreenService mInstance;

    /**
     * Returns null until onCreate has run.
     */
    public static LockScreenService getInstance() {
        return mInstance;
    }

    public class OutgoingReceiver extends BroadcastReceiver {
        public OutgoingReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
