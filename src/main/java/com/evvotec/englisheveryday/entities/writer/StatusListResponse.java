/*
 * Maps a response whose "data" object holds a "shortWritings" array of WriterStatusItem entries.
 * getData returns the payload, and StatusListData.getWriterStatus returns the list itself.
 */
package com.evvotec.englisheveryday.entities.writer;

import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.entities.home.WriterStatusItem;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StatusListResponse extends BaseResponse {

	@SerializedName("data")
	private StatusListData data;

	public StatusListData getData() {
		return data;
	}

	public class StatusListData {

		@SerializedName("shortWritings")
		private List<WriterStatusItem> writerStatusItemList;

		public List<WriterStatusItem> getWriterStatus() {
			return writerStatusItemList;
		}

	}
}
