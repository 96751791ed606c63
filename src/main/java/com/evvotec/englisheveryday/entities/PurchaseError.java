/*
 * Keeps what a later verification call needs: the signature, the original purchase JSON, the
 * purchase token, an old purchase token and the subType flag. The constructor sets all five fields
 * once, and they are only read afterwards.
 */
package com.evvotec.englisheveryday.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A purchase whose verification has not yet succeeded, stored as JSON in the preferences so that
 * the verification can be sent again.
 */
public class PurchaseError {

    /**
     * Gson fills these fields by their SerializedName keys. Renaming a key makes entries stored
     * earlier lose that value.
     */
    @SerializedName("signature")
    private String signature;
    @SerializedName("originalJson")
    private String originalJson;
    @SerializedName("purchaseToken")
    private String purchaseToken;
    @SerializedName("oldPurchaseToken")
    private String oldPurchaseToken;
    @SerializedName("subType")
    private boolean subType;

    public PurchaseError(String signature, String originalJson, String purchaseToken, String oldPurchaseToken, boolean subType) {
        this.signature = signature;
        this.originalJson = originalJson;
        this.purchaseToken = purchaseToken;
        this.oldPurchaseToken = oldPurchaseToken;
        this.subType = subType;
    }

    public String getSignature() {
        return signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOldPurchaseToken() {
        return oldPurchaseToken;
    }

    public boolean isSubType() {
        return subType;
    }
}
