package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The server's answer to the balance query (WalletApi.getUserBalance): the user's wallet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BalanceResult extends ResultBase {
    private Wallet wallet;

    public Wallet getWallet() {
        return wallet;
    }

    public void setWallet(Wallet wallet) {
        this.wallet = wallet;
    }
}
