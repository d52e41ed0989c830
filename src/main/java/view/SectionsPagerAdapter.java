/*
 * Supplies a fixed two pages to a ViewPager, building each page as a new HelpPageFragment for its
 * position.
 */
package view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public final class SectionsPagerAdapter extends FragmentPagerAdapter {
    private int pageCount = 2;


    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public final Fragment getItem(int position) {
        // Called with positions 0 and 1, since getCount reports two pages.
        return HelpPageFragment.newInstance(position);
    }

    public final int getCount() {
        return this.pageCount;
    }
}
