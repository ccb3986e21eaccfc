/*
 * Settings screen whose switches restore their state from the SettingPreference store and write
 * changes back to it; SetWallpaperActivity uses the same store. Turning the screen-off shortcut
 * switch on starts the system device admin request. onActivityResult then checks whether the admin
 * is really active before saving SHORTCUT_TURNOFF, creating the shortcut and syncing the switch.
 * The status bar switch posts or cancels an ongoing notification, and the share, rating and
 * more-apps rows hand off to Common. An interstitial is loaded in onCreate and shown on back
 * press.
 */
package com.lorrono.lovelockscreen.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorrono.lovelockscreen.R;
import com.lorrono.lovelockscreen.customview.MySwitch;
import com.lorrono.lovelockscreen.screenoff.ScreenOffActivity;
import com.lorrono.lovelockscreen.screenoff.ScreenOffAdminReceiver;
import com.lorrono.lovelockscreen.util.AdMobInterstitialHelper;
import com.lorrono.lovelockscreen.util.Common;
import com.lorrono.lovelockscreen.util.UtilView;
import com.andexert.library.RippleView;

public class SettingActivity extends AppCompatActivity {
	/**
	 * Taken from MainActivity, so both classes address the same notification id.
	 */
	public static final int NOTIFICATION_ID = MainActivity.NOTIFICATION_ID;
	public final static String PIN_STATUS_BAR = MainActivity.KEY_PIN_ON_STATUS;
	public final static String AUTO_CAPTURE_IMG = "AUTO_CAPTURE_IMG";

