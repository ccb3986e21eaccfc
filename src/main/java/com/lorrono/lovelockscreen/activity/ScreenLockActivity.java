package com.lorrono.lovelockscreen.activity;

import android.app.Activity;

/**
 * LockScreenService builds its intent; the lock itself is the overlay of PasswordLockService.
 */
public class ScreenLockActivity extends Activity {
}
