package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.PurchasePackageResponse.PurchasePackage;
import com.evvotec.englisheveryday.features.purchase.PurchaseActionListener;

/**
 * Row of a subscription on a flash sale: its name, the usual price struck through, the sale
 * price and the sale's price per month or week. Tapping it asks to buy the sale subscription.
 * The views are found in onFinishInflate.
 */
public class PurchaseSaleOffForSubItemView extends RelativeLayout {

    private TextView nameView;
    private TextView oldPriceView;
    private TextView priceView;
    private TextView pricePerUnitView;

    public PurchaseSaleOffForSubItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(PurchasePackage item, final PurchaseActionListener listener) {
        final PurchasePackage sale = item.getFlashSalePackage();
        nameView.setText(item.getName(getContext()));
        oldPriceView.setText(item.getPrice());
        priceView.setText(sale.getPrice());
        pricePerUnitView.setText(sale.getPricePerUnit(getContext()));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPackageAction(sale);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = findViewById(R.id.name);
        oldPriceView = findViewById(R.id.old_price);
        oldPriceView.setPaintFlags(oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        priceView = findViewById(R.id.price);
        pricePerUnitView = findViewById(R.id.price_per_unit);
    }
}
