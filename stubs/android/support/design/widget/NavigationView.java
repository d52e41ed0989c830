/*
 * Stand-in for the design library's NavigationView: shows its headers, then one row for each
 * visible item of the menu given by its menu attribute; a tap on a row calls the listener.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class NavigationView extends LinearLayout {
    private final Menu menu;
    private OnNavigationItemSelectedListener listener;
    private int headerCount;

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        menu = new PopupMenu(context, this).getMenu();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("menu".equals(attrs.getAttributeName(i))) {
                new android.view.MenuInflater(context).inflate(attrs.getAttributeResourceValue(i, 0), menu);
            }
        }
        showItems();
    }

    public Menu getMenu() {
        return menu;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public View getHeaderView(int index) {
        return getChildAt(index);
    }

    /** Adds a header inflated from the layout, and shows the items as they are now. */
    public View inflateHeaderView(int layout) {
        View header = LayoutInflater.from(getContext()).inflate(layout, this, false);
        addView(header, headerCount++);
        showItems();
        return header;
    }

    public void removeHeaderView(View header) {
        removeView(header);
        headerCount--;
    }

    /**
     * Rows are rebuilt only by the constructor and inflateHeaderView, so later menu changes, such
     * as hiding an item, show only then. The library's NavigationView instead updates its list
     * whenever the menu changes.
     */
    private void showItems() {
        removeViews(headerCount, getChildCount() - headerCount);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setTextSize(18);
            row.setPadding(48, 32, 48, 32);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNavigationItemSelected(item);
                    }
                }
            });
            addView(row);
        }
    }
}
