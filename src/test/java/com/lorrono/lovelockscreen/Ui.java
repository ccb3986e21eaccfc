package com.lorrono.lovelockscreen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.andexert.library.RippleView;

/** Test helper: finishes a RippleView's ripple, which is when it calls its complete listener. */
public class Ui {
    public static void ripple(View view) {
        // Throws ClassCastException unless the view is a RippleView.
        RippleView ripple = (RippleView) view;
        ripple.animateRipple(1, 1);
        // draw() needs a canvas, and a 1x1 bitmap gives one without any screen.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // The listener fires on the draw that reaches rippleDuration / frameRate frames.
        for (int i = 0; i < 200; i++) {
            ripple.draw(canvas);
        }
    }
}
