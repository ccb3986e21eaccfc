// Stand-in for the Android support library's v7 NotificationCompat (not served by any registry
// here): the v4 stand-in, whose Builder builds a framework Notification.
package android.support.v7.app;

import android.content.Context;

public class NotificationCompat extends android.support.v4.app.NotificationCompat {
    public static class Builder extends android.support.v4.app.NotificationCompat.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
