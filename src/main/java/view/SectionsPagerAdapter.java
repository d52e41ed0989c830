package view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public final class SectionsPagerAdapter extends android.support.v4.app.r {
    /**
     * A fixed count of help pages; every position maps to a HelpPageFragment for that index.
     */
    private int pageCount = 2;


    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public final Fragment a(int position) {
        return HelpPageFragment.newInstance(position);
    }

    public final int c() {
        return this.pageCount;
    }
}
