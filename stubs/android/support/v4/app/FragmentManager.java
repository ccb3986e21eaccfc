// Stand-in for the Android support library's v4 FragmentManager (not served by any registry here):
// wraps the activity's framework FragmentManager, which FragmentPagerAdapter adds its pages to.
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager mFragmentManager;

    public FragmentManager(android.app.FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }
}
