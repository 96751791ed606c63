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
 * Row of a one-time package on a flash sale: its name, the usual price struck through and the
 * sale price. Tapping it asks to buy the sale package. The views are found in onFinishInflate.
 */
public class PurchaseSaleOffItemView extends RelativeLayout {

    private TextView nameView;
    private TextView oldPriceView;
    private TextView priceView;

    public PurchaseSaleOffItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(PurchasePackage item, final PurchaseActionListener listener) {
        final PurchasePackage sale = item.getFlashSalePackage();
        nameView.setText(item.getName(getContext()));
        oldPriceView.setText(item.getPrice());
        priceView.setText(sale.getPrice());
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
    }
}
