/*
 * Carries five values that are set once in the constructor: a status id, a writer id, a full-menu
 * flag, a position and a post URL. They are exposed through getters, and there are no setters.
 * Parcelable support lets the bundle move between Android components unchanged.
 */
package com.evvotec.englisheveryday.entities.writer;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenMenuPostData implements Parcelable {

	private String statusId;
	private String writerId;
	private boolean isFullMenu;
	private int position;
	private String postUrl;

	public OpenMenuPostData(String statusId, String writerId, boolean isFullMenu, int position, String postUrl) {
		this.statusId = statusId;
		this.writerId = writerId;
		this.isFullMenu = isFullMenu;
		this.position = position;
		this.postUrl = postUrl;
	}

	/**
	 * Reads in the same order writeToParcel writes: statusId, writerId, the flag as a byte,
	 * position, then postUrl. Changing the order in only one of the two methods scrambles every
	 * value that follows.
	 */
	protected OpenMenuPostData(Parcel in) {
		statusId = in.readString();
		writerId = in.readString();
		isFullMenu = in.readByte() != 0;
		position = in.readInt();
		postUrl = in.readString();
	}

	public static final Creator<OpenMenuPostData> CREATOR = new Creator<OpenMenuPostData>() {
		@Override
		public OpenMenuPostData createFromParcel(Parcel in) {
			return new OpenMenuPostData(in);
		}

		@Override
		public OpenMenuPostData[] newArray(int size) {
			return new OpenMenuPostData[size];
		}
	};

	public String getStatusId() {
		return statusId;
	}

	public String getWriterId() {
		return writerId;
	}

	public boolean isFullMenu() {
		return isFullMenu;
	}

	public int getPosition() {
		return position;
	}

	public String getPostUrl() {
		return postUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(statusId);
		dest.writeString(writerId);
		dest.writeByte((byte) (isFullMenu ? 1 : 0));
		dest.writeInt(position);
		dest.writeString(postUrl);
	}
}
