/*
 * Main settings screen of the lock-screen app, with a toolbar, a two-tab pager for the wallpaper
 * and frame pickers, a switch that starts or stops LockScreenService, and a button that opens the
 * passcode setup. The switch state is saved as "check_box" in the private "SettingPreference"
 * preferences, and the lock can only run once a non-empty "Pattern" string is stored there. When
 * no pattern exists, turning the switch on opens SetPasswordActivity for a result, and
 * onActivityResult then syncs the switch, the passcode label and the service. Pressing back may
 * show a rate dialog before the activity finishes.
 */
package com.lorrono.lovelockscreen.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.lovelockscreen.R;
import com.lorrono.lovelockscreen.fragment.FramePickerFragment;
import com.lorrono.lovelockscreen.fragment.WallpaperFragment;
import com.lorrono.lovelockscreen.lock.screen.LockScreenService;
import com.lorrono.lovelockscreen.util.UtilView;
import com.andexert.library.RippleView;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import io.karim.MaterialTabs;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {
	private static final boolean ENABLE_ADS = true;
	private static final String adsUnitID = "c077068";
	public static final String TAG = MainActivity.class.getSimpleName();
	private ViewPager pager;
	public static final int PICK_IMAGE = 10;
	/**
	 * Assigned in initOnCreate, so every method that reads it depends on onCreate having run
	 * first.
	 */
	SharedPreferences prefs;
	SwitchCompat enableLock;
	StateListener localStateListener;
	public static final String KEY_PIN_ON_STATUS = "Pin_on_status";
	public static final String KEY_CURRENT_WALLPAPER = "CURRENT_WAL";
	public static final String KEY_BACKGROUND_CUSTOM = "BACKGROUND";
	public static final String KEY_RANDOM_WALLPAPER = "RANDOM_WAL";
	public static final String KEY_PREF = "SettingPreference";
	/**
	 * Request code for SetPasswordActivity, shared by the switch and the passcode button and
	 * matched in onActivityResult.
	 */
	private final static int ACTION_SET_PATTERN = 11;
	static final int ENABLE_PASSLOCK = 0;
	static final int DISABLE_PASSLOCK = 1;
	static final int CHANGE_PASSWORD = 2;
	public static final int NOTIFICATION_ID = 2711;
	/**
	 * Shows str_02 while no pattern is stored and str_03 once one is.
	 */
	TextView passcodeRel = null;

	private void initOnCreate() {
		prefs = getSharedPreferences(KEY_PREF, MODE_PRIVATE);
		final Intent intent;
		enableLock = (SwitchCompat) findViewById(R.id.enable);
		enableLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The flag is written before anything else because turnOnOffLockScreen decides
				// from the stored "check_box", not from the switch itself.
				prefs.edit().putBoolean("check_box", enableLock.isChecked()).commit();
				if (isChecked) {
					try {
						String passSv = prefs.getString("Pattern", null);
						// With no pattern yet, "check_box" is already true, but the service is
						// only started after SetPasswordActivity returns OK.
						if (TextUtils.isEmpty(passSv)) {
							Intent intent = new Intent(MainActivity.this, SetPasswordActivity.class);
							startActivityForResult(intent, ACTION_SET_PATTERN);
						} else {
							turnOnOffLockScreen();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					turnOnOffLockScreen();
				}
			}
		});
		// Restores the lock only if a pattern exists and the flag is set. The listener is attached
		// above, so if setChecked changes the switch it also runs and starts the service before
		// the explicit startService.
		if (TextUtils.isEmpty(prefs.getString("Pattern", "")) == false && prefs.getBoolean("check_box", false)) {
			enableLock.setChecked(true);
			intent = new Intent(this, LockScreenService.class);
			startService(intent);
		} else {
			enableLock.setChecked(false);
		}
		passcodeRel = (TextView) findViewById(R.id.passcode_status);
		RippleView ripplePassBtn = (RippleView) findViewById(R.id.btn_set_passcode);
		ripplePassBtn.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView v) {
				Intent intent = new Intent(MainActivity.this, SetPasswordActivity.class);
				startActivityForResult(intent, ACTION_SET_PATTERN);
			}
		});
		if (TextUtils.isEmpty(prefs.getString("Pattern", ""))) {
			passcodeRel.setText(R.string.str_02);
		} else {
			passcodeRel.setText(R.string.str_03);
		}
		RippleView rippleNameBtn = (RippleView) findViewById(R.id.btn_photo_node);
		rippleNameBtn.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView v) {
				Intent intents = new Intent(MainActivity.this, SetMyNameActivity.class);
				startActivity(intents);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * Acts on the saved flag. Stopping goes through the service's static instance, where null is
	 * treated as not running and nothing is done.
	 */
	public void turnOnOffLockScreen() {
		if (prefs.getBoolean("check_box", false)) {
			startService(new Intent(this, LockScreenService.class));
		} else {
			if (LockScreenService.getInstance() != null) {
				LockScreenService.getInstance().stopSelf();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before the init calls because each of them looks up views from
		// this layout; initOnCreate runs last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initToolbar();
		initFloatActionMenu();
		initMaterialTabs();
		initOnCreate();
	}

	/**
	 * Replaces the process default locale and the resources configuration, so only strings loaded
	 * after this call use the new language.
	 */
	private void forceLang(String lang) {
		Locale myLocale = new Locale(lang);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}

	private void initMaterialTabs() {
		pager = (ViewPager) findViewById(R.id.view_pager);
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// -------|||-- init tabs --|||-------
		MaterialTabs tabs = (MaterialTabs) findViewById(R.id.material_tabs);
		tabs.setViewPager(pager);

		// Converts 4dp to pixels for the gap between pages, for example 8px on a screen with
		// density 2.0.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin(margin);
		pager.setCurrentItem(0);
	}

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// UtilView finds the toolbar's title TextView so the Roboto Medium asset font can be
		// applied to it.
		TextView toolbarView = UtilView.getToolbarTextView(toolbar);
		Typeface brandFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
		toolbarView.setTypeface(brandFont);
	}

	private void initFloatActionMenu() {
		View.OnClickListener floatListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "click float btn");
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the passcode screen is handled, so a cancelled setup leaves the
		// switch as it is. The label is set to str_03 on both paths.
		if (requestCode == ACTION_SET_PATTERN && resultCode == RESULT_OK) {
			if (TextUtils.isEmpty(prefs.getString("Pattern", "")) == false && prefs.getBoolean("check_box", false)) {
				// If the switch is already checked, setChecked does not fire the listener, which
				// is why turnOnOffLockScreen is called directly.
				enableLock.setChecked(true);
				turnOnOffLockScreen();
				passcodeRel.setText(R.string.str_03);
			} else {
				passcodeRel.setText(R.string.str_03);
				enableLock.setChecked(false);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_setting) {
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
		}
		// Returns false even after opening settings, so the framework still treats the item as
		// unhandled.
		return false;
	}

	@Override
	public void onBackPressed() {
		// Sets the rate conditions (no install-day wait, one launch, a 99-day reminder) before
		// checking them. The activity only closes here when no dialog appears.
		buildAppRate();
		// leave only when no rate dialog is shown
		if (!AppRate.showRateDialogIfMeetsConditions(this)) {
			super.onBackPressed();
		}
	}

	// AppRate holds its listener only weakly; this field keeps it alive while the activity is.
	private OnClickButtonListener rateListener;

	private void buildAppRate() {
		AppRate.with(this).setInstallDays(0).setLaunchTimes(1).setRemindInterval(99).setShowLaterButton(true)
				.setDebug(false).setOnClickButtonListener(rateListener = new OnClickButtonListener() {
					@Override
					public void onClickButton(int which) {
						// Any dialog button finishes the activity through the superclass, skipping
						// the rate check in onBackPressed.
						MainActivity.super.onBackPressed();
					}
				}).monitor();
	}

	private class MyPagerAdapter extends FragmentPagerAdapter implements MaterialTabs.CustomTabProvider {
		/**
		 * The length of TITLES sets the page count, and ICONS is indexed by the same position, so
		 * both arrays must stay the same length.
		 */
		private final String[] TITLES = { "Wallpaper", "Frame Picker" };
		// Resource ids of the tab icons
		private final int[] ICONS = { R.drawable.picture, R.drawable.crop };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		/**
		 * Custom tab view for MaterialTabs ViewPager indicator
		 */
		@Override
		public View getCustomTabView(ViewGroup parent, int position) {
			ImageView customView = new ImageView(MainActivity.this);
			customView.setImageResource(ICONS[position]);
			return customView;
		}

		@Override
		public Fragment getItem(int position) {
			// Only positions 0 and 1 have fragments; any other position returns null, and getCount
			// keeps the pager within that range.
			Fragment fragment = null;

			switch (position) {
			case 0:
				fragment = new WallpaperFragment();
				break;
			case 1:
				fragment = new FramePickerFragment();
				break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}
	}

	/**
	 * Finishes the activity when the phone starts ringing and ignores every other call state.
	 */
	class StateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				MainActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}
}
