/*
 * Describes a topic row with a unique name, display name, color, order, thumbnail and a second
 * name, mapped by Gson. It also has two flags, favourite and editor's choice, that have no Gson
 * key. It extends RowItem, reports type 1 and supplies its display name as the TitleProvider
 * title. Parcelling writes the six mapped fields and then the two flags as single bytes, and the
 * Parcel constructor reads them back in that same order.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Topic extends RowItem implements Parcelable, TitleProvider {

    @SerializedName("uniqueName")
    private String uniqueName = "";

    @SerializedName("displayName")
    private String displayName = "";

    @SerializedName("color")
    private String color = "";

    @SerializedName("order")
    private int order = 0;

    @SerializedName("thumb")
    private String thumb = "";

    @SerializedName("viName")
    private String viName = "";

    public Topic() {

    }

    protected Topic(Parcel in) {
        uniqueName = in.readString();
        displayName = in.readString();
        color = in.readString();
        order = in.readInt();
        thumb = in.readString();
        viName = in.readString();
        // Each flag is stored as one byte, and any non-zero byte reads back as true.
        fav = in.readByte() != 0;
        isEditorChoice = in.readByte() != 0;
    }

    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    /**
     * Not annotated for Gson; it is set through setFav or restored from a parcel.
     */
    private boolean fav;

    private boolean isEditorChoice;

    public String getColor() {
        return color;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getOrder() {
        return order;
    }

    public String getThumb() {
        return thumb;
    }

    public String getViName() {
        return viName;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public boolean isEditorChoice() {
        return isEditorChoice;
    }

    public boolean isFav() {
        return fav;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Turning the flag on also overwrites thumb and displayName with fixed values, so getTitle
     * then returns that fixed name. Turning it off leaves both fields as they are and does not
     * bring back their earlier values.
     */
    public void setEditorChoice(boolean editorChoice) {
        isEditorChoice = editorChoice;
        if (editorChoice) {
            thumb = "http://api.learning-app.example:9090/share/icon/editor.png";
            displayName = "Biên dịch viên";
        }
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    @Override
    public int getType() {
        // Constant row type 1 for every Topic.
        return 1;
    }

    @Override
    public String getTitle() {
        return displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uniqueName);
        dest.writeString(displayName);
        dest.writeString(color);
        dest.writeInt(order);
        dest.writeString(thumb);
        dest.writeString(viName);
        dest.writeByte((byte) (fav ? 1 : 0));
        dest.writeByte((byte) (isEditorChoice ? 1 : 0));
    }
}
