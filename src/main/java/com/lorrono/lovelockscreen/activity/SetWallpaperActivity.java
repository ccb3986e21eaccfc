/*
 * Shows a wallpaper chosen elsewhere and lets the user apply it to the home screen, the lock
 * screen or both. onCreate decodes the image from either a drawable resource id or a file path,
 * scaled toward the screen size, and keeps it in bitmapWall for the buttons to use. The home
 * screen is set through WallpaperManager on a background task. The lock screen choice is only
 * written to the SettingPreference store. Applying a lock screen choice, or pressing back, shows
 * the interstitial loaded in onCreate.
 */
package com.lorrono.lovelockscreen.activity;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lorrono.lovelockscreen.R;
import com.lorrono.lovelockscreen.util.AdMobInterstitialHelper;
import com.lorrono.lovelockscreen.util.PlatformUtils;
import com.lorrono.lovelockscreen.util.UtilView;

public class SetWallpaperActivity extends AppCompatActivity implements View.OnClickListener {
	private AdMobInterstitialHelper adMobInterstitialHelper = null;
    public static final String KEY_RES = "KEY_RES";
    int resId;
    String filePath;

    Bitmap bitmapWall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);
        ImageView frame = (ImageView) findViewById(R.id.frame);
        // The same key carries either an int id or a String path. Each read returns the value only
        // when the stored type matches, and otherwise its default (-1 or null).
        resId = getIntent().getIntExtra(KEY_RES, -1);
        filePath = getIntent().getStringExtra(KEY_RES);
        Point size = PlatformUtils.getDimension(this);

        // -1 means no resource id was sent, so the image is decoded from filePath instead.
        if (resId != -1) {
            bitmapWall = UtilView.decodeSampledBitmapFromResource(getResources(), resId, size.x, size.y);
        } else {
            bitmapWall = UtilView.decodeSampledBitmapFromFile(filePath, size.x, size.y);
        }
        frame.setImageBitmap(bitmapWall);

        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.both_btn).setOnClickListener(this);
        findViewById(R.id.homescreen_btn).setOnClickListener(this);
        findViewById(R.id.lockscreen_btn).setOnClickListener(this);
        findViewById(R.id.set_btn).setOnClickListener(this);
		adMobInterstitialHelper = new AdMobInterstitialHelper(this);
		adMobInterstitialHelper.load();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.both_btn:
                setHomeScreen(bitmapWall);
                setLockScreen();
                finish();
				// Both lock screen paths show the interstitial after finish(); the home screen
				// button does not.
				if(adMobInterstitialHelper != null)adMobInterstitialHelper.show();
                break;

            case R.id.lockscreen_btn:
                setLockScreen();
                finish();
				if(adMobInterstitialHelper != null)adMobInterstitialHelper.show();
                break;

            case R.id.homescreen_btn:
                setHomeScreen(bitmapWall);
                finish();
                break;

            case R.id.set_btn:
                // This only swaps the visible button groups; nothing is applied until a target
                // button is pressed.
                findViewById(R.id.group_1).setVisibility(View.GONE);
                findViewById(R.id.group_2).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Calls WallpaperManager.setBitmap off the main thread, using the application context, which
     * does not depend on this activity, since the caller finishes straight after starting the
     * task. Any failure is printed and dropped.
     */
    private void setHomeScreen(final Bitmap data) {
        AsyncTask<String, String, String> myTask = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                WallpaperManager myWallpaperManager
                        = WallpaperManager.getInstance(getApplicationContext());
                try {
                    myWallpaperManager.setBitmap(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        myTask.execute();
    }

    /**
     * Stores the choice as a type-tagged string: "0 " plus the resource entry name, or "1 " plus
     * the file path. For example, a drawable named wall_3 becomes "0 wall_3". It then clears
     * RANDOM_WAL, the flag SettingActivity's random wallpaper switch edits.
     */
    private void setLockScreen() {
        if (resId != -1) {
			getSharedPreferences("SettingPreference",MODE_PRIVATE).edit().putString("CURRENT_WAL", "0 " + getResources().getResourceEntryName(resId)).apply();
            Log.d("Setwallpaper","Res name = "+getResources().getResourceEntryName(resId));
        } else {
			getSharedPreferences("SettingPreference",MODE_PRIVATE).edit().putString("CURRENT_WAL", "1 " + filePath).apply();
        }
		getSharedPreferences("SettingPreference",MODE_PRIVATE).edit().putBoolean("RANDOM_WAL", false).apply();
    }

    /**
     * After finishing, it asks the VM for a collection, which is only a hint, so the decoded
     * bitmap may be reclaimed sooner.
     */
    @Override
    public void finish() {
        super.finish();
        System.gc();
    }


	@Override
	public void onBackPressed() {
		if(adMobInterstitialHelper != null)adMobInterstitialHelper.show();
		super.onBackPressed();
	}
}
