/*
 * Draws one node of a pattern grid as a heart-shaped image centred on mCenter, with an optional
 * small circle and a triangular exit arrow on top. The constructor combines the mask and border
 * bitmaps into the image, and setImage can replace it with a photo clipped to the mask.
 * setExitAngle builds the arrow path, and setNodeState recolours the circle and the arrow from the
 * state table. draw paints the image, then the circle, then the arrow, and the arrow only while an
 * exit angle is set.
 */
package com.lorrono.lovelockscreen.internal.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import com.lorrono.lovelockscreen.internal.Point;

import java.io.File;

public class CustomNodeDrawable extends Drawable {
    public static final int STATE_UNSELECTED = 0;
    public static final int STATE_SELECTED = 1;
    public static final int STATE_HIGHLIGHTED = 2;
    public static final int STATE_CORRECT = 3;
    public static final int STATE_INCORRECT = 4;
    public static final int STATE_CUSTOM = 5;

    protected int mState;
    protected Point mCenter;
    /**
     * Node width in pixels. The composed bitmaps are twice this size and are drawn scaled into a
     * square of this width.
     */
    float diameter;
    protected Path mExitIndicator;
    protected Paint mExitPaint;
    protected float mExitAngle;
    protected int mCustomColor;

    ShapeDrawable mCircle;

    /**
     * Distances from the centre used by setExitAngle, each a fraction of a quarter diameter. A
     * diameter of 100 gives a tip radius of 22.5, a base radius of 15 and a half base of 7.5.
     */
    protected float mArrowTipRad;
    protected float mArrowBaseRad;
    protected float mArrowHalfBase;

    Bitmap mask;
    Bitmap border;
    /**
     * Image drawn beneath the circle and arrow. The constructor sets it and setImage replaces it.
     */
    Drawable heart;

    Context context;

    /**
     * Indexed by the STATE_ constants. setNodeState reads entries 0 to 4 only, because
     * STATE_CUSTOM takes mCustomColor instead.
     */
    public static final int[] DEFAULT_STATE_COLORS = {
            0x22999999, 0xFF00CC00, 0xFF00CCCC, 0xFF1111FF, 0xFFDD1111, 0xFF999999
    };

    public static final int[] DEFAULT_CIRCLE_COLORS = { DEFAULT_STATE_COLORS[0], 0x00000000, 0x22FFFFFF };


