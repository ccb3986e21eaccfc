// Stand-in for the Android support library's v4 ViewPager (not served by any registry here): a
// container holding one page per adapter item, showing only the current one; no swiping.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    private PagerAdapter mAdapter;
    private final List<Object> mItems = new ArrayList<Object>();
    // The gap between pages while swiping, which this pager does not do.
    private int mPageMargin;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        mAdapter = adapter;
        mItems.clear();
        // Makes every page, while the library's pager makes only nearby ones.
        for (int i = 0; i < adapter.getCount(); i++) {
            mItems.add(adapter.instantiateItem(this, i));
        }
        setCurrentItem(0);
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setCurrentItem(int item) {
        mAdapter.setPrimaryItem(this, item, mItems.get(item));
    }

    public void setPageMargin(int marginPixels) {
        mPageMargin = marginPixels;
    }
}
