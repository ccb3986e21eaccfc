/*
 * Sets a new unlock pattern on a LockPatternView and saves it under the "Pattern" key in
 * "SettingPreference". The state field moves through three steps: 0 checks the existing pattern, 1
 * records a new one, and 2 confirms it. Drawing events from onPatternDetected and presses of OK
 * advance the steps. Patterns are compared as strings from
 * LockPatternUtils.patternToStringFromPoint. OK is disabled whenever a drawing starts or is
 * cleared, so it only becomes enabled again after a pattern is accepted for the current step.
 */
package com.lorrono.lovelockscreen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorrono.lovelockscreen.R;
import com.lorrono.lovelockscreen.internal.Point;
import com.lorrono.lovelockscreen.internal.widget.LockPatternUtils;
import com.lorrono.lovelockscreen.internal.widget.LockPatternView;
import com.lorrono.lovelockscreen.util.AdMobInterstitialHelper;

import java.util.List;

public class SetPatternActivity extends Activity {

    /**
     * Both constants name the same "Pattern" key, which SetPasswordActivity also uses for its
     * digit code.
     */
    public static final String KEY_PATTERN = "Pattern";
    public static final String KEY_PASSWORD = "Pattern";

    TextView titleMessage, errorMessage;
    LockPatternView patternView;
    View okBtn, cancelBtn;
    /**
     * pattern0 is the stored pattern to verify, pattern1 is the newly drawn one, and pattern2 is
     * the confirmation drawing.
     */
    private String pattern0 = "";
    private String pattern1 = "";
    private String pattern2 = "";
    /**
     * 0 = verify the existing pattern, 1 = draw the new pattern, 2 = draw it again to confirm.
     */
    private int state = 0;

    protected Handler mHandler = new Handler();
    private AdMobInterstitialHelper adMobInterstitialHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpattern);

        titleMessage = (TextView) findViewById(R.id.title_message);
        errorMessage = (TextView) findViewById(R.id.error_message);

        patternView = (LockPatternView) findViewById(R.id.pattern);
        patternView.setPracticeMode(true);
        patternView.setTactileFeedbackEnabled(true);
        okBtn = findViewById(R.id.ok_btn);

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // In step 1, OK accepts pattern1 and clears the grid for the confirming drawing;
                // OK stays disabled until that drawing matches.
                if (state == 1) {
                    state++;
                    patternView.resetPractice();
                    patternView.invalidate();
                    okBtn.setEnabled(false);
                    titleMessage.setText(getString(R.string.pattern_draw_again));
                } else if (state == 2) {
                    getSharedPreferences("SettingPreference", MODE_PRIVATE).edit()
                            .putString(KEY_PASSWORD, pattern1).commit();
                    setResult(RESULT_OK);
                    finish();
                    if (adMobInterstitialHelper != null) {
                        adMobInterstitialHelper.show();
                    }
                }
            }
        });

        okBtn.setEnabled(false);

        cancelBtn = findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });

        pattern0 = getSharedPreferences("SettingPreference", MODE_PRIVATE).getString(
                KEY_PASSWORD, "");
        // With no saved pattern the screen starts directly at step 1. Otherwise OK and Cancel are
        // hidden, so the only way forward is to draw the old pattern.
        if (TextUtils.isEmpty(pattern0)) {
            state = 1;
        } else {
            state = 0;
            titleMessage.setText(getString(R.string.pattern_draw_unlock));
            cancelBtn.setVisibility(View.INVISIBLE);
            okBtn.setVisibility(View.INVISIBLE);
        }

        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

            @Override
            public void onPatternStart() {
                // error message reset
                runOnUiThread(new Runnable() {
                    public void run() {
                        errorMessage.setText("");
                        okBtn.setEnabled(false);
                    }
                });

            }

            @Override
            public void onPatternDetected(List<Point> pattern) {

                // pattern unlock
                if (state == 0) {
                    String temp = LockPatternUtils.patternToStringFromPoint(pattern);
                    // A match reveals the buttons and moves to step 1; a miss leaves the state at
                    // 0.
                    if (temp != null && temp.equals(pattern0)) {
                        state++;
                        cancelBtn.setVisibility(View.VISIBLE);
                        okBtn.setVisibility(View.VISIBLE);

                        patternView.resetPractice();
                        patternView.invalidate();
                        titleMessage.setText(getString(R.string.pattern_draw));
                    } else {
                        // After one second the wrong drawing is cleared, but only if the view is
                        // still showing that result.
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                if (patternView.IsDisplayPracticeResult()) {
                                    patternView.resetPractice();
                                    patternView.invalidate();
                                }
                            }
                        }, 1000);

                    }

                } else if (state == 1) {
                    // Each drawing in step 1 replaces pattern1; the last drawing before OK is the
                    // one kept.
                    pattern1 = LockPatternUtils.patternToStringFromPoint(pattern);
                    okBtn.setEnabled(true);
                } else {
                    pattern2 = LockPatternUtils.patternToStringFromPoint(pattern);

                    // A mismatch goes back to step 1, so the user redraws the new pattern and
                    // confirms it again.
                    if (pattern1.equals(pattern2)) {
                        okBtn.setEnabled(true);
                    } else {
                        errorMessage.setText(getString(R.string.pattern_not_match));
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (patternView.IsDisplayPracticeResult()) {
                                    patternView.resetPractice();
                                    patternView.invalidate();
                                }
                            }
                        }, 1000);
                        state = 1;
                        titleMessage.setText(getString(R.string.pattern_draw));

                    }
                }

            }

            @Override
            public void onPatternCleared() {
                // Wiping the grid also withdraws any pending approval for OK.
                okBtn.setEnabled(false);
            }

            @Override
            public void onPatternCellAdded(List<Point> pattern) {
            }
        });

        patternView.setPracticeMode(true);

        adMobInterstitialHelper = new AdMobInterstitialHelper(this);
        adMobInterstitialHelper.load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes activity teardown on to the pattern view.
        patternView.onDestroy();
    }

}
