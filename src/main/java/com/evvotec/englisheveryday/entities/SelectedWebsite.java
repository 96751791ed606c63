/*
 * Describes a selected news source built from a website category and an optional newspaper, as a
 * SelectedSource subtype. getColor, getMsgFairUse and getTitle derive their values from the
 * newspaper, the app locale and the category, and each falls back to a fixed value when its source
 * is missing. The object is parceled through CREATOR, with the constructor and writeToParcel
 * sharing one field order.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvotec.englisheveryday.analytics.AppPreferences;

public class SelectedWebsite extends SelectedSource {

    private WebsiteCategories category;

    private NewsPaper newsPaper;

    private boolean isPodCasts;

    private boolean isAllItem;

    private String websites;

    private String imgCover;

    public SelectedWebsite() {
    }

    /**
     * Reads two parcelables, two flag bytes and two strings, in exactly the order writeToParcel
     * writes them.
     */
    protected SelectedWebsite(Parcel in) {
        category = in.readParcelable(WebsiteCategories.class.getClassLoader());
        newsPaper = in.readParcelable(NewsPaper.class.getClassLoader());
        isAllItem = in.readByte() != 0;
        isPodCasts = in.readByte() != 0;
        websites = in.readString();
        imgCover = in.readString();
    }

    public static final Creator<SelectedWebsite> CREATOR = new Creator<SelectedWebsite>() {
        @Override
        public SelectedWebsite createFromParcel(Parcel in) {
            return new SelectedWebsite(in);
        }

        @Override
        public SelectedWebsite[] newArray(int size) {
            return new SelectedWebsite[size];
        }
    };

    public WebsiteCategories getCategory() {
        return category;
    }

    @Override
    public String getColor() {
        // Falls back to a fixed hex color string when no newspaper is set.
        return newsPaper != null ? newsPaper.getColor() : "#81C784";
    }

    public String getImgCover() {
        return imgCover;
    }

    @Override
    public String getMsgFairUse() {
        // Returns empty without a newspaper. Otherwise the AppPreferences locale check chooses the
        // Vietnamese or the English disclaimer.
        if (newsPaper == null) {
            return "";
        }
        return AppPreferences.getInstance().isVietnameseLocale() ? newsPaper.getVnFairuseDisclaimer() : newsPaper.getEnFairUseDisclaimer();
    }

    public NewsPaper getNewsPaper() {
        return newsPaper;
    }

    @Override
    public String getTitle() {

        // The all-items flag takes precedence over any category. With neither set, the title is
        // empty.
        if (isAllItem) {
            return "All News";
        }

        return category != null ? category.getDisplayName() : "";
    }

    public String getWebsites() {
        return websites;
    }

    public boolean isAllItem() {
        return isAllItem;
    }

    public boolean isPodCasts() {
        return isPodCasts;
    }

    public void setAllItem(boolean allItem) {
        isAllItem = allItem;
    }

    public void setCategory(WebsiteCategories category) {
        this.category = category;
    }

    public void setImgCover(String imgCover) {
        this.imgCover = imgCover;
    }

    public void setNewsPaper(NewsPaper newsPaper) {
        this.newsPaper = newsPaper;
    }

    public void setPodCasts(boolean podCasts) {
        isPodCasts = podCasts;
    }

    public void setWebsites(String websites) {
        this.websites = websites;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(category, flags);
        dest.writeParcelable(newsPaper, flags);
        dest.writeByte((byte) (isAllItem ? 1 : 0));
        dest.writeByte((byte) (isPodCasts ? 1 : 0));
        dest.writeString(websites);
        dest.writeString(imgCover);
    }
}
