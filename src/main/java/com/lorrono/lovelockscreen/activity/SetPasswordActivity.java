/*
 * Collects a four-digit lock code from a ten-key pad and saves it under the "Pattern" key in the
 * "SettingPreference" store. Each digit tap goes through onClick, which adds the digit to
 * passwdBuilder and calls setPasswordImage to light one of four dots. At the fourth digit,
 * statePasswd decides what happens: check the stored code (UNLOCK), take the first entry (INIT),
 * or compare the repeat (CONFIRM). A matched confirmation saves the code, starts LockScreenService
 * and finishes. onCreate also styles the keys from the SHAPE_TYPE preference and draws a wallpaper
 * chosen from built-in resources or user files.
 */
package com.lorrono.lovelockscreen.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.lovelockscreen.R;
import com.lorrono.lovelockscreen.lock.screen.LockScreenService;
import com.lorrono.lovelockscreen.util.AdMobInterstitialHelper;
import com.lorrono.lovelockscreen.util.FileUtils;
import com.lorrono.lovelockscreen.util.PlatformUtils;
import com.lorrono.lovelockscreen.util.UtilView;

import java.io.File;
import java.util.Random;

/**
 * Registers itself as the click listener of all ten digit views, so onClick is the single entry
 * point for pad input.
 */
