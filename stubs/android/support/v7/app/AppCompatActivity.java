// Stand-in for the Android support library's AppCompatActivity (not served by any registry here):
// a framework Activity whose support action bar is the framework one, set from a Toolbar, and whose
// support FragmentManager wraps the framework FragmentManager, so a fragment's activity result
// reaches that fragment through the framework's own dispatch.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {
    private FragmentManager mSupportFragmentManager;

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    public FragmentManager getSupportFragmentManager() {
        if (mSupportFragmentManager == null) {
            mSupportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return mSupportFragmentManager;
    }
}
