package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FreeGiftStatusResult extends ResultBase {
    private int todayLastCount;
    private Wallet wallet;

    public int getTodayLastCount() {
        return this.todayLastCount;
    }

    public Wallet getWallet() {
        return this.wallet;
    }

    public void setTodayLastCount(int todayLastCount) {
        this.todayLastCount = todayLastCount;
    }

    public void setWallet(Wallet wallet) {
        this.wallet = wallet;
    }
}
