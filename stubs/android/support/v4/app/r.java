/*
 * Stand-in for the support library's FragmentPagerAdapter (short name r): a(int) makes the page,
 * c() counts them, and a page is shown by putting its fragment into the pager.
 */
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class r {
    private final FragmentManager fragmentManager;

    public r(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment a(int position);

    public abstract int c();

    /** Puts the page's fragment into the pager, in place of the page shown before. */
    public void showPage(ViewGroup pager, int position) {
        fragmentManager.manager.beginTransaction().replace(pager.getId(), a(position)).commit();
    }
}
