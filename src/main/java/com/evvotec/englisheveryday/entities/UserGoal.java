/*
 * Models a goal node with an id, vi and en texts, and a nested list of child goals, all read by
 * Gson under id, vi, en and items. isChild, parentId and isExpanded have no Gson key; callers set
 * them to mark the node's place and expanded state in a tree, and isExpanded starts as true. The
 * Parcel constructor and writeToParcel walk the fields in the same order, recursing into child
 * goals through CREATOR.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserGoal implements Parcelable {
    @SerializedName("id")
    private String id = "";
    @SerializedName("vi")
    private String vi = "";
    @SerializedName("en")
    private String en = "";
    private boolean isChild;
    private boolean hasChild;
    private String parentId;
    private boolean isExpanded = true;
    @SerializedName("items")
    private List<UserGoal> items;

    public UserGoal() {
    }

    protected UserGoal(Parcel in) {
        id = in.readString();
        vi = in.readString();
        en = in.readString();
        // The children are read right after en and before the flags, matching writeToParcel. Each
        // child is rebuilt by this same constructor.
        items = in.createTypedArrayList(UserGoal.CREATOR);
        isChild = in.readByte() != 0;
        hasChild = in.readByte() != 0;
        parentId = in.readString();
        isExpanded = in.readByte() != 0;
    }

    public static final Creator<UserGoal> CREATOR = new Creator<UserGoal>() {
        @Override
        public UserGoal createFromParcel(Parcel in) {
            return new UserGoal(in);
        }

        @Override
        public UserGoal[] newArray(int size) {
            return new UserGoal[size];
        }
    };

    public String getEn() {
        return en;
    }

    public String getId() {
        return id;
    }

    public List<UserGoal> getItems() {
        return items;
    }

    public String getParentId() {
        return parentId;
    }

    public String getVi() {
        return vi;
    }

    /**
     * Derived from items rather than from the hasChild field: a null or empty list gives false,
     * and one or more entries gives true.
     */
    public boolean hasChild() {
        return items != null && items.size() > 0;
    }

    public boolean isChild() {
        return isChild;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setChild(boolean child) {
        isChild = child;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItems(List<UserGoal> items) {
        this.items = items;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setVi(String vi) {
        this.vi = vi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(vi);
        dest.writeString(en);
        dest.writeTypedList(items);
        dest.writeByte((byte) (isChild ? 1 : 0));
        // The stored hasChild field is parcelled as it is and does not depend on the items list
        // that hasChild() checks.
        dest.writeByte((byte) (hasChild ? 1 : 0));
        dest.writeString(parentId);
        dest.writeByte((byte) (isExpanded ? 1 : 0));
    }
}
