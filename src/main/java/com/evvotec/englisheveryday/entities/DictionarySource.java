/*
 * Describes one dictionary source: its names, a URL format string, English and Vietnamese
 * descriptions, a thumbnail and an enabled flag. It can be passed through a Parcel and shows its
 * displayName wherever a TitleProvider is expected. The only constructor shown reads from a
 * Parcel, so other instances come from CREATOR or from code that builds them without it, and
 * setters then adjust fields.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class DictionarySource implements Parcelable, TitleProvider{

    private String uniqueName, displayName, formatUrl, desctEN, desctVN, thumb;
    private boolean enable;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uniqueName);
        dest.writeString(this.displayName);
        dest.writeString(this.formatUrl);
        dest.writeString(this.desctEN);
        dest.writeString(this.desctVN);
        dest.writeString(this.thumb);
        // The enabled flag is stored as byte 1 or 0, and the constructor treats any nonzero byte
        // as true.
        dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
    }

    /**
     * The reads mirror writeToParcel field for field, ending with the enable byte; adding a field
     * means adding it at the same position on both sides.
     */
    protected DictionarySource(Parcel in) {
        this.uniqueName = in.readString();
        this.displayName = in.readString();
        this.formatUrl = in.readString();
        this.desctEN = in.readString();
        this.desctVN = in.readString();
        this.thumb = in.readString();
        this.enable = in.readByte() != 0;
    }

    public static final Parcelable.Creator<DictionarySource> CREATOR = new Parcelable.Creator<DictionarySource>() {
        @Override
        public DictionarySource createFromParcel(Parcel source) {
            return new DictionarySource(source);
        }

        @Override
        public DictionarySource[] newArray(int size) {
            return new DictionarySource[size];
        }
    };

    public String getDesctEN() {
        return desctEN;
    }

    public String getDesctVN() {
        return desctVN;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFormatUrl() {
        return formatUrl;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setDesctEN(String desctEN) {
        this.desctEN = desctEN;
    }

    public void setDesctVN(String desctVN) {
        this.desctVN = desctVN;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setFormatUrl(String formatUrl) {
        this.formatUrl = formatUrl;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    /**
     * Satisfies TitleProvider by returning displayName, so the title changes whenever
     * setDisplayName is called and is null if that name was never set.
     */
    @Override
    public String getTitle() {
        return displayName;
    }
}
