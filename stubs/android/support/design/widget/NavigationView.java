/*
 * Stand-in for the design library's NavigationView: shows its headers, then one row for each
 * visible item of the menu given by its menu attribute; a tap on a row calls the listener a_2.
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
    private a_2 listener;
    private int headerCount;

    /** Hears a tap on a menu item. */
    public interface a_2 {
        boolean a(MenuItem item);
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

    public void setNavigationItemSelectedListener(a_2 listener) {
        this.listener = listener;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    /** The first header. */
    public View getHeaderView$7529eef0() {
        return getChildAt(0);
    }

    /** Adds a header inflated from the layout, and shows the items as they are now. */
    public View a(int layout) {
        View header = LayoutInflater.from(getContext()).inflate(layout, this, false);
        addView(header, headerCount++);
        showItems();
        return header;
    }

    /** Removes a header. */
    public void a(View header) {
        removeView(header);
        headerCount--;
    }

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
                        listener.a(item);
                    }
                }
            });
            addView(row);
        }
    }
}
