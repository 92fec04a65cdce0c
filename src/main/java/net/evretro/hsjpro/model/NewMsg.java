/*
 * Holds a count paired with an int msgType, bound from JSON with unknown keys ignored.
 */
package net.evretro.hsjpro.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewMsg {
	private int count;
	private int msgType;
	
	public int getCount() {
		return count;
	}
	
	public int getMsgType() {
		return msgType;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
}
