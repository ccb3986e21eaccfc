// Stand-in for the Android support library's v4 Fragment (not served by any registry here): the
// framework Fragment, so its activity, views and activity results come from the framework.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
