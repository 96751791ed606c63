package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The PRO entitlement as stored (as JSON) in the preferences: the time the purchased package
 * expires, in epoch milliseconds. A purchase is in force only until that time.
 */
public class PurchaseConfig {

    public enum PurchaseStatus {
        /** No expiry time is known. */
        NONE,
        /** The expiry time is still ahead. */
        ACTIVE,
        /** The expiry time has passed. */
        EXPIRED
    }

    @SerializedName("packageExpiredTime")
    private Long packageExpiredTime;

    /**
     * Null when no expiry time is known.
     */
    public Long getPackageExpiredTime() {
        return packageExpiredTime;
    }

    /**
     * Takes the expiry as the text of an epoch-millisecond number, as the server and push
     * messages send it. Text that is not such a number (null or "" included) leaves no expiry
     * time.
     */
    public void setPackageExpiredTime(String packageExpiredTime) {
        this.packageExpiredTime = null;
        if (packageExpiredTime != null) {
            try {
                this.packageExpiredTime = Long.parseLong(packageExpiredTime.trim());
            } catch (NumberFormatException e) {
                // stays null
            }
        }
    }

    public PurchaseStatus purchaseStatus() {
        if (packageExpiredTime == null || packageExpiredTime == 0) {
            return PurchaseStatus.NONE;
        }
        return packageExpiredTime > System.currentTimeMillis() ? PurchaseStatus.ACTIVE : PurchaseStatus.EXPIRED;
    }

    /**
     * True only while the expiry time is ahead.
     */
    public boolean isPurchased() {
        return purchaseStatus() == PurchaseStatus.ACTIVE;
    }
}
