/*
 * Shows a list of PurchaseItem entries as rows inflated from one layout, each row with a title, an
 * icon and a button carrying the item's description. ItemViewHolder finds a row's views once, and
 * onBindViewHolder fills them for a position. It also wires both the row and its button to report
 * the bound item to the ShopInteractionListener given at construction. The item keyed "buy_all"
 * gets its own look: green capitalised centred title, green-tinted button and a hidden icon.
 */
package view;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import today.app.a.amusicstrobe.R;
import today.app.musicstrobe.PurchaseList.PurchaseItem;

/**
 * {@link RecyclerView.Adapter} that can display a {@link PurchaseItem} and makes a call to the
 * {@link ShopFragment.ShopInteractionListener}.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {
    private static final String TAG = ItemAdapter.class.getSimpleName() + ": ";

    /**
     * Backs every position: getItemCount returns its size and onBindViewHolder reads index
     * position from it.
     */
    private final List<PurchaseItem> items;
    /**
     * May be null, in which case taps on a row do nothing because the click handler checks it
     * first.
     */
    final ShopFragment.ShopInteractionListener listener;

    public ItemAdapter(List<PurchaseItem> items, ShopFragment.ShopInteractionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // Stored on the holder so the click handler reports whichever item the holder shows at the
        // moment of the tap.
        holder.item = items.get(position);
        holder.nameText.setText(items.get(position).title);
        holder.iconImage.setImageDrawable(items.get(position).icon);
        String value = items.get(position).description;
        holder.priceButton.setText(value);

        // One handler serves both the row and the price button, so tapping either selects the same
        // item.
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onItemSelected(holder.item);
                }
            }
        };

        holder.rootView.setOnClickListener(itemClickListener);
        holder.priceButton.setOnClickListener(itemClickListener);

        // Chosen by key, not position, so the "buy_all" entry is highlighted wherever it sits in
        // the list; the MULTIPLY filter blends green into the button's existing background.
        if (holder.item.key.equals("buy_all")) {
            holder.nameText.setTextColor(holder.nameText.getResources().getColor(
                    R.color.green));
            holder.nameText.setAllCaps(true);
            holder.nameText.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.priceButton.getBackground().setColorFilter(
                    ContextCompat.getColor(holder.priceButton.getContext(), R.color.green), PorterDuff.Mode.MULTIPLY);
            holder.iconImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView nameText;
        public ImageView iconImage;
        public final Button priceButton;
        public PurchaseItem item;

        public ItemViewHolder(View view) {
            super(view);
            rootView = view;
            nameText = (TextView) view.findViewById(R.id.item_name);
            iconImage = (ImageView) view.findViewById(R.id.item_icon);
            priceButton = (Button) view.findViewById(R.id.item_price);
        }

        @Override
        public String toString() {
            // Appends the row's current title in single quotes to the default holder description.
            return super.toString() + " '" + nameText.getText() + "'";
        }
    }
}
