/*
 * Maps a response whose "data" object holds one WriterInfo under "shortWriter" and a list of
 * WriterStatusItem entries under "shortWritings". WriterStatusData exposes both values through
 * getters.
 */
package com.evvotec.englisheveryday.entities.writer;

import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.entities.WriterInfo;
import com.evvotec.englisheveryday.entities.home.WriterStatusItem;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WriterStatusResponse extends BaseResponse {

	@SerializedName("data")
	private WriterStatusData data;

	public WriterStatusData getData() {
		return data;
	}

	public class WriterStatusData {
		@SerializedName("shortWriter")
		private WriterInfo writerInfo;

		@SerializedName("shortWritings")
		private List<WriterStatusItem> writerStatusItemList;

		public WriterInfo getWriterInfo() {
			return writerInfo;
		}

		public List<WriterStatusItem> getWriterStatusItemList() {
			return writerStatusItemList;
		}

		/**
		 * These setters let code other than Gson replace either value on an already parsed
		 * payload.
		 */
		public void setWriterInfo(WriterInfo writerInfo) {
			this.writerInfo = writerInfo;
		}

		public void setWriterStatusItemList(List<WriterStatusItem> writerStatusItemList) {
			this.writerStatusItemList = writerStatusItemList;
		}
	}

}
