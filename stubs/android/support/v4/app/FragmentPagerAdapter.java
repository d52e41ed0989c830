/*
 * Stand-in for the support library's FragmentPagerAdapter: getItem(int) makes the page, getCount()
 * counts them, and a page is shown by putting its fragment into the pager.
 */
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    /** Puts the page's fragment into the pager, in place of the page shown before. */
    public void showPage(ViewGroup pager, int position) {
        // Replaces the page, where the library's adapter detaches and reattaches.
        fragmentManager.manager.beginTransaction().replace(pager.getId(), getItem(position)).commit();
    }
}
