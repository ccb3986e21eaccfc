// Stand-in for the Android support library's v7 AlertDialog (not served by any registry here):
// only its Builder is used, and it is the framework's AlertDialog.Builder.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {
    public static class Builder extends android.app.AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
