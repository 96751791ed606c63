/*
 * Describes a vocabulary pack that may contain nested packs, read from JSON through Gson names and
 * moved between components as a Parcelable. The tree is held in vocabularyCollections, and both
 * parceling and the child check walk that list, so a pack and all its sub-packs travel in one
 * parcel. getDisplayName chooses between the English and Vietnamese names based on the app's
 * locale preference.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VocabPack implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("displayName")
    private String displayName;
    @SerializedName("icon")
    private String icon;
    @SerializedName("hasChildrens")
    private boolean hasChildrens;
    @SerializedName("downloaded")
    private boolean downloaded;
    @SerializedName("belongTeacher")
    private boolean belongTeacher;
    @SerializedName("vocabularyCollections")
    private List<VocabPack> vocabularyCollections;
    @SerializedName("parentId")
    private String parentId;
    @SerializedName("vietName")
    private String vietName;

    public VocabPack() {
    }

    /**
     * Fields come back in the order writeToParcel wrote them. Nested packs are rebuilt recursively
     * with this class's own CREATOR, and a list written as null comes back as null.
     */
    protected VocabPack(Parcel in) {
        id = in.readString();
        displayName = in.readString();
        icon = in.readString();
        hasChildrens = in.readByte() != 0;
        downloaded = in.readByte() != 0;
        belongTeacher = in.readByte() != 0;
        vocabularyCollections = in.createTypedArrayList(CREATOR);
        parentId = in.readString();
        vietName = in.readString();
    }

    public static final Creator<VocabPack> CREATOR = new Creator<VocabPack>() {
        @Override
        public VocabPack createFromParcel(Parcel in) {
            return new VocabPack(in);
        }

        @Override
        public VocabPack[] newArray(int size) {
            return new VocabPack[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns vietName only when the app preferences report a Vietnamese locale and vietName is
     * non-empty. Otherwise it returns displayName, so a Vietnamese locale with an empty vietName
     * still yields displayName.
     */
    public String getDisplayName() {
        if (AppPreferences.getInstance().isVietnameseLocale() && !TextUtils.isEmpty(vietName)) {
            return vietName;
        } else {
            return displayName;
        }
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * True if the hasChildrens flag from the data is set or at least one nested pack is loaded. A
     * pack with the flag false but two children still reports true, while isHasChildrens returns
     * only the raw flag.
     */
    public boolean hasChildrens() {
        if (hasChildrens) {
            return true;
        } else if (vocabularyCollections != null && vocabularyCollections.size() > 0) {
            return true;
        }
        return false;
    }

    public boolean isHasChildrens() {
        return hasChildrens;
    }

    public void setHasChildrens(boolean hasChildrens) {
        this.hasChildrens = hasChildrens;
    }

    public boolean isBelongTeacher() {
        return belongTeacher;
    }

    public List<VocabPack> getVocabularyCollections() {
        return vocabularyCollections;
    }

    public void setVocabularyCollections(List<VocabPack> vocabularyCollections) {
        this.vocabularyCollections = vocabularyCollections;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getVietName() {
        return vietName;
    }

    public void setVietName(String vietName) {
        this.vietName = vietName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(displayName);
        dest.writeString(icon);
        dest.writeByte((byte) (hasChildrens ? 1 : 0));
        dest.writeByte((byte) (downloaded ? 1 : 0));
        dest.writeByte((byte) (belongTeacher ? 1 : 0));
        dest.writeTypedList(vocabularyCollections);
        dest.writeString(parentId);
        dest.writeString(vietName);
    }
}
