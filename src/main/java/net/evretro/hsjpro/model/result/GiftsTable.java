package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GiftsTable {

	public ArrayList<GiftItem> getGiftItems() {
		return giftItems;
	}

	public void setGiftItems(final ArrayList<GiftItem> giftItems) {
		this.giftItems = giftItems;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class GiftItem {

		private int id;

		private String name;

		private int worldCoin;

		private String picSmallUrl;

		private String picBigUrl;

		private boolean hidden;

		private int hot;

		public int getHot() {
			return hot;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPicBigUrl() {
			return picBigUrl;
		}

		public String getPicSmallUrl() {
			return picSmallUrl;
		}

		public int getWorldCoin() {
			return worldCoin;
		}

		public boolean isHidden() {
			return hidden;
		}

		public void setHidden(boolean hidden) {
			this.hidden = hidden;
		}

		public void setHot(final int hot) {
			this.hot = hot;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPicBigUrl(String picBigUrl) {
			this.picBigUrl = picBigUrl;
		}

		public void setPicSmallUrl(String picSmallUrl) {
			this.picSmallUrl = picSmallUrl;
		}

		public void setWorldCoin(int worldCoin) {
			this.worldCoin = worldCoin;
		}
	}

	private ArrayList<GiftItem> giftItems;
}
