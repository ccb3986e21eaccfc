// Stand-in for io.karim.MaterialTabs (not served by any registry here): a row of tabs, one per page
// of a ViewPager, each the view its adapter's CustomTabProvider makes; a tap shows that page.
package io.karim;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class MaterialTabs extends LinearLayout {
    public interface CustomTabProvider {
        View getCustomTabView(ViewGroup parent, int position);
    }

    public MaterialTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(final ViewPager pager) {
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // Needs a CustomTabProvider adapter, while the library falls back to title tabs.
            View tab = ((CustomTabProvider) adapter).getCustomTabView(this, i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }
}
