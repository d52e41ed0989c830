/*
 * Stand-in for the support library's ViewPager: shows the adapter's page fragment in itself, one
 * page at a time, and tells the listeners in d which page was selected.
 */
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.r;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

public class ViewPager extends FrameLayout {
    /** The page listeners. */
    public List<e> d;
    private r adapter;

    /** Page listener: a(int) is called with the selected page. */
    public interface e {
        void a(int position);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(r adapter) {
        this.adapter = adapter;
    }

    public void setCurrentItem(int position) {
        adapter.showPage(this, position);
        if (d != null) {
            for (e listener : d) {
                listener.a(position);
            }
        }
    }
}