    public CustomNodeDrawable(Context _context, float _diameter, Point center, boolean showCircle, Bitmap _mask, Bitmap _border) {
        mCenter = center;
        mState = STATE_UNSELECTED;
        // NaN means no exit arrow. draw checks this before using mExitIndicator, which stays null
        // until a real angle is set.
        mExitAngle = Float.NaN;
        mExitPaint = new Paint();
        mExitPaint.setStyle(Paint.Style.FILL);
        mExitPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        context = _context;
        diameter = _diameter;

        int offset2;
        mask = _mask;
        border = _border;

        // The circle's half width is a tenth of the diameter, so a diameter of 100 gives offset2 =
        // 10 and a 20-pixel circle.
        offset2 = (int) ((_diameter * 0.2f) / 2);
        if (showCircle) {
            mCircle = new ShapeDrawable(new OvalShape());
            mCircle.setBounds(center.x - offset2, center.y - offset2, center.x + offset2, center.y
                    + offset2);
            Paint circlePaint = mCircle.getPaint();
            circlePaint.setColor(DEFAULT_CIRCLE_COLORS[2]);
            circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        }

        float middle_diameter = _diameter*0.5f;
        mArrowTipRad = (middle_diameter / 2) * 0.9f;
        mArrowBaseRad = (middle_diameter / 2) * 0.6f;
        mArrowHalfBase = (middle_diameter / 2) * 0.3f;

        // The cast applies before the multiply, so a diameter of 100.7 gives a 200-pixel square.
        // Mask and border are drawn unscaled at the origin, so only their part inside this square
        // is kept.
        Bitmap maskBmp = Bitmap.createBitmap((int)_diameter*2, (int)_diameter*2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBmp);
        canvas.drawBitmap(mask, 0, 0, null);
        canvas.drawBitmap(border, 0, 0, null);
        heart = new BitmapDrawable(context.getResources(), maskBmp);
        float offset = _diameter / 2;
        // The bounds are one diameter wide around the centre, so the double-size bitmap is drawn
        // at half scale. A centre of (200,300) with diameter 100 gives bounds from 150,250 to
        // 250,350.
        heart.setBounds(new Rect((int) (mCenter.x - offset),
                (int) (mCenter.y - offset),
                (int) (mCenter.x + offset),
                (int) (mCenter.y + offset)));

    }
    /**
     * Does nothing when the path names no existing file. Otherwise the decoded photo is scaled to
     * the composed size and replaces the image under the same bounds.
     */
    public void setImage(String _url){
        File imgFile = new File(_url);

        if(imgFile.exists()) {

            Bitmap original = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            original = Bitmap.createScaledBitmap(original, (int)diameter*2, (int)diameter*2, true);

            Bitmap result = Bitmap.createBitmap((int)diameter*2, (int)diameter*2, Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // DST_IN keeps the photo only where the mask is opaque, weighted by the mask's alpha,
            // which cuts the photo to the mask shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            mCanvas.drawBitmap(original, 0, 0, null);

            mCanvas.drawBitmap(mask, 0, 0, paint);
            // The border is drawn after the masking step so that it is not clipped.
            mCanvas.drawBitmap(border, 0, 0, null);

            paint.setXfermode(null);
            heart = new BitmapDrawable(context.getResources(), result);

            float offset = diameter / 2;
            heart.setBounds(new Rect((int) (mCenter.x - offset),
                    (int) (mCenter.y - offset),
                    (int) (mCenter.x + offset),
                    (int) (mCenter.y + offset)));
            // The scaled copy has already been drawn into result and is not referenced afterwards.
            original.recycle ( );
        }
    }

    public void setExitAngle(float angle) {
        if (!Float.isNaN(angle)) {
            // The tip lies mArrowTipRad from the centre, on the side opposite the (cos, sin)
            // direction of the angle. The two base corners lie mArrowBaseRad along the same line,
            // each mArrowHalfBase to one side of it, so together they form an isosceles triangle.
            float mid_x = mCenter.x - (float) Math.cos(angle) * mArrowTipRad;
            float mid_y = mCenter.y - (float) Math.sin(angle) * mArrowTipRad;
            float inner_x = mCenter.x - (float) Math.cos(angle) * mArrowBaseRad;
            float inner_y = mCenter.y - (float) Math.sin(angle) * mArrowBaseRad;
            float left_x = inner_x - mArrowHalfBase
                    * (float) Math.cos(angle + (Math.PI / 2));
            float left_y = inner_y - mArrowHalfBase
                    * (float) Math.sin(angle + (Math.PI / 2));
            float right_x = inner_x - mArrowHalfBase
                    * (float) Math.cos(angle - (Math.PI / 2));
            float right_y = inner_y - mArrowHalfBase
                    * (float) Math.sin(angle - (Math.PI / 2));

            Path arrow = new Path();
            arrow.moveTo(mid_x, mid_y);
            arrow.lineTo(left_x, left_y);
            arrow.lineTo(right_x, right_y);
            arrow.lineTo(mid_x, mid_y);

            mExitIndicator = arrow;
        }
        // The angle is stored even when it is NaN, so draw stops showing the arrow while the old
        // path is kept.
        mExitAngle = angle;
    }

    @Override
    public void draw(Canvas canvas) {
        if (heart != null)
            heart.draw(canvas);
        if (mCircle != null)
            mCircle.draw(canvas);
        if (!Float.isNaN(mExitAngle))
            canvas.drawPath(mExitIndicator, mExitPaint);
    }

    @Override
    public int getOpacity() {
        // Delegates to heart, which the constructor always sets.
        return heart.getOpacity();
    }

    /**
     * Alpha and colour filters have no effect here. Colours come only from setNodeState.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    public void setCustomColor(int color) {
        mCustomColor = color;
    }

    public Point getCenter() {
        return mCenter;
    }

    /**
     * States 0 to 4 take their colour from DEFAULT_STATE_COLORS. STATE_CUSTOM uses the value last
     * passed to setCustomColor, so setCustomColor must be called first. Values below 0 or above 5
     * throw ArrayIndexOutOfBoundsException. Only the circle and the arrow are recoloured, not the
     * image.
     */
    public void setNodeState(int _state) {
        int color = mCustomColor;
        if (_state != STATE_CUSTOM) {
            color = DEFAULT_STATE_COLORS[_state];
        }
        if (mCircle != null) {
            mCircle.getPaint().setColor(color);
        }
        mExitPaint.setColor(color);

        // Going back to unselected also hides the exit arrow.
        if (_state == STATE_UNSELECTED) {
            setExitAngle(Float.NaN);
        }
        mState = _state;
    }

    public int getNodeState() {
        return mState;
    }

}
