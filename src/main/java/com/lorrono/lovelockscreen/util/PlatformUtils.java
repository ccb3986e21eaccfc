package com.lorrono.lovelockscreen.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class PlatformUtils {

    /**
     * Size of the default display in pixels; works from services too, which have no window.
     */
    public static Point getDimension(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }
}
