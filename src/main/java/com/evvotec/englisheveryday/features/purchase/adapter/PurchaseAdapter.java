/*
 * Lists purchase packages in a RecyclerView, using one of three row layouts chosen per item.
 * getItemViewType picks the type from the package's subscription and flash-sale flags, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder casts the row view by the same
 * type and binds the package together with the shared action listener. removePackage drops an item
 * and redraws the whole list.
 */
package com.evvotec.englisheveryday.features.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.PurchasePackageResponse.PurchasePackage;
import com.evvotec.englisheveryday.features.purchase.PurchaseActionListener;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.PurchaseNormalItemView;
import com.evvotec.englisheveryday.widgets.PurchaseSaleOffForSubItemView;
import com.evvotec.englisheveryday.widgets.PurchaseSaleOffItemView;

import java.util.List;

public class PurchaseAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * Held by reference; removePackage changes this same list.
     */
    private List<PurchasePackage> packages;
    private PurchaseActionListener listener;
    private LayoutInflater inflater;

    public PurchaseAdapter(Context context, List<PurchasePackage> packages, PurchaseActionListener listener) {
        // Created once from the constructor's context and used for every row type.
        inflater = LayoutInflater.from(context);
        this.packages = packages;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        PurchasePackage item = packages.get(position);
        // Switching on the holder's type keeps each cast matched to the layout inflated for it.
        // Any other type binds nothing.
        switch (holder.getItemViewType()) {
            case 0:
                PurchaseNormalItemView view = (PurchaseNormalItemView) holder.getView();
                view.bind(item, listener);
                break;

            case 1:
                PurchaseSaleOffForSubItemView view2 = (PurchaseSaleOffForSubItemView) holder.getView();
                view2.bind(item, listener);
                break;

            case 2:
                PurchaseSaleOffItemView view3 = (PurchaseSaleOffItemView) holder.getView();
                view3.bind(item, listener);
                break;
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new ItemViewHolder(inflater.inflate(R.layout.item_list_purchase, parent, false));
            case 1:
                return new ItemViewHolder(inflater.inflate(R.layout.item_sale_off_purchase_for_sub, parent, false));
            case 2:
                return new ItemViewHolder(inflater.inflate(R.layout.item_sale_off_purchase, parent, false));
        }
        // Fallback for an unknown type: a blank plain View that onBindViewHolder never casts.
        return new ItemViewHolder(new View(parent.getContext()));
    }

    public void removePackage(PurchasePackage item) {
        // Removal matches by the package's equals. If nothing matches, the list stays the same,
        // but every row is still rebound.
        packages.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return packages == null ? 0 : packages.size();
    }

    // 0: normal package, 1: subscription on flash sale, 2: one-time package on flash sale
    @Override
    public int getItemViewType(int position) {
        // Worked cases: a subscription with a flash sale gives 1, a one-time package with a flash
        // sale gives 2, and any package without a flash sale gives 0. A null list or null item
        // also gives 2.
        if (packages == null) {
            return 2;
        }
        PurchasePackage item = packages.get(position);
        if (item == null) {
            return 2;
        } else if (!item.isSubscription() && item.hasFlashSale()) {
            return 2;
        } else if (item.isSubscription() && item.hasFlashSale()) {
            return 1;
        }

        return 0;
    }
}
