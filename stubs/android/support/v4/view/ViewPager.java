/*
 * Stand-in for the support library's ViewPager: shows the adapter's page fragment in itself, one
 * page at a time, and tells the listeners in mOnPageChangeListeners which page was selected.
 */
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

public class ViewPager extends FrameLayout {
    public List<OnPageChangeListener> mOnPageChangeListeners;
    private FragmentPagerAdapter adapter;

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setCurrentItem(int position) {
        // Notifies even for the page already shown, unlike the library.
        adapter.showPage(this, position);
        if (mOnPageChangeListeners != null) {
            for (OnPageChangeListener listener : mOnPageChangeListeners) {
                listener.onPageSelected(position);
            }
        }
    }
}
