package com.lorrono.lovelockscreen.screenoff;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin (policy res/xml/device_admin.xml, force-lock) that lets the app lock the
 * screen.
 */
public class ScreenOffAdminReceiver extends DeviceAdminReceiver {
}
