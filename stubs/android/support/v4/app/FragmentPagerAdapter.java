// Stand-in for the Android support library's v4 FragmentPagerAdapter (not served by any registry
// here): each page is the fragment getItem gives, added once to the pager's container under the
// support library's tag; the primary page is shown and the others hidden.
package android.support.v4.app;

import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final android.app.FragmentManager mFragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm.mFragmentManager;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String name = makeFragmentName(container.getId(), position);
        android.app.Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment == null) {
            fragment = getItem(position);
            mFragmentManager.beginTransaction().add(container.getId(), fragment, name).commitNow();
        }
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The library's adapter marks the primary page through menu visibility and the
        // user-visible hint, while this one shows and hides instead.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (int i = 0; i < getCount(); i++) {
            android.app.Fragment fragment = mFragmentManager.findFragmentByTag(makeFragmentName(container.getId(), i));
            if (fragment == object) {
                transaction.show(fragment);
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNow();
    }

    private static String makeFragmentName(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }
}
