package com.lorrono.lovelockscreen.activity;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.lovelockscreen.R;
import com.lorrono.lovelockscreen.camera.TakePhoto;
import com.lorrono.lovelockscreen.internal.Point;
import com.lorrono.lovelockscreen.internal.widget.LockPatternUtils;
import com.lorrono.lovelockscreen.internal.widget.LockPatternView;
import com.lorrono.lovelockscreen.util.AdMobInterstitialHelper;
import com.lorrono.lovelockscreen.util.FileUtils;
import com.lorrono.lovelockscreen.util.PlatformUtils;
import com.lorrono.lovelockscreen.util.UtilView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Service that draws the pattern lock as a full-screen overlay window over other apps. It removes
 * itself when the correct pattern is drawn or a call goes off-hook or rings.
 */
public class FlyBitch extends Service {
    private WindowManager windowManager;
    private ViewGroup chatHead;
    SharedPreferences prefs;
    LockPatternView patternView;
    Handler mHandler = new Handler();
    private static final String adsUnitID = "YOUR_AD_UNIT_ID";
    private boolean ENABLE_ADS = true;
    SharedPreferences sharedPreferences = null;
    int numberOpenLock = 1;
    BroadcastReceiver _broadcastReceiver;
    private TextView timeTxt = null;
    private TextView dateTxt = null;
    private final SimpleDateFormat _sdfWatchTime = new SimpleDateFormat("HH:mm");
    private final SimpleDateFormat _sdfWatchDate = new SimpleDateFormat("EEE, dd MMM");
    private final Random rand = new Random();
    private AdMobInterstitialHelper adMobInterstitialHelper = null;
    View adParent;
    private PhoneStateListener phoneStateListener;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        // Both fields read the same preference file, so a write through one is visible through the
        // other.
        sharedPreferences = getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
        // This counter survives restarts. It decides when the interstitial is shown and is only
        // increased on a successful unlock.
        numberOpenLock = prefs.getInt("numberOpenLock", 1);
        windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);

        chatHead = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_lock, null);

        patternView = (LockPatternView) chatHead.findViewById(R.id.pattern);
        patternView.setPracticeMode(true);
        patternView.setTactileFeedbackEnabled(true);
        startBroadcastReceiver();
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<Point> pattern) {
            }

            @Override
            public void onPatternDetected(List<Point> pattern) {
                // The drawn pattern is compared as a string with the stored "Pattern" preference.
                // If none is stored, the empty default never matches a non-null pattern, so the
                // lock stays up.
                String temp = LockPatternUtils.patternToStringFromPoint(pattern);
                String pattern0 = prefs.getString("Pattern", "");
                if (temp != null && temp.equals(pattern0)) {
                    numberOpenLock = numberOpenLock + 1;
                    prefs.edit().putInt("numberOpenLock", numberOpenLock).apply();
                    // Stopping the service runs onDestroy, which removes the overlay.
                    stopSelf();
                } else {
                    // A photo is taken on a failed attempt only when the user has enabled
                    // AUTO_CAPTURE_IMG.
                    if (sharedPreferences != null && sharedPreferences.getBoolean("AUTO_CAPTURE_IMG", false)) {
                        TakePhoto.takePhoto("LockScreenPhoto_WatchDog", FlyBitch.this);
                    }
                    Vibrator v = (Vibrator) FlyBitch.this.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(300);
                    // The wrong-pattern result stays on screen for one second before the grid is
                    // reset for another try.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (patternView.IsDisplayPracticeResult()) {
                                patternView.resetPractice();
                                patternView.invalidate();
                            }
                        }
                    }, 1000);
                }
            }
        });
        setBackground();
        phoneStateListener = new StateListener();
        patternView.setPracticeMode(true);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // TYPE_PHONE lets the view sit above other apps. FLAG_NOT_FOCUSABLE keeps key input going
        // to the window underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 100;
        // This must run after setBackground and startBroadcastReceiver, which fill in views inside
        // chatHead.
        windowManager.addView(chatHead, params);
        showAdmobInter();
    }

    /**
     * On an answered or ringing call the overlay is removed and the service stops, so the lock
     * does not cover the phone app.
     */
    class StateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (windowManager != null && chatHead != null && chatHead.isShown()) {
                        windowManager.removeView(chatHead);
                    }
                    stopSelf();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (windowManager != null && chatHead != null && chatHead.isShown()) {
                        windowManager.removeView(chatHead);
                    }
                    stopSelf();
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * With RANDOM_WAL on (the default), this picks at random between a built-in wallpaper and a
     * user file in files/bg. If that folder is empty, it always uses a built-in one.
     */
    private void setBackground() {
        Bitmap bm = null;
        android.graphics.Point d = PlatformUtils.getDimension(this);
        boolean ranWal = getSharedPreferences("SettingPreference", Context.MODE_PRIVATE).getBoolean("RANDOM_WAL", true);
        if (ranWal) {
            Log.d("ScreenLock", "randomWal");
            Random rand = new Random();
            boolean shouldTakebuiltIn = rand.nextBoolean();
            File parent = new File(getFilesDir() + "/bg/");
            if (FileUtils.isEmpty(parent)) {
                shouldTakebuiltIn = true;
            }
            if (shouldTakebuiltIn) {
                // nextInt(9) + 1 gives 1 to 9, so one of the resources wall1 through wall9 is
                // chosen.
                int index = rand.nextInt(9) + 1;
                bm = UtilView.getBitmapFromResByName("wall" + index, this, d.x, d.y);
            } else {
                File mFiles[] = parent.listFiles();
                // The folder was checked as non-empty above, so the array is expected to have at
                // least one entry.
                int index = rand.nextInt(mFiles.length);
                bm = UtilView.decodeSampledBitmapFromFile(mFiles[index].getPath(), d.x, d.y);
            }
        } else {
            Log.d("LockSreen", "normalWal");
            String currentWal = getSharedPreferences("SettingPreference", Context.MODE_PRIVATE).getString("CURRENT_WAL", null);

            if (currentWal == null) {
                Log.d("LockSreen", "currentWal not set");
                bm = UtilView.getBitmapFromResByName("wall2", this, d.x, d.y);
            } else if (currentWal.charAt(0) == '0') {
                Log.d("LockSreen", "from built-in");
                String resName = currentWal.substring(2);
                bm = UtilView.getBitmapFromResByName(resName, this, d.x, d.y);
            } else {
                Log.d("LockSreen", "fromUser");
                String filePath = currentWal.substring(2);
                bm = UtilView.decodeSampledBitmapFromFile(filePath, d.x, d.y);
            }

        }
        ImageView background = (ImageView) chatHead.findViewById(R.id.layout_parent);
        background.setImageBitmap(bm);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopBroadcastReceiver();
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // chatHead is only null if onCreate never inflated it. The call listener may already have
        // removed the view; checking getParent avoids removing it twice.
        if (chatHead != null) {
            patternView.onDestroy();
            if (chatHead.getParent() != null) {
                windowManager.removeView(chatHead);
            }
        }
        System.gc();
    }

    /**
     * Shows the current time and date in one random colour. The receiver then updates only the
     * time, once a minute on TIME_TICK. The date is set once and is not refreshed.
     */
    public void startBroadcastReceiver() {
        int red = rand.nextInt(256);
        int green = rand.nextInt(256);
        int blue = rand.nextInt(256);
        dateTxt = (TextView) chatHead.findViewById(R.id.txt_date);
        timeTxt = (TextView) chatHead.findViewById(R.id.txt_time);
        dateTxt.setText(_sdfWatchDate.format(new Date()));
        timeTxt.setText(_sdfWatchTime.format(new Date()));
        int color = Color.rgb(red, green, blue);
        dateTxt.setTextColor(color);
        timeTxt.setTextColor(color);
        _broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    try {
                        timeTxt.setText(_sdfWatchTime.format(new Date()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
        // ACTION_TIME_TICK is only delivered to receivers registered in code, which is why it is
        // not declared statically.
        registerReceiver(_broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    public void stopBroadcastReceiver() {
        if (_broadcastReceiver != null) {
            unregisterReceiver(_broadcastReceiver);
            _broadcastReceiver = null;
        }
    }

    private void showAdmobInter() {
        try {
            // Runs on every fifteenth stored unlock count, for example 15, 30 and 45. The count
            // read in onCreate is the one before this session's unlock.
            if (numberOpenLock % 15 == 0) {
                Intent it = new Intent(FlyBitch.this, MainActivity.class);
                // NEW_TASK is needed because the activity is started from a service context.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                adMobInterstitialHelper = new AdMobInterstitialHelper(FlyBitch.this, true);
                adMobInterstitialHelper.load();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
