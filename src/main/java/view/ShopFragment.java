/*
 * Lists the purchases from PurchaseList in a RecyclerView through ItemAdapter, as a vertical list
 * for one column or as a grid for more. The hosting activity must implement
 * ShopInteractionListener; onAttach takes it from the context and throws otherwise. It is handed
 * to the adapter, so selecting an item calls back into the activity. Each resume sends a screen
 * view to Analytics.
 */
package view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import today.app.a.amusicstrobe.R;
import today.app.musicstrobe.Analytics;
import today.app.musicstrobe.PurchaseList;

/**
 * A fragment representing a list of the available in-app purchases.
 */
public class ShopFragment extends Fragment {
    private static final String TAG = ShopFragment.class.getSimpleName() + ": ";
    /**
     * Private and not changed in this class, so the linear layout branch is taken; a value above 1
     * would give a grid with that many columns.
     */
    private int columns = 1;
    private ShopInteractionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);

        // Set the adapter
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.fragment_shop_item_list);
        // If the layout has no view with this id, the view is returned without a list.
        if (recyclerView != null) {
            Context context = view.getContext();
            if (columns <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columns));
            }
            // onAttach has already set the listener by now; the adapter keeps the reference it was
            // given, even after onDetach clears this field.
            recyclerView.setAdapter(new ItemAdapter(PurchaseList.getItems(), listener));
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the interface fails at once instead of at
        // the first tap.
        if (context instanceof ShopInteractionListener) {
            listener = (ShopInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentShopInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        Analytics.sendScreen("Fragment " + getString(R.string.tag_fragment_shop));
        super.onResume();
    }

    /**
     * Must be implemented by the activity that contains this fragment
     * to be told which shop item was selected.
     */
    public interface ShopInteractionListener {
        /**
         * Called by ItemAdapter with the item whose row or price button was tapped.
         */
        void onItemSelected(PurchaseList.PurchaseItem item);
    }

}
