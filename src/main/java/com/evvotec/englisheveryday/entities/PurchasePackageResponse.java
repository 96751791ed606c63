/*
 * Models a JSON response that carries a list of purchasable packages, and turns each package's
 * store details and price numbers into display text. Gson fills the JSON-mapped fields. Currency,
 * price and intro-price fields are set through setters, and the store SkuDetails can be set with
 * setSkuDetails. getName, getPricePerUnit and toIntroPriceInfo read those fields, and getName
 * falls back to toString(Context) for packages that are not subscriptions. Packages move between
 * Android components as Parcelables, and a package may nest another package as its flash-sale
 * variant.
 */
package com.evvotec.englisheveryday.entities;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.billingclient.api.SkuDetails;
import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.utils.common.CommonUtils;

import java.util.Collections;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class PurchasePackageResponse extends BaseResponse {

    /**
     * Gson leaves this null when the JSON has no "data" key.
     */
    @SerializedName("data")
    private PurchaseData data;

    public PurchaseData getData() {
        return data;
    }

    /**
     * Declared non-static, so each instance belongs to an enclosing response object.
     */
    public class PurchaseData {

        @SerializedName("transactionPackages")
        private List<PurchasePackage> purchasePackages = Collections.emptyList();

        public List<PurchasePackage> getPurchasePackages() {
            return purchasePackages;
        }
    }

    /**
     * One purchasable package. The JSON supplies the sku, day count, flags, SkuDetails and an
     * optional flash-sale package, and the price and currency fields are filled by setters.
     */
    public static class PurchasePackage implements Parcelable {

        @SerializedName("amountOfDays")
        private String amountOfDays;

        @SerializedName("sku")
        private String sku;

        @SerializedName("lifeTime")
        private boolean lifeTime;

        @SerializedName("subscription")
        private boolean subscription;

        @SerializedName("SkuDetails")
        private SkuDetails skuDetails;

        /**
         * A non-null value makes hasFlashSale return true, and the nested package is parceled
         * together with this one.
         */
        @SerializedName("flashSalePackage")
        private PurchasePackage flashSalePackage;

        /**
         * Prices are held in micros, millionths of a currency unit. The display methods divide by
         * 1000f * 1000f, so 49,000,000 is shown as 49.
         */
        private float introPriceAmountMicros;

        private float priceAmountMicros;

        private String currencySymbol;

        private String price;

        private String lifeTimeInfo;

        public PurchasePackage() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. skuDetails is not read, so
         * a rebuilt package has null SkuDetails, and its getName and getPricePerUnit return empty
         * strings.
         */
        protected PurchasePackage(Parcel in) {
            sku = in.readString();
            amountOfDays = in.readString();
            currencySymbol = in.readString();
            lifeTime = in.readByte() != 0;
            subscription = in.readByte() != 0;
            flashSalePackage = in.readParcelable(PurchasePackage.class.getClassLoader());
            lifeTimeInfo = in.readString();
            price = in.readString();
            priceAmountMicros = in.readFloat();
            introPriceAmountMicros = in.readFloat();
        }

        public String getAmountOfDays() {
            return amountOfDays;
        }

        public String getCurrencySymbol() {
            return currencySymbol;
        }

        public PurchasePackage getFlashSalePackage() {
            return flashSalePackage;
        }

        public float getIntroPriceAmountMicros() {
            return introPriceAmountMicros;
        }

        public String getLifeTimeInfo() {
            return lifeTimeInfo;
        }

        /**
         * Builds a display name. It is empty without SkuDetails and is the lifetime label for
         * lifetime packages. For subscriptions it is a week, month or year label taken from the
         * billing period, and for anything else it is toString(context).
         */
        public String getName(Context context) {
            String name = "";

            // This check runs before the lifetime check, so even a lifetime package gets an empty
            // name until SkuDetails is set.
            if (skuDetails == null) {
                return name;
            }

            if (isLifeTime()) {
                return context.getString(R.string.package_lifetime);
            }

            if (isSubscription()) {
                String period = skuDetails.getSubscriptionPeriod();

                // Strips the letters from an ISO 8601 period to leave the count: P3M leaves "3"
                // and P1W leaves "1".
                period = period.replace("P", "");
                period = period.replace("W", "");
                period = period.replace("M", "");
                period = period.replace("Y", "");

                // Stays 1 when nothing is left after stripping or when the remaining text does not
                // parse as an int.
                int periodInt = 1;
                if (!TextUtils.isEmpty(period)) {

                    try {
                        periodInt = Integer.parseInt(period);

                    } catch (NumberFormatException ignore) {
                    }
                }

                // Week is tested first, then month, then year. P3M gives "3" followed by the
                // title_sub_month text, and P1M gives the single-month string. Every yearly period
                // gives the same year string, whatever its count.
                if (skuDetails.getSubscriptionPeriod().contains("W")) {
                    name = periodInt > 1 ? periodInt + context.getString(R.string.title_num_week) : context.getString(R.string.title_sub_week);
                } else if (skuDetails.getSubscriptionPeriod().contains("M")) {
                    name = periodInt > 1 ? periodInt + context.getString(R.string.title_sub_month) : context.getString(R.string.title_sub_one_month);
                } else if (skuDetails.getSubscriptionPeriod().contains("Y")) {
                    name = context.getString(R.string.title_sub_year);
                }

            } else {
                name = this.toString(context);
            }

            return name;
        }

        public String getPrice() {
            return price;
        }

        public float getPriceAmountMicros() {
            return priceAmountMicros;
        }

        /**
         * Computes a per-week or per-month price and returns it as text. It divides the intro
         * price (when positive) or the regular price by the period count and by one million, then
         * truncates to int. The result is empty without SkuDetails, and also for weekly or monthly
         * periods of a single unit.
         */
        public String getPricePerUnit(Context context) {

            String unitPriceInfo = "";

            if (skuDetails == null) {
                return unitPriceInfo;
            }

            String period = skuDetails.getSubscriptionPeriod();

            period = period.replace("P", "");
            period = period.replace("W", "");
            period = period.replace("M", "");
            period = period.replace("Y", "");

            int periodInt = 1;
            if (!TextUtils.isEmpty(period)) {

                try {
                    periodInt = Integer.parseInt(period);

                } catch (NumberFormatException ignore) {
                }
            }

            // The intro price is used whenever it is above zero.
            float price = introPriceAmountMicros > 0 ? introPriceAmountMicros : priceAmountMicros;

            // Example: P3M at 300,000,000 micros gives 300000000 / 3 / 1000000 = 100. That is
            // shown as the currency symbol, 100 and the per-month suffix.
            if (skuDetails.getSubscriptionPeriod().contains("W")) {

                if (periodInt > 1) {
                    unitPriceInfo = currencySymbol +
                            CommonUtils.formatThousands((int) ((price / periodInt) / (1000f * 1000f))) +
                            context.getString(R.string.sub_week);
                }

            } else if (skuDetails.getSubscriptionPeriod().contains("M")) {

                if (periodInt > 1) {
                    unitPriceInfo = currencySymbol +
                            CommonUtils.formatThousands((int) ((price / periodInt) / (1000f * 1000f))) +
                            context.getString(R.string.sub_month);
                }

            } else if (skuDetails.getSubscriptionPeriod().contains("Y")) {
                // Yearly prices are spread over 12 months and then over the year count. P1Y at
                // 1,200,000,000 micros gives 100 per month, and P2Y at the same price gives 50.
                unitPriceInfo = currencySymbol +
                        CommonUtils.formatThousands((int) ((price / 12) / periodInt / (1000f * 1000f))) +
                        context.getString(R.string.sub_month);
            }

            return unitPriceInfo;
        }

        public String getSku() {
            return sku;
        }

        public SkuDetails getSkuDetails() {
            return skuDetails;
        }

        public boolean hasFlashSale() {
            return flashSalePackage != null;
        }

        public boolean isLifeTime() {
            return lifeTime;
        }

        public boolean isSubscription() {
            return subscription;
        }

        public void setAmountOfDays(String amountOfDays) {
            this.amountOfDays = amountOfDays;
        }

        public void setCurrencySymbol(String currencySymbol) {
            this.currencySymbol = currencySymbol;
        }

        public void setFlashSalePackage(PurchasePackage flashSalePackage) {
            this.flashSalePackage = flashSalePackage;
        }

        public void setIntroPriceAmountMicros(float introPriceAmountMicros) {
            this.introPriceAmountMicros = introPriceAmountMicros;
        }

        public void setLifeTime(boolean lifeTime) {
            this.lifeTime = lifeTime;
        }

        public void setLifeTimeInfo(String lifeTimeInfo) {
            this.lifeTimeInfo = lifeTimeInfo;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setPriceAmountMicros(float priceAmountMicros) {
            this.priceAmountMicros = priceAmountMicros;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public void setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
        }

        public void setSubscription(boolean subscription) {
            this.subscription = subscription;
        }

        /**
         * Example: 49,000,000 micros becomes the currency symbol followed by formatThousands(49).
         * An intro price of zero or below gives an empty string.
         */
        public String toIntroPriceInfo() {
            return introPriceAmountMicros > 0 ? currencySymbol + CommonUtils.formatThousands((int) (introPriceAmountMicros / (1000f * 1000f))) : "";
        }

        /**
         * Describes the package length from amountOfDays. It returns empty if the price or day
         * count is empty, and the price plus the lifetime label for lifetime packages. Otherwise
         * it returns whole years, months or days. amountOfDays must hold a plain integer, or
         * parseInt throws NumberFormatException.
         */
        public String toString(Context context) {
            if (TextUtils.isEmpty(price) || TextUtils.isEmpty(amountOfDays)) {
                return "";
            }

            if (isLifeTime()) {
                return price + "/" + context.getResources().getString(R.string.package_lifetime);
            }

            int days = Integer.parseInt(amountOfDays);

            int value;
            // Integer division drops remainders. 730 gives 2 with the plural years string, 400
            // gives 1 year, 90 gives 3 months and 45 gives 1 month. A count of 30 or fewer, such
            // as 30, stays in days.
            if (days >= 365) {

                value = days / 365;

                if (value > 1) {
                    return value + " " + context.getString(R.string.purchase_years);
                }
                return value + " " + context.getString(R.string.purchase_year);

            } else if (days > 30) {

                value = days / 30;

                if (value > 1) {
                    return value + " " + context.getString(R.string.purchase_months);
                }
                return value + " " + context.getString(R.string.purchase_month);

            } else {

                value = days;

                return value + " " + context.getString(R.string.purchase_day);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(sku);
            parcel.writeString(amountOfDays);
            parcel.writeString(currencySymbol);
            parcel.writeByte((byte) (lifeTime ? 1 : 0));
            parcel.writeByte((byte) (subscription ? 1 : 0));
            parcel.writeParcelable(flashSalePackage, i);
            parcel.writeString(lifeTimeInfo);
            parcel.writeString(price);
            parcel.writeFloat(priceAmountMicros);
            parcel.writeFloat(introPriceAmountMicros);
        }

    }
}
