/*
 * Shows a sale countdown banner that opens PurchaseActivity when tapped. The constructor inflates
 * the layout into this view and keeps the hour, minute and second text views. updateCountdown then
 * fills those views and shows the container, while hide collapses it with GONE.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.karumi.dexter.R;
import com.evvotec.englisheveryday.features.purchase.PurchaseActivity;

import java.util.concurrent.TimeUnit;

public class SaleOffView extends RelativeLayout {
    private LayoutInflater inflater;
    private View rootView;
    private TextView hoursText, secondsText, minutesText;
    private View container;
    private android.content.Context context;

    public SaleOffView(android.content.Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        initViews();
    }

    public void hide() {
        if (container != null) container.setVisibility(View.GONE);
    }

    public void initViews() {
        // Because attachToRoot is true, inflate returns this view itself, and the layout's
        // children become its children.
        rootView = inflater.inflate(com.app4english.learnenglishwithnews.R.layout.layout_sale_off, this, true);
        container = rootView.findViewById(R.id.container);
        hoursText = rootView.findViewById(com.app4english.learnenglishwithnews.R.id.hours);
        minutesText = rootView.findViewById(com.app4english.learnenglishwithnews.R.id.minutes);
        secondsText = rootView.findViewById(com.app4english.learnenglishwithnews.R.id.second);
        // Uses the context passed to the constructor to start the purchase screen.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PurchaseActivity.class);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Splits the total into whole hours, leftover minutes and leftover seconds by subtracting the
     * larger units. For example, 3,725,000 ms gives 01, 02, 05. Hours are not wrapped, so 100
     * hours shows as 100.
     */
    public void updateCountdown(long milliseconds) {

        long hours = TimeUnit.MILLISECONDS.toHours(milliseconds);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds)
                - TimeUnit.HOURS.toMinutes(
                TimeUnit.MILLISECONDS.toHours(milliseconds));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds)
                - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(milliseconds));

        hoursText.setText(String.format("%02d", hours));
        minutesText.setText(String.format("%02d", minutes));
        secondsText.setText(String.format("%02d", seconds));
        // Shows the container again in case hide collapsed it.
        container.setVisibility(View.VISIBLE);
    }
}
