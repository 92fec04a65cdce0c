package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Wallet {

	private int balance;

	private String userId;

	private boolean isPayPwdSeted;

	private boolean isPhoneSeted;

	public int getBalance() {
		return balance;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isIsPayPwdSeted() {
		return isPayPwdSeted;
	}

	public boolean isIsPhoneSeted() {
		return isPhoneSeted;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public void setIsPayPwdSeted(boolean isPayPwdSeted) {
		this.isPayPwdSeted = isPayPwdSeted;
	}

	public void setIsPhoneSeted(boolean isPhoneSeted) {
		this.isPhoneSeted = isPhoneSeted;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
