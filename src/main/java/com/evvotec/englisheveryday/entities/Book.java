/*
 * Book record that combines catalog fields mapped from JSON keys with local fields. The local
 * fields carry no @SerializedName, so Gson still matches them by their field names. It is passed
 * between components as a Parcelable: writeToParcel and the Parcel constructor handle the same
 * seventeen fields in the same order. isBtnUpload is not among them, so a Book rebuilt from a
 * Parcel has isBtnUpload false. Every String field starts as "", so a no-arg Book or sparse JSON
 * gives empty text instead of null.
 */
package com.evvotec.englisheveryday.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Book implements Parcelable {

    @SerializedName("bookId")
    private String bookId = "";

    @SerializedName("title")
    private String title = "";

    @SerializedName("author")
    private String author = "";

    @SerializedName("category")
    private String category = "";

    @SerializedName("fileSize")
    private String fileSize = "";

    /**
     * The JSON key is desc, while the Java field and accessors use description.
     */
    @SerializedName("desc")
    private String description = "";

    @SerializedName("thumb")
    private String thumb = "";

    @SerializedName("excerpt")
    private String excerpt = "";

    @SerializedName("createTime")
    private String createTime = "";

    @SerializedName("url")
    private String url = "";

    /**
     * A primitive, so JSON without a free key leaves it false.
     */
    @SerializedName("free")
    private boolean free;

    private String lastReadLocator = "";

    private boolean isBtnUpload;

    /**
     * Kept as an int, not a boolean, and parcelled with writeInt; it starts at 0.
     */
    private int isMyBook = 0;

    private String bookOfflineUrl = "";

    private String contentOffline = "";

    /**
     * Boxed Boolean that starts as false; it is parcelled with writeValue so a null set through
     * setOffline survives, and getOffline can then return null.
     */
    private Boolean isOffline = false;

    private String thumbOffline = "";

    public Book() {
    }

    protected Book(Parcel in) {
        bookId = in.readString();
        title = in.readString();
        author = in.readString();
        category = in.readString();
        fileSize = in.readString();
        description = in.readString();
        thumb = in.readString();
        excerpt = in.readString();
        createTime = in.readString();
        url = in.readString();
        // free is stored as a single byte, 1 for true, 0 for false, matching writeByte in
        // writeToParcel.
        free = in.readByte() != 0;
        lastReadLocator = in.readString();
        isMyBook = in.readInt();
        bookOfflineUrl = in.readString();
        contentOffline = in.readString();
        // Reads back the type-tagged value written by writeValue, which is why null can come
        // through here.
        isOffline = (Boolean) in.readValue(Boolean.class.getClassLoader());
        thumbOffline = in.readString();
    }

    /**
     * Android finds this static CREATOR by name; BookCategories also uses it to rebuild its typed
     * book list.
     */
    public static final Creator<Book> CREATOR = new Creator<Book>() {
        @Override
        public Book createFromParcel(Parcel in) {
            return new Book(in);
        }

        @Override
        public Book[] newArray(int size) {
            return new Book[size];
        }
    };

    /**
     * Regular expression for matching a whole file name. Example: "novel.epub" matches as a full
     * string, with .* taking "novel" and the group taking "epub".
     */
    public static String getFileExtensionRX() {
        return ".*\\.(epub?)";
    }

    public String getAuthor() {
        return author;
    }


    public String getBookId() {
        return bookId;
    }


    public String getBookOfflineUrl() {
        return bookOfflineUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getContentOffline() {
        return contentOffline;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getFileSize() {
        return fileSize;
    }

    public int getIsMyBook() {
        return isMyBook;
    }

    public String getLastReadLocator() {
        return lastReadLocator;
    }

    public Boolean getOffline() {
        return isOffline;
    }

    public String getThumb() {
        return thumb;
    }

    public String getThumbOffline() {
        return thumbOffline;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isBtnUpload() {
        return isBtnUpload;
    }

    public boolean isFree() {
        return free;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookOfflineUrl(String bookOfflineUrl) {
        this.bookOfflineUrl = bookOfflineUrl;
    }

    public void setBtnUpload(boolean btnUpload) {
        this.isBtnUpload = btnUpload;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setContentOffline(String contentOffline) {
        this.contentOffline = contentOffline;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setIsMyBook(int isMyBook) {
        this.isMyBook = isMyBook;
    }

    public void setLastReadLocator(String lastReadLocator) {
        this.lastReadLocator = lastReadLocator;
    }

    public void setOffline(Boolean offline) {
        isOffline = offline;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setThumbOffline(String thumbOffline) {
        this.thumbOffline = thumbOffline;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must stay in step with the Parcel constructor, because Parcel data carries no
     * field names and a mismatch shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookId);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(category);
        dest.writeString(fileSize);
        dest.writeString(description);
        dest.writeString(thumb);
        dest.writeString(excerpt);
        dest.writeString(createTime);
        dest.writeString(url);
        dest.writeByte((byte) (free ? 1 : 0));
        dest.writeString(lastReadLocator);
        dest.writeInt(isMyBook);
        dest.writeString(bookOfflineUrl);
        dest.writeString(contentOffline);
        dest.writeValue(isOffline);
        dest.writeString(thumbOffline);
    }


}
