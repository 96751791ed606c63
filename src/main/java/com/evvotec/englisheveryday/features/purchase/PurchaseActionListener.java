/*
 * Callbacks that receive a purchase package, one for a click on it and one for its action;
 * PurchaseAdapter passes it to each bound row.
 */
package com.evvotec.englisheveryday.features.purchase;

import com.evvotec.englisheveryday.entities.PurchasePackageResponse;

public interface PurchaseActionListener {
    void onPackageClick(PurchasePackageResponse.PurchasePackage purchasePackage);
    void onPackageAction(PurchasePackageResponse.PurchasePackage purchasePackage);
}
