/*
 * Sets a TextView's typeface from a custom XML attribute when the view is inflated, choosing among
 * three Roboto fonts kept in assets. The fonts are cached in static fields that all instances
 * share, so each asset file is read by the first view that needs it and reused after that.
 */
package com.lorrono.lovelockscreen.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorrono.lovelockscreen.R;

public class MyTextView extends TextView{
    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(attrs);
    }

    public static Typeface typeBold;
    public static Typeface typeRegular;
    public static Typeface typeLight;

    /**
     * Reads the first FontAtr attribute. Null or empty picks regular, "bold" in any case picks
     * Roboto-Medium, "light" picks Roboto-Light, and any other value leaves the inherited typeface
     * untouched.
     */
    private void initAttr(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FontAtr);
        String name = ta.getString(0);
        ta.recycle();
        if (name  == null || name.isEmpty()) {
            if (typeRegular == null) {
                typeRegular = Typeface.createFromAsset(getContext().getAssets(),
                        "fonts/Roboto-Regular.ttf");
            }
            this.setTypeface(typeRegular);
        } else {
            if (name.equalsIgnoreCase("bold")) {
                if (typeBold == null) {
                    typeBold = Typeface.createFromAsset(getContext().getAssets(),
                            "fonts/Roboto-Medium.ttf");
                }
                this.setTypeface(typeBold);
            } else if (name.equalsIgnoreCase("light")) {
                if (typeLight == null) {
                    typeLight = Typeface.createFromAsset(getContext().getAssets(),
                            "fonts/Roboto-Light.ttf");
                }
                this.setTypeface(typeLight);
            }
        }
    }
}
