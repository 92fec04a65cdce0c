package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.evretro.hsjpro.model.GiftItem;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GiftResult extends ResultBase {

	private ArrayList<GiftItem> gifts = new ArrayList<GiftItem>();

	private int count;

	public int getCount() {
		return count;
	}

	public ArrayList<GiftItem> getGifts() {
		return gifts;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setGifts(ArrayList<GiftItem> gifts) {
		this.gifts = gifts;
	}
}
