/*
 * Models a short-writing post on the home feed: Gson fills its fields from JSON keys such as
 * content, images, video, writer and timeStamp, and the Parcelable methods let it move between
 * Android components. Parcel reads and writes first hand off to BaseHomeItem and then cover this
 * class's fields in one fixed order, so any added field must go into writeToParcel and the Parcel
 * constructor at the same position.
 */
package com.evvotec.englisheveryday.entities.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evvotec.englisheveryday.entities.WriterInfo;
import com.evvotec.englisheveryday.entities.writer.VideoOfPost;

import java.util.List;

public class WriterStatusItem extends BaseHomeItem implements Parcelable {

    @SerializedName("shortWritingId")
    private String shortWritingId;
    @SerializedName("content")
    private String content;
    @SerializedName("images")
    private List<HomeItemImage> images;
    @SerializedName("video")
    private VideoOfPost video;
    @SerializedName("postUrl")
    private String postUrl;
    @SerializedName("writer")
    private WriterInfo writer;
    @SerializedName("timeStamp")
    private long timeStamp;
    @SerializedName("createTime")
    private String createTime;

    public WriterStatusItem() {
    }

    /**
     * The superclass must consume its share of the Parcel first, matching super.writeToParcel at
     * the start of writeToParcel.
     */
    protected WriterStatusItem(Parcel in) {
        super(in);
        shortWritingId = in.readString();
        content = in.readString();
        // Pairs with writeTypedList, rebuilding each image through HomeItemImage.CREATOR.
        images = in.createTypedArrayList(HomeItemImage.CREATOR);
        video = in.readParcelable(VideoOfPost.class.getClassLoader());
        postUrl = in.readString();
        writer = in.readParcelable(WriterInfo.class.getClassLoader());
        // createTime is read before timeStamp because writeToParcel writes them in that order;
        // swapping either side misreads both values.
        createTime = in.readString();
        timeStamp = in.readLong();
    }

    public String getContent() {
        return content;
    }

    public List<HomeItemImage> getImages() {
        return images;
    }

    public VideoOfPost getVideo() {
        return video;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public WriterInfo getWriter() {
        return writer;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getShortWritingId() {
        return shortWritingId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes superclass state first, then this class's fields in the order the Parcel
        // constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(shortWritingId);
        dest.writeString(content);
        dest.writeTypedList(images);
        dest.writeParcelable(video, flags);
        dest.writeString(postUrl);
        dest.writeParcelable(writer, flags);
        dest.writeString(createTime);
        dest.writeLong(timeStamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WriterStatusItem> CREATOR = new Parcelable.Creator<WriterStatusItem>() {
        @Override
        public WriterStatusItem createFromParcel(Parcel in) {
            return new WriterStatusItem(in);
        }

        @Override
        public WriterStatusItem[] newArray(int size) {
            return new WriterStatusItem[size];
        }
    };
}
