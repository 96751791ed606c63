/*
 * Named group of books that Gson fills from JSON, including the nested books array, and that is
 * passed as a Parcelable. getTitle exposes displayName through TitleProvider. Equality and hashing
 * use uniqueName only, so two categories with the same uniqueName are equal whatever their display
 * names or book lists.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookCategories implements TitleProvider, Parcelable {

    @SerializedName("uniqueName")
    private String uniqueName = "";

    @SerializedName("displayName")
    private String displayName = "";

    /**
     * Stays null until set from the books key or setBookList; callers iterating it need a null
     * check.
     */
    @SerializedName("books")
    private List<Book> bookList = null;

    public BookCategories() {
    }

    protected BookCategories(Parcel in) {
        uniqueName = in.readString();
        displayName = in.readString();
        // Each entry is rebuilt through Book.CREATOR, mirroring writeTypedList in writeToParcel. A
        // null list written there comes back as null here.
        bookList = in.createTypedArrayList(Book.CREATOR);
    }


    public static final Creator<BookCategories> CREATOR = new Creator<BookCategories>() {
        @Override
        public BookCategories createFromParcel(Parcel in) {
            return new BookCategories(in);
        }

        @Override
        public BookCategories[] newArray(int size) {
            return new BookCategories[size];
        }
    };

    public List<Book> getBookList() {
        return bookList;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getTitle() {
        return displayName;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public void setBookList(List<Book> bookList) {
        this.bookList = bookList;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing uniqueName alone; a null uniqueName hashes to 0.
        return (this.uniqueName != null ? this.uniqueName.hashCode() : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof BookCategories))
            return false;

        BookCategories that = (BookCategories) o;

        // Example: categories with uniqueName "fiction" and display names "Fiction" and "Novels"
        // are equal; two with null uniqueName are also equal.
        return (this.uniqueName != null ? this.uniqueName.equals(that.uniqueName) : that.uniqueName == null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uniqueName);
        dest.writeString(displayName);
        dest.writeTypedList(bookList);
    }
}
