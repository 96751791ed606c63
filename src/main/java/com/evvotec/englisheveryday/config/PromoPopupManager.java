/*
 * Decides whether a flash-sale promo is shown and drives its countdown. The state lives in public
 * static flags set elsewhere and in the sale end time stored in AppPreferences. shouldShow and
 * updateVisibility test the same conditions, and updateVisibility also posts AdsCheckEvent and
 * starts a CountDownTimer that updates the shared SaleOffView every second. scheduleNext restarts
 * an expired sale for a configured number of hours, up to a configured count. dismiss removes the
 * view and calls the registered listener.
 */
package com.evvotec.englisheveryday.config;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.ViewGroup;

import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.events.AdsCheckEvent;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.widgets.SaleOffView;

import org.greenrobot.eventbus.EventBus;

public class PromoPopupManager {

    private static PromoPopupManager instance;
    /**
     * Static, so the same view is reused by every caller; dismiss sets it to null, and
     * getPopupView then builds a new one.
     */
    private static SaleOffView popupView;

    /**
     * Also read by both book adapters for the free badge. Here it is only ever switched on, once
     * sessionCount passes 128.
     */
    public static boolean promoVisible;

    public static boolean sessionActive;
    public static boolean configEnabled;
    public static boolean promoEnabled;
    public static boolean userEligible;
    public static int sessionCount;

    private CountDownTimer countdownTimer;
    private DismissListener dismissListener;

    private PromoPopupManager() {
    }

    public interface DismissListener {
        void onDismiss();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private void notifyDismissed() {
        // Reads the field once into a local, so the null check and the call use the same listener.
        DismissListener listener = this.dismissListener;
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public static PromoPopupManager getInstance() {
        // Created lazily on the first call and kept for the life of the process.
        if (instance == null) {
            instance = new PromoPopupManager();
        }
        return instance;
    }

    private void startCountdown(long milis) {
        // With no view there is nothing to update, so no timer starts until getPopupView has been
        // called.
        if (popupView == null) {
            return;
        }
        // A negative time cancels any running timer and shows that value once, without starting a
        // new timer.
        if (milis < 0) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            popupView.updateCountdown(milis);
            return;
        }

        // Cancels the old timer so that two timers never update the same view.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        // Ticks every 1000 ms; for example, 90000 ms gives about 90 updates, and then onFinish
        // dismisses the popup.
        countdownTimer = new CountDownTimer(milis, 1000) {
            @Override
            public void onTick(long countdownTime) {
                popupView.updateCountdown(countdownTime);
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        countdownTimer.start();
    }

    public SaleOffView getPopupView(Context context) {
        // A view can have only one parent, so it is detached before being returned for adding
        // somewhere new.
        if (popupView == null) {
            popupView = new SaleOffView(context);
        } else if (popupView.getParent() != null) {
            ((ViewGroup) popupView.getParent()).removeView(popupView);
        }
        return popupView;
    }

    public boolean shouldShow() {
        long currentTime = System.currentTimeMillis();
        long endTime = AppPreferences.getInstance().getFlashSaleTime();
        long countdownTime = endTime - currentTime;
        // A side effect of this check is that promoVisible is switched on permanently once
        // sessionCount passes 128.
        if (!promoVisible && PromoPopupManager.sessionCount > 128) {
            promoVisible = true;
        }

        // Every condition must hold. countdownTime > 0 means the stored end time is still in the
        // future; for example, an end time 5 minutes away gives 300000.
        return configEnabled && promoVisible && promoEnabled && !AppPreferences.getInstance().hasProLifeTime() && userEligible && sessionActive && countdownTime > 0;
    }


    public void dismiss() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // The view is set to null only if it was attached; a detached view is kept and reused.
        if (popupView != null && popupView.getParent() != null) {
            ((ViewGroup) popupView.getParent()).removeView(popupView);
            popupView = null;
        }
        // The listener is called even when no popup was showing.
        notifyDismissed();
    }

    public void scheduleNext() {
        if (!RemoteConfigManager.getInstance().isEnableReactiveSaleWhenShowDialogBuy()) return;
        // The check uses >, so a restart is still allowed when the stored count equals the
        // maximum.
        if (AppPreferences.getInstance().getNumberReactiveSale() > RemoteConfigManager.getInstance().getAndroidMaxTimeReactiveSale())
            return;
        // A restart happens only once the previous sale has ended, with its end time now or in the
        // past.
        if (AppPreferences.getInstance().getFlashSaleTime() - System.currentTimeMillis() <= 0) {
            // Reset flash sale
            long flashSaleTime = System.currentTimeMillis() + (RemoteConfigManager.getInstance().getAndroidFlashSaleDuration() * 60 * 60 * 1000); // duration is in hours
            AppPreferences.getInstance().setFlashSaleTime(flashSaleTime);
            // Runs before the restart count is incremented, using the new end time just stored.
            updateVisibility();

            // Count number reactive sale
            AppPreferences.getInstance().incrementNumberReactiveSale();
        }
    }

    public void updateVisibility() {
        long currentTime = System.currentTimeMillis();
        long endTime = AppPreferences.getInstance().getFlashSaleTime();
        long countdownTime = endTime - currentTime;
        if (!promoVisible && PromoPopupManager.sessionCount > 128) {
            promoVisible = true;
        }

        if (configEnabled
                && promoVisible
                && promoEnabled
                && userEligible
                && !AppPreferences.getInstance().hasProLifeTime()
                && sessionActive
                && countdownTime > 0) {
            // Runs on every visible update, not only the first one.
            EventBus.getDefault().post(new AdsCheckEvent());

            // A stored value below zero is treated as not yet set, so the first-open time is
            // recorded only once.
            if (AppPreferences.getInstance().getFirstTimeOpenApp() < 0) {
                AppPreferences.getInstance().setFirstTimeOpenApp(System.currentTimeMillis());
            }

            // countdownTime is positive here, so this always takes the timer path in
            // startCountdown.
            startCountdown(countdownTime);

        } else if (popupView != null) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            popupView.hide();
            notifyDismissed();
        }
    }
}