public class SetPasswordActivity extends Activity implements
        View.OnClickListener {
    /**
     * Pad shape codes read from the SHAPE_TYPE preference; setButtonByPadType maps each one to a
     * selector drawable and uses the circle selector for any other value.
     */
    public static final int SHAPE_CIRCLE = 1;
    public static final int SHAPE_EGG = 3;
    public static final int SHAPE_HEART = 4;
    public static final int SHAPE_HEX = 5;
    public static final int SHAPE_MUL = 6;
    public static final int SHAPE_STAR = 7;
    public static final int SHAPE_16 = 8;
    public static final int SHAPE_18 = 9;
    /**
     * Values of statePasswd: UNLOCK asks for the stored code before a new one may be set, INIT
     * takes the first entry of the new code, and CONFIRM takes the repeat.
     */
    public static final int STATE_PASSWD_UNLOCK = 0;
    public static final int STATE_PASSWD_INIT = 1;
    public static final int STATE_PASSWD_CONFIRM = 2;

    TextView txtNum1, txtNum2, txtNum3, txtNum4, txtNum5, txtNum6, txtNum7,
            txtNum8, txtNum9, txtNum0;
    ImageView txtPass1, txtPass2, txtPass3, txtPass4;
    TextView txt_set_passwd_title;
    /**
     * Digits tapped in the current round; setPasswordImage lights the dot for counts 1 to 4 and
     * acts on the round when the count reaches 4.
     */
    int numClickCnt = 0;
    /**
     * Starts in INIT and is switched to UNLOCK by onCreate when a code is already stored.
     */
    int statePasswd = STATE_PASSWD_INIT;
    /**
     * Created during field initialisation on the main thread, so the shake runnables posted to it
     * run on the UI thread, where touching views is allowed.
     */
    Handler shakeHandler = new Handler();
    SharedPreferences prefs;

    /**
     * Digits of the current round; replaced with a new builder at the end of each round so the
     * next round starts empty.
     */
    StringBuilder passwdBuilder = new StringBuilder();
    /**
     * In INIT and CONFIRM it holds the first entry until the repeat is compared against it; in
     * UNLOCK it holds the latest attempt.
     */
    String currentPasswd = null;

    public interface OnSetPassword {
        void onSetPasswordOk();

    }

    OnSetPassword listenerPasswd = null;
    private AdMobInterstitialHelper adMobInterstitialHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);

        // The same store and "Pattern" key that SetPatternActivity reads and writes, so both
        // screens share one saved code.
        prefs = getSharedPreferences("SettingPreference", MODE_PRIVATE);

        adMobInterstitialHelper = new AdMobInterstitialHelper(this);
        adMobInterstitialHelper.load();

        txt_set_passwd_title = (TextView) findViewById(R.id.txt_set_passwd_title);

        // Any stored value sends the user through UNLOCK first, so an existing code must be
        // entered before it can be replaced.
        String tmp = prefs.getString("Pattern", null);
        if (tmp != null) {
            txt_set_passwd_title.setText(R.string.pattern_draw_unlock);
            statePasswd = STATE_PASSWD_UNLOCK;
        }

        txtNum0 = (TextView) findViewById(R.id.txtNum0);
        txtNum0.setOnClickListener(this);

        txtNum1 = (TextView) findViewById(R.id.txtNum1);
        txtNum1.setOnClickListener(this);

        txtNum2 = (TextView) findViewById(R.id.txtNum2);
        txtNum2.setOnClickListener(this);

        txtNum3 = (TextView) findViewById(R.id.txtNum3);
        txtNum3.setOnClickListener(this);

        txtNum4 = (TextView) findViewById(R.id.txtNum4);
        txtNum4.setOnClickListener(this);

        txtNum5 = (TextView) findViewById(R.id.txtNum5);
        txtNum5.setOnClickListener(this);

        txtNum6 = (TextView) findViewById(R.id.txtNum6);
        txtNum6.setOnClickListener(this);

        txtNum7 = (TextView) findViewById(R.id.txtNum7);
        txtNum7.setOnClickListener(this);

        txtNum8 = (TextView) findViewById(R.id.txtNum8);
        txtNum8.setOnClickListener(this);

        txtNum9 = (TextView) findViewById(R.id.txtNum9);
        txtNum9.setOnClickListener(this);

        txtPass1 = (ImageView) findViewById(R.id.txtPass1);
        txtPass2 = (ImageView) findViewById(R.id.txtPass2);
        txtPass3 = (ImageView) findViewById(R.id.txtPass3);
        txtPass4 = (ImageView) findViewById(R.id.txtPass4);

        // The display size is only logged here; setBackground fetches its own dimensions for
        // sizing the wallpaper.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);
        int width = size.x;
        int height = size.y;

        Log.d("", "w: " + width);
        Log.d("", "h: " + height);

        int xxx = (width / 3) - 100;
        Log.d("", "w: " + width);
        Log.d("", "h: " + height);
        Log.d("", "xxx: " + xxx);

        // Falls back to the circle shape when no shape has been saved.
        int padType = prefs.getInt("SHAPE_TYPE", SHAPE_CIRCLE);
        setButtonByPadType(padType);
        setBackground();
    }

    /**
     * Picks one selector drawable for the shape code and applies it to all ten keys, so the whole
     * pad always shares one shape.
     */
    private void setButtonByPadType(int padType) {
        int resId = R.drawable.shape_circle_selector;
        if (padType == SHAPE_EGG) {
            resId = R.drawable.shape_egg_selector;
        } else if (padType == SHAPE_HEART) {
            resId = R.drawable.shape_heart_selector;
        } else if (padType == SHAPE_HEX) {
            resId = R.drawable.shape_hex_selector;
        } else if (padType == SHAPE_MUL) {
            resId = R.drawable.shape_mul_selector;
        } else if (padType == SHAPE_STAR) {
            resId = R.drawable.shape_star_selector;
        } else if (padType == SHAPE_16) {
            resId = R.drawable.shape_16_selector;
        } else if (padType == SHAPE_18) {
            resId = R.drawable.shape_18_selector;
        }

        txtNum0.setBackgroundResource(resId);
        txtNum1.setBackgroundResource(resId);
        txtNum2.setBackgroundResource(resId);
        txtNum3.setBackgroundResource(resId);
        txtNum4.setBackgroundResource(resId);
        txtNum5.setBackgroundResource(resId);
        txtNum6.setBackgroundResource(resId);
        txtNum7.setBackgroundResource(resId);
        txtNum8.setBackgroundResource(resId);
        txtNum9.setBackgroundResource(resId);
    }

    /**
     * The count rises for every click, even for an id the switch does not match, while only the
     * ten digit ids append a character.
     */
    @Override
    public void onClick(View v) {
        numClickCnt++;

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
            default:
                break;
        }

        setPasswordImage();

    }

    /**
     * Mirrors numClickCnt on the four dots and, on the fourth digit, finishes the round according
     * to statePasswd.
     */
    private void setPasswordImage() {

        // Example: after the third tap numClickCnt is 3, so only the third dot changes; the first
        // two stay lit from earlier taps.
        if (numClickCnt == 1) {
            txtPass1.setImageResource(R.drawable.locked_symbol);
        } else if (numClickCnt == 2) {
            txtPass2.setImageResource(R.drawable.locked_symbol);
        } else if (numClickCnt == 3) {
            txtPass3.setImageResource(R.drawable.locked_symbol);
        } else if (numClickCnt == 4) {
            txtPass4.setImageResource(R.drawable.locked_symbol);

            // The first entry is kept in currentPasswd and the count, dots and builder are
            // cleared, so the next four taps form the confirmation.
            if (statePasswd == STATE_PASSWD_INIT) {
                statePasswd = STATE_PASSWD_CONFIRM;
                numClickCnt = 0;
                resetPasswordImage();

                txt_set_passwd_title
                        .setText(R.string.set_passwd_again_title);

                currentPasswd = passwdBuilder.toString();
                passwdBuilder = new StringBuilder();
                Log.d("TAG", "currentPasswd entered");

            } else if (statePasswd == STATE_PASSWD_CONFIRM) {

                String confirmPasswd = passwdBuilder.toString();

                // Example: a first entry of "1234" followed by "1234" saves "1234"; a repeat of
                // "1243" goes to the mismatch branch instead.
                if (confirmPasswd.equals(currentPasswd)) {
                    prefs.edit()
                            .putString("Pattern",
                                    confirmPasswd).commit();
                    // Sends "result" = true back to the caller with RESULT_OK.
                    Intent returnIntent = new Intent(SetPasswordActivity.this,
                            MainActivity.class);
                    returnIntent.putExtra("result", true);
                    setResult(Activity.RESULT_OK, returnIntent);

                    // Starts the lock screen service as soon as a code exists.
                    startService(new Intent(SetPasswordActivity.this, LockScreenService.class));
                    finish();
                    if (adMobInterstitialHelper != null) {
                        adMobInterstitialHelper.show();
                    }
                } else {
                    // The builder is cleared at once, while the count, dots and state are reset
                    // inside the posted runnable.
                    txt_set_passwd_title.setText(R.string.passwd_not_matched);
                    passwdBuilder = new StringBuilder();

                    // The Thread object is only used as a Runnable: shakeHandler.post calls its
                    // run on the main thread, and no new thread is started.
                    Thread shake = new Thread() {
                        public void run() {
                            Animation shake = AnimationUtils.loadAnimation(
                                    SetPasswordActivity.this, R.anim.shake);
                            findViewById(R.id.li0).
                                    startAnimation(shake);

                            // Returns to INIT so both entries must be typed again; the next
                            // completed INIT round overwrites currentPasswd.
                            statePasswd = STATE_PASSWD_INIT;
                            numClickCnt = 0;
                            resetPasswordImage();
                            txt_set_passwd_title
                                    .setText(R.string.set_passwd_title);
                        }
                    };

                    shakeHandler.post(shake);
                }
            } else if (statePasswd == STATE_PASSWD_UNLOCK) {
                // Compares the attempt with the saved code; a missing key reads as an empty
                // string, which four digits can never equal.
                currentPasswd = passwdBuilder.toString();
                passwdBuilder = new StringBuilder();

                String tmp = prefs.getString("Pattern", "");

                // Example: with "2580" stored, typing 2-5-8-0 clears the pad and switches to INIT
                // so a new code can be chosen.
                if (tmp.equals(currentPasswd)) {

                    txt_set_passwd_title
                            .setText(R.string.set_passwd_title);
                    statePasswd = STATE_PASSWD_INIT;
                    numClickCnt = 0;
                    resetPasswordImage();
                } else {
                    // A wrong attempt shakes the pad and clears the dots, but statePasswd stays
                    // UNLOCK, so the user must try again.
                    Thread shake = new Thread() {
                        public void run() {
                            Animation shake = AnimationUtils.loadAnimation(
                                    SetPasswordActivity.this, R.anim.shake);
                            findViewById(R.id.li0).
                                    startAnimation(shake);
                            numClickCnt = 0;
                            resetPasswordImage();
                        }
                    };

                    shakeHandler.post(shake);
                }
            }

        } else {
            // Any count outside 1 to 4 clears the count and dots but leaves the digits already
            // gathered in passwdBuilder.
            numClickCnt = 0;
            resetPasswordImage();
        }
    }

    /**
     * Returns all four dots to the empty image; used whenever a round ends or is discarded.
     */
    private void resetPasswordImage() {
        txtPass1.setImageResource(R.drawable.empty_lock);
        txtPass2.setImageResource(R.drawable.empty_lock);
        txtPass3.setImageResource(R.drawable.empty_lock);
        txtPass4.setImageResource(R.drawable.empty_lock);
    }

    /**
     * Shows the wallpaper behind the pad, decoded to the screen size from
     * PlatformUtils.getDimension.
     */
    private void setBackground() {
        Point size = PlatformUtils.getDimension(this);
        Bitmap bitmap = null;
        boolean randomWal = getSharedPreferences("SettingPreference",
                MODE_PRIVATE).getBoolean("RANDOM_WAL", true);
        if (randomWal) {
            Log.d("ScreenLock", "randomWal");
            Random rand = new Random();
            // When RANDOM_WAL is on (the default), a coin flip chooses between built-in walls and
            // files saved under files/bg.
            boolean shouldTakebuiltIn = rand.nextBoolean();
            File parent = new File(getFilesDir() + "/bg/");
            // If the bg folder is empty, the code always uses a built-in wall.
            if (FileUtils.isEmpty(parent)) {
                shouldTakebuiltIn = true;
            }

            if (shouldTakebuiltIn) {
                // nextInt(9) gives 0..8, so the index is 1..9 and the resource name ranges from
                // "wall1" to "wall9".
                int index = (rand.nextInt(9)) + 1;
                bitmap = UtilView.getBitmapFromResByName("wall" + index, this,
                        size.x, size.y);
            } else {
                // Picks one of the user's saved wallpaper files at random.
                File[] listFile = parent.listFiles();
                int index = rand.nextInt(listFile.length);
                bitmap = UtilView.decodeSampledBitmapFromFile(listFile[index]
                        .getPath(), size.x, size.y);
            }

        } else {
            Log.d("LockSreen", "normalWal");
            String currentWal = getSharedPreferences("SettingPreference",
                    MODE_PRIVATE).getString("CURRENT_WAL", null);
            // Uses "wall2" when no wallpaper has been chosen.
            if (currentWal == null) {
                Log.d("LockSreen", "currentWal not set");
                bitmap = UtilView.getBitmapFromResByName("wall2", this, size.x,
                        size.y);
            } else {
                // The first character of CURRENT_WAL selects the source and the text from index 2
                // onward names it: a leading '0' means a drawable resource name, and any other
                // first character means a file path.
                if (currentWal.charAt(0) == '0') {
                    Log.d("LockSreen", "from built-in");

                    String resName = currentWal.substring(2);
                    bitmap = UtilView.getBitmapFromResByName(resName, this,
                            size.x, size.y);
                } else {
                    Log.d("LockSreen", "fromUser");
                    String filePath = currentWal.substring(2);
                    bitmap = UtilView.decodeSampledBitmapFromFile(filePath,
                            size.x, size.y);
                }
            }

        }

        // Sets the bitmap on the full-screen ImageView behind the pad.
        ImageView layout_parent_bg = (ImageView) findViewById(R.id.layout_parent_bg);
        layout_parent_bg.setImageBitmap(bitmap);

    }

}