	private AdMobInterstitialHelper adMobInterstitialHelper = null;
	private MySwitch shortcutBtn = null;
	private MySwitch pin_status_bar_btn = null;
	/**
	 * The value passed to startActivityForResult must equal the one checked in onActivityResult;
	 * results with other codes are ignored.
	 */
	int ACTIVATION_REQUEST = 999; // identifies our request id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initToolbar();
		initView();
		adMobInterstitialHelper = new AdMobInterstitialHelper(this);
		adMobInterstitialHelper.load();
	}

	private void initView() {

		shortcutBtn = (MySwitch) findViewById(R.id.shortcut_btn);
		SharedPreferences sharedPreferences = getSharedPreferences("SettingPreference", MODE_PRIVATE);
		// SHORTCUT_TURNOFF is set true only after admin activation is confirmed, not when the
		// switch is flipped on.
		boolean enableShortcut = sharedPreferences.getBoolean("SHORTCUT_TURNOFF", false);
		// The saved state is applied before the listener is attached, so restoring it does not
		// start an admin request.
		shortcutBtn.setChecked(enableShortcut);
		shortcutBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// This only starts the request; the flag, the shortcut and the switch are
					// settled later in onActivityResult.
					requestDeviceAdmin();
				} else {
					DevicePolicyManager policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
					ComponentName adminReceiver = new ComponentName(SettingActivity.this, ScreenOffAdminReceiver.class);
					// Turning off deactivates the admin, removes the shortcut and clears
					// SHORTCUT_TURNOFF.
					policyManager.removeActiveAdmin(adminReceiver);
					Common.uninstallShortcut(SettingActivity.this);
					getSharedPreferences("SettingPreference", MODE_PRIVATE).edit().putBoolean("SHORTCUT_TURNOFF", false).apply();
				}
			}
		});

		MySwitch randomWallpaperBtn = (MySwitch) findViewById(R.id.random_wallpaper_btn);
		// Defaults to true when never saved; SetWallpaperActivity writes false whenever a lock
		// screen image is chosen.
		boolean isRandomWal = sharedPreferences.getBoolean("RANDOM_WAL", true);
		randomWallpaperBtn.setChecked(isRandomWal);
		randomWallpaperBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				getSharedPreferences("SettingPreference", MODE_PRIVATE).edit().putBoolean("RANDOM_WAL", isChecked).apply();
			}
		});

		RippleView fbShareBtn = (RippleView) findViewById(R.id.fb_share_btn);
		fbShareBtn.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				Common.shareFacebook(SettingActivity.this);
			}
		});

		RippleView emailBtn = (RippleView) findViewById(R.id.email_share_btn);
		emailBtn.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				Common.sendEmail(SettingActivity.this);
			}
		});

		RippleView twitterBtn = (RippleView) findViewById(R.id.twitter_share_btn);
		twitterBtn.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				Common.shareTwitter(SettingActivity.this);
			}
		});

		RippleView feedBack = (RippleView) findViewById(R.id.feedback_btn);
		feedBack.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				Common.rateApp(SettingActivity.this);
			}
		});

		RippleView moreBtn = (RippleView) findViewById(R.id.moreapp_btn);
		moreBtn.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				Common.moreApp(SettingActivity.this);

			}
		});


		pin_status_bar_btn = (MySwitch) findViewById(R.id.pin_status_bar_btn);
		boolean enablePinStatus = sharedPreferences.getBoolean(PIN_STATUS_BAR, false);
		// Only the saved flag is restored here; the notification itself changes only when the
		// switch is flipped.
		pin_status_bar_btn.setChecked(enablePinStatus);
		pin_status_bar_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				getSharedPreferences("SettingPreference", MODE_PRIVATE).edit().putBoolean(PIN_STATUS_BAR, isChecked).apply();
				pinAppOnStatusBar(isChecked);
			}
		});

		// This switch only stores AUTO_CAPTURE_IMG and has no other effect on this screen.
		MySwitch auto_capture_image_btn = (MySwitch) findViewById(R.id.auto_capture_image_btn);
		boolean enableCaptureImg = sharedPreferences.getBoolean(AUTO_CAPTURE_IMG, false);
		auto_capture_image_btn.setChecked(enableCaptureImg);
		auto_capture_image_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				getSharedPreferences("SettingPreference", MODE_PRIVATE).edit().putBoolean(AUTO_CAPTURE_IMG, isChecked).apply();

			}
		});
	}

	/**
	 * Posts an ongoing, non-auto-cancelling notification that opens MainActivity when tapped, or
	 * cancels it. Both branches use NOTIFICATION_ID, so posting again replaces the notification
	 * rather than adding a second one.
	 */
	private void pinAppOnStatusBar(boolean isChecked) {
		if (isChecked) {
			//Create Intent
			Intent it = new Intent(getApplicationContext(), MainActivity.class);
			// FLAG_UPDATE_CURRENT with the fixed request code 62 reuses a single PendingIntent and
			// refreshes it, instead of creating a new one on each toggle.
			PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 62, it, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext()).
					setSmallIcon(R.mipmap.ic_launcher);
			mBuilder.setContentTitle(getString(R.string.app_name));
			mBuilder.setContentText(getString(R.string.notification_message));
			mBuilder.setAutoCancel(false).setOngoing(true).setContentIntent(contentIntent);
			NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			mNotifyMgr.notify(NOTIFICATION_ID, mBuilder.build());
		}else {
			//removing notification
			NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nMgr.cancel(NOTIFICATION_ID);
		}
	}

	/**
	 * Sets the toolbar icon and title, then swaps the title's font for Roboto Medium from assets.
	 * The title TextView is found through UtilView only after setSupportActionBar and setTitle
	 * have run.
	 */
	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.gear39);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(R.string.str_15);
		TextView titleView = UtilView.getToolbarTextView(toolbar);
		Typeface fontBlack = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
		titleView.setTypeface(fontBlack);
	}

	/**
	 * Opens the system screen for activating ScreenOffAdminReceiver as a device admin, with an
	 * explanation shown to the user. The reply comes back to onActivityResult under
	 * ACTIVATION_REQUEST.
	 */
	private void requestDeviceAdmin() {
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		ComponentName deviceAdminComponentName = new ComponentName(this, ScreenOffAdminReceiver.class);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, deviceAdminComponentName);
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "You must enable device administration for certain features of the app to function.");
		startActivityForResult(intent, ACTIVATION_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACTIVATION_REQUEST) {
			Log.i("admin", "resultCode: " + resultCode);
			DevicePolicyManager policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
			ComponentName adminReceiver = new ComponentName(this, ScreenOffAdminReceiver.class);
			// resultCode is only logged. The branch rests on isAdminActive, so the stored flag
			// follows the admin's actual state rather than the reply code.
			boolean admin = policyManager.isAdminActive(adminReceiver);

			if (admin) {
				SharedPreferences sharedPreferences = getSharedPreferences("SettingPreference", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("SHORTCUT_TURNOFF", true);
				editor.apply();
				Common.creatShortcutIcon(this);
				ScreenOffActivity.turnScreenOff(this);
				// The switch is usually already checked here, since the request started from it,
				// so this call normally changes nothing.
				if (shortcutBtn != null) shortcutBtn.setChecked(true);
			} else {
				SharedPreferences sharedPreferences = getSharedPreferences("SettingPreference", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("SHORTCUT_TURNOFF", false);
				editor.apply();
				// If the user declined, unchecking the switch can also run its listener. That
				// listener removes the admin and the shortcut and writes the same false flag
				// again.
				if (shortcutBtn != null) shortcutBtn.setChecked(false);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The interstitial is shown first, and then the default back handling closes the screen.
		if (adMobInterstitialHelper != null) adMobInterstitialHelper.show();
		super.onBackPressed();
	}
}
