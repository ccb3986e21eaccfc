/*
 * Shows a full-screen PIN lock overlay from a background service and removes it once the right
 * four-digit code is typed. onCreate inflates the layout, wires the keypad, loads a wallpaper and
 * starts the clock before adding the view to the window manager. Each key press goes through
 * onClick into a shared digit buffer and counter, and setPasswordImage checks the code when the
 * fourth digit arrives. A match saves the unlock count and stops the service, whose onDestroy
 * detaches the overlay, the time receiver and the call listener. An incoming or active call also
 * closes the overlay.
 */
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
import android.graphics.Point;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.lovelockscreen.R;
import com.lorrono.lovelockscreen.camera.TakePhoto;
import com.lorrono.lovelockscreen.util.AdMobInterstitialHelper;
import com.lorrono.lovelockscreen.util.FileUtils;
import com.lorrono.lovelockscreen.util.PlatformUtils;
import com.lorrono.lovelockscreen.util.UtilView;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class PasswordLockService extends Service implements View.OnClickListener{
	BroadcastReceiver _broadcastReceiver;
	private WindowManager windowManager;
	private ViewGroup chatHead;
	TextView txtNum0, txtNum1, txtNum2, txtNum3, txtNum4, txtNum5, txtNum6,txtNum7, txtNum8, txtNum9;
	ImageView txtPass1, txtPass2, txtPass3, txtPass4;
	TextView txtXBtn;
	Handler mHandler = new Handler();
	private boolean ENABLE_ADS = true;
	TextView txt_set_passwd_title;
	SharedPreferences prefs;
	SharedPreferences sharedPreferences = null;
	/**
	 * Count of successful unlocks, read from and saved to preferences; showAdmobInter uses it to
	 * decide when to launch the main activity.
	 */
	int numberOpenLock = 1;
	private static final String adsUnitID = "c077068";
	View adParent;
	ShimmerTextView txtMyName;
	private TextView timeTxt = null;
	private TextView dateTxt = null;
	/**
	 * Only the time is refreshed on each minute tick; the date format is applied once when the
	 * clock starts.
	 */
	private final SimpleDateFormat _sdfWatchTime = new SimpleDateFormat(
			"HH:mm");
	private final SimpleDateFormat _sdfWatchDate = new SimpleDateFormat(
			"EEE, dd MMM");
	Handler shakeHandler = new Handler();
	private final Random rand = new Random(System.currentTimeMillis());
	private Shimmer shimmer = new Shimmer();
	private StateListener phoneStateListener;

	private AdMobInterstitialHelper adMobInterstitialHelper = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();

		// Both preference fields open the same private file, so reads through either see the same
		// values.
		prefs = getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
		sharedPreferences = getSharedPreferences("SettingPreference",
				Context.MODE_PRIVATE);

		numberOpenLock = prefs.getInt("numberOpenLock", 1);

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		chatHead = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.password_lock_service, null);
		// The numpad and background both look up views inside chatHead, so the inflate must come
		// first.
		initPasswordNumpad();
		setBackground();

		phoneStateListener = new StateListener();
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		// A full-screen overlay of phone type that takes no key focus, so keys such as Back still
		// reach whatever is below it.
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT

		);

		params.gravity = Gravity.CENTER | Gravity.CENTER_HORIZONTAL;

		params.x = 0;
		params.y = 100;

		windowManager.addView(chatHead, params);

		// Runs after the overlay is added, so an activity it starts opens over the lock view.
		showAdmobInter();
	}

	private void initPasswordNumpad() {
		txtXBtn = (TextView) chatHead.findViewById(R.id.txtXBtn);

		txtXBtn.setOnClickListener(this);

		txtNum0 = (TextView) chatHead.findViewById(R.id.txtNum0);
		txtNum0.setOnClickListener(this);

		txtNum1 = (TextView) chatHead.findViewById(R.id.txtNum1);
		txtNum1.setOnClickListener(this);

		txtNum2 = (TextView) chatHead.findViewById(R.id.txtNum2);
		txtNum2.setOnClickListener(this);

		txtNum3 = (TextView) chatHead.findViewById(R.id.txtNum3);
		txtNum3.setOnClickListener(this);

		txtNum4 = (TextView) chatHead.findViewById(R.id.txtNum4);
		txtNum4.setOnClickListener(this);

		txtNum5 = (TextView) chatHead.findViewById(R.id.txtNum5);
		txtNum5.setOnClickListener(this);

		txtNum6 = (TextView) chatHead.findViewById(R.id.txtNum6);
		txtNum6.setOnClickListener(this);

		txtNum7 = (TextView) chatHead.findViewById(R.id.txtNum7);
		txtNum7.setOnClickListener(this);

		txtNum8 = (TextView) chatHead.findViewById(R.id.txtNum8);
		txtNum8.setOnClickListener(this);

		txtNum9 = (TextView) chatHead.findViewById(R.id.txtNum9);
		txtNum9.setOnClickListener(this);

		txtPass1 = (ImageView) chatHead.findViewById(R.id.txtPass1);
		txtPass2 = (ImageView) chatHead.findViewById(R.id.txtPass2);
		txtPass3 = (ImageView) chatHead.findViewById(R.id.txtPass3);
		txtPass4 = (ImageView) chatHead.findViewById(R.id.txtPass4);

		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int w = size.x;
		int h = size.y;
		Log.d("", "w: " + w);
		Log.d("", "h: " + h);
		int xxx = w / 3 - 100;
		Log.d("", "w: " + w);
		Log.d("", "h: " + h);
		Log.d("", "xxx: " + xxx);

		// The stored shape falls back to the circle style when nothing was saved.
		setButtonByPadType(prefs.getInt("SHAPE_TYPE", SetPasswordActivity.SHAPE_CIRCLE));

		// Each channel is drawn from 0 to 255, giving one random reflection colour for the name
		// text per service start.
		int color1 = rand.nextInt(256);
		int color2 = rand.nextInt(256);
		int color3 = rand.nextInt(256);
		txtMyName = (ShimmerTextView) chatHead.findViewById(R.id.txtMyName);
		txtMyName.setReflectionColor(Color.rgb(color1, color2, color3));
		// Shows the user's saved name, or the built-in string if none was saved.
		txtMyName.setText(prefs.getString("MY_NAME", getResources().getString(
				R.string.i_love_you)));
		shimmer.start(txtMyName);

		// Must run after chatHead is inflated, since it looks up the date and time views inside
		// it.
		startBroadcastReceiver();
	}

	/**
	 * Picks one selector drawable for the given shape constant and applies it to all ten digit
	 * keys; any value matching no branch keeps the circle selector.
	 */
	private void setButtonByPadType(int padType) {
		int selectorId = R.drawable.shape_circle_selector;
		if (padType == SetPasswordActivity.SHAPE_EGG) {
			selectorId = R.drawable.shape_egg_selector;
		} else if (padType == SetPasswordActivity.SHAPE_HEART) {
			selectorId = R.drawable.shape_heart_selector;
		} else if (padType == SetPasswordActivity.SHAPE_HEX) {
			selectorId = R.drawable.shape_hex_selector;
		} else if (padType == SetPasswordActivity.SHAPE_MUL) {
			selectorId = R.drawable.shape_mul_selector;
		} else if (padType == SetPasswordActivity.SHAPE_STAR) {
			selectorId = R.drawable.shape_star_selector;
		} else if (padType == SetPasswordActivity.SHAPE_16) {
			selectorId = R.drawable.shape_16_selector;
		} else if (padType == SetPasswordActivity.SHAPE_18) {
			selectorId = R.drawable.shape_18_selector;
		}
		txtNum0.setBackgroundResource(selectorId);
		txtNum1.setBackgroundResource(selectorId);
		txtNum2.setBackgroundResource(selectorId);
		txtNum3.setBackgroundResource(selectorId);
		txtNum4.setBackgroundResource(selectorId);
		txtNum5.setBackgroundResource(selectorId);
		txtNum6.setBackgroundResource(selectorId);
		txtNum7.setBackgroundResource(selectorId);
		txtNum8.setBackgroundResource(selectorId);
		txtNum9.setBackgroundResource(selectorId);
	}

	private void setBackground() {
		Point ps = PlatformUtils.getDimension(this);
		Bitmap wal = null;
		SharedPreferences prefer = getSharedPreferences(
				"SettingPreference", Context.MODE_PRIVATE);
		boolean isRandomWal = prefer.getBoolean("RANDOM_WAL", true);

		// Random mode defaults to on; when set, it picks between the built-in wallpapers and the
		// user's own folder with equal odds.
		if (isRandomWal) {
			Log.d("ScreenLock", "randomWal");
			Random rand = new Random();
			boolean toBuiltIn = rand.nextBoolean();
			File dirs = new File(getFilesDir() + "/bg/");
			// With no user images saved, the built-in set is forced so listFiles below always has
			// a file to pick.
			if (FileUtils.isEmpty(dirs)) {
				toBuiltIn = true;
			}

			if (toBuiltIn) {
				// nextInt(9) gives 0 to 8, so the resource name runs from wall1 to wall9.
				int wallId = rand.nextInt(9) + 1;
				wal = UtilView.getBitmapFromResByName("wall"
						+ wallId, this, ps.x, ps.y);
			} else {
				File[] files = dirs.listFiles();
				int fileIndex = rand.nextInt(files.length);
				// The bitmap is decoded sampled to the screen size from getDimension to limit
				// memory use.
				wal = UtilView.decodeSampledBitmapFromFile(
						files[fileIndex].getPath(), ps.x, ps.y);
			}
		} else {
			Log.d("LockSreen", "normalWal");
			String wallPath = prefer
					.getString("CURRENT_WAL", null);
			// With no saved choice, the built-in wall2 is used.
			if (wallPath == null) {
				Log.d("LockSreen", "currentWal not set");
				wal = UtilView.getBitmapFromResByName("wall" + "2",
						this, ps.x, ps.y);
			} else if (wallPath.charAt(0) == '0') { // leading '0' marks a built-in wallpaper
				Log.d("LockSreen", "from built-in");
				String tmpWalPath = wallPath.substring(2);
				wal = UtilView.getBitmapFromResByName(tmpWalPath, PasswordLockService.this,
						ps.x, ps.y);
			} else {
				Log.d("LockSreen", "fromUser");
				String tmpWalPath = wallPath.substring(2);
				wal = UtilView.decodeSampledBitmapFromFile(tmpWalPath,
						ps.x, ps.y);
			}
		}
		ImageView imgBInBackGround = (ImageView) chatHead
				.findViewById(R.id.layout_parent_bg);
		imgBInBackGround.setImageBitmap(wal);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Each cleanup step stops a source that would otherwise keep touching chatHead after the
		// service is gone.
		stopBroadcastReceiver();
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener,
				PhoneStateListener.LISTEN_NONE);
		shimmer.cancel();

		// The call listener may already have removed the view, so it is only removed while still
		// attached to a window.
		if (chatHead != null && chatHead.getParent() != null) {
			windowManager.removeView(chatHead);
		}

		System.gc();

	}

	/**
	 * Sets date and time once with one random colour and registers for the system minute tick,
	 * which refreshes only the time text.
	 */
	public void startBroadcastReceiver() {
		int color1 = rand.nextInt(256);
		int color2 = rand.nextInt(256);
		int color3 = rand.nextInt(256);
		dateTxt = (TextView) chatHead.findViewById(R.id.txt_date);
		timeTxt = (TextView) chatHead.findViewById(R.id.txt_time);
		dateTxt.setText(_sdfWatchDate.format(new Date()));
		timeTxt.setText(_sdfWatchTime.format(new Date()));
		int colorp = Color.rgb(color1, color2, color3);
		dateTxt.setTextColor(colorp);
		timeTxt.setTextColor(colorp);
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

		// The receiver is kept in a field so stopBroadcastReceiver can unregister it in onDestroy.
		registerReceiver(_broadcastReceiver, new IntentFilter(
				Intent.ACTION_TIME_TICK));

	}

	/**
	 * Clearing the field makes a second call do nothing instead of unregistering twice.
	 */
	public void stopBroadcastReceiver() {
		if (_broadcastReceiver != null) {
			unregisterReceiver(_broadcastReceiver);
			_broadcastReceiver = null;
		}
	}

	private void showAdmobInter() {
		try {
			// The count starts at 1 and grows by one per correct code, so the activity is opened
			// only when the stored count is a multiple of 15, such as 15 or 30.
			if (numberOpenLock % 15 == 0) {
				Intent it = new Intent(this, MainActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
				adMobInterstitialHelper = new AdMobInterstitialHelper(this,
						true);
				adMobInterstitialHelper.load();

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * The digits typed so far; numClickCnt tracks how many indicator images are filled and is kept
	 * in step with its length.
	 */
	StringBuilder passwdBuilder = new StringBuilder();
	int numClickCnt = 0;

	@Override
	public void onClick(View v) {
		// Incremented for every key, including the clear key, whose branch then resets it from the
		// buffer length.
		numClickCnt++;
		boolean isClear = false;
		switch (v.getId()) {
		case R.id.txtNum1:
			passwdBuilder.append('1');
			break;
		case R.id.txtNum2:
			passwdBuilder.append('2');
			break;
		case R.id.txtNum3:
			passwdBuilder.append('3');
			break;
		case R.id.txtNum4:
			passwdBuilder.append('4');
			break;
		case R.id.txtNum5:
			passwdBuilder.append('5');
			break;
		case R.id.txtNum6:
			passwdBuilder.append('6');
			break;
		case R.id.txtNum7:
			passwdBuilder.append('7');
			break;
		case R.id.txtNum8:
			passwdBuilder.append('8');
			break;
		case R.id.txtNum9:
			passwdBuilder.append('9');
			break;
		case R.id.txtNum0:
			passwdBuilder.append('0');
			break;
		case R.id.txtXBtn:
			isClear = true;
			try {
				Log.d("tag", "before: " + passwdBuilder.length());
				// Example: buffer "12" sets the count to 2, the delete leaves "1", and the count
				// drops to 1. On an empty buffer deleteCharAt throws, so the catch leaves the
				// count and images as they were.
				numClickCnt = passwdBuilder.toString().length();
				passwdBuilder.deleteCharAt(passwdBuilder.toString().length() - 1);
				if (numClickCnt > 0) {
					numClickCnt--;
				}
				// All four images are cleared, then one is refilled per remaining digit; since a
				// four-digit entry is checked and cleared at once, at most three digits can remain
				// here.
				resetPasswordImage();
				for (int i = 0; i < passwdBuilder.toString().length(); i++) {
					if (i == 0) {
						txtPass1.setImageResource(R.drawable.locked_symbol);
					} else if (i == 1) {
						txtPass2.setImageResource(R.drawable.locked_symbol);
					} else if (i == 2) {
						txtPass3.setImageResource(R.drawable.locked_symbol);
					}
				}
				Log.d("tag", "after: " + passwdBuilder.length());
			} catch (Exception ex) {
				ex.printStackTrace();

			}
		}

		// The clear branch has already redrawn the indicators, so only digit presses advance them.
		if (!isClear) {
			setPasswordImage();
		}

	}

	/**
	 * Fills the indicator for the current count; on the fourth digit it compares the buffer with
	 * the stored "Pattern" string, which never matches when none is saved.
	 */
	private void setPasswordImage() {
		if (numClickCnt == 1) {
			txtPass1.setImageResource(R.drawable.locked_symbol);
		} else if (numClickCnt == 2) {
			txtPass2.setImageResource(R.drawable.locked_symbol);
		} else if (numClickCnt == 3) {
			txtPass3.setImageResource(R.drawable.locked_symbol);
		} else if (numClickCnt == 4) {
			txtPass4.setImageResource(R.drawable.locked_symbol);

			String tmpCurr = passwdBuilder.toString();

			String savedPasswd = prefs.getString("Pattern", null);
			if (tmpCurr.equals(savedPasswd)) {
				numClickCnt = 0;
				// The new count is written before stopSelf so the next service start reads it in
				// onCreate.
				numberOpenLock++;
				prefs.edit().putInt("numberOpenLock", numberOpenLock).apply();
				stopSelf();
			} else {
				// The buffer is replaced at once so digits typed before the posted reset runs
				// start a new entry.
				passwdBuilder = new StringBuilder();
				// The Thread is only posted to mHandler, so its run() executes on the handler's
				// thread rather than as a separate thread, where it can animate the view and reset
				// the count.
				Thread shake =  new Thread() {
		            public void run() {	
		            	Animation shake = AnimationUtils.loadAnimation(PasswordLockService.this, R.anim.shake);
		            	chatHead.findViewById(R.id.li0).startAnimation(shake);
		            	numClickCnt = 0;
		            	resetPasswordImage();
		            }
		        };
		        mHandler.post(shake);
		        
		        if (sharedPreferences != null
						&& sharedPreferences.getBoolean(
								"AUTO_CAPTURE_IMG", false)) {
					// Only when the auto-capture setting is on does a wrong code trigger a photo
					// through TakePhoto.
					TakePhoto.takePhoto("KeypadLockScreen_WatchDog", this);
				}
		        
		        Vibrator v = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(300);
			}
		} else {
			// Any count outside 1 to 4 resets both the count and the indicators.
			numClickCnt = 0;
			resetPasswordImage();
		}
	}

	private void resetPasswordImage() {
		txtPass1.setImageResource(R.drawable.empty_lock);
		txtPass2.setImageResource(R.drawable.empty_lock);
		txtPass3.setImageResource(R.drawable.empty_lock);
		txtPass4.setImageResource(R.drawable.empty_lock);
	}

	/**
	 * On a ringing or answered call the overlay is removed if shown and the service stops; the
	 * idle state leaves it in place.
	 */
	class StateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				if (windowManager != null) {
					if (chatHead != null) {
						// isShown guards the removal so a view already taken off is not removed
						// again.
						if (chatHead.isShown()) {
							windowManager.removeView(chatHead);
						}
					}
				}
				stopSelf();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (windowManager != null) {
					if (chatHead != null) {
						if (chatHead.isShown()) {
							windowManager.removeView(chatHead);
						}
					}
				}
				stopSelf();
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				break;

			default:
				break;

			}
		}

	}

}
