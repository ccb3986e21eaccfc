// Stand-in for the Android support library's v7 SwitchCompat (not served by any registry here): the
// framework Switch, inflated from layouts.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchCompat extends Switch {
    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
