package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.PurchasePackageResponse.PurchasePackage;
import com.evvotec.englisheveryday.features.purchase.PurchaseActionListener;

/**
 * Row of a package without a sale: its name, price and price per month or week. Tapping it asks
 * to buy the package. The views are found in onFinishInflate.
 */
public class PurchaseNormalItemView extends RelativeLayout {

    private TextView nameView;
    private TextView priceView;
    private TextView pricePerUnitView;

    public PurchaseNormalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(final PurchasePackage item, final PurchaseActionListener listener) {
        nameView.setText(item.getName(getContext()));
        priceView.setText(item.getPrice());
        pricePerUnitView.setText(item.getPricePerUnit(getContext()));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPackageAction(item);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = findViewById(R.id.name);
        priceView = findViewById(R.id.price);
        pricePerUnitView = findViewById(R.id.price_per_unit);
    }
}
