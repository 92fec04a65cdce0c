package net.evretro.hsjpro.launch;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.api.WalletApi;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.result.BalanceResult;
import net.evretro.hsjpro.model.result.Wallet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SerialNumbers {
    public static String generateTradeNo(){
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecryptor.decrypt(""));
        SimpleDateFormat sss = new SimpleDateFormat(StringDecryptor.decrypt(""));
        String order;
        int deviceId = AppState.loginUser.getId();
        order = sss.format(new Date()) + StringDecryptor.decrypt("") + deviceId;
        return StringDecryptor.decrypt("") + sdf.format(new Date()) + StringDecryptor.decrypt("") + order + StringDecryptor.decrypt("");
    }
    public static String createSerialNo(int productType)
    {
        return createSerialNo(productType, false);
    }

    public static String createSerialNo(int productType, boolean isLaifaProduct)
    {
        String sn = "";
        String tail = "";
        switch (productType)
        {
            case 1:
                sn = StringDecryptor.decrypt("");
                tail = StringDecryptor.decrypt("");
                break;

            case 2:
                sn = StringDecryptor.decrypt("");
                tail = StringDecryptor.decrypt("");
                break;

            case 3:
                sn = StringDecryptor.decrypt("");
                tail = StringDecryptor.decrypt("");
                break;

            case 4:
                sn = StringDecryptor.decrypt("");
                tail = StringDecryptor.decrypt("");
                break;

            case 5:
                sn = StringDecryptor.decrypt("");
                tail = StringDecryptor.decrypt("");
                break;

            case 6:
                sn = StringDecryptor.decrypt("");
                tail = StringDecryptor.decrypt("");
                break;

            case 7:
                sn = StringDecryptor.decrypt("");
                tail = StringDecryptor.decrypt("");
                break;

            case 8:
                sn = StringDecryptor.decrypt("");
                tail = StringDecryptor.decrypt("");
                break;

            case 9:
                sn = StringDecryptor.decrypt("");
                tail = StringDecryptor.decrypt("");
                break;

            case 10:
                sn = StringDecryptor.decrypt("");
                tail = StringDecryptor.decrypt("");
                break;

            case 11:
                sn = StringDecryptor.decrypt("");
                tail = StringDecryptor.decrypt("");
                break;

            case 12:
                sn = StringDecryptor.decrypt("");
                tail = isLaifaProduct ? StringDecryptor.decrypt("") : StringDecryptor.decrypt("");
                break;

            case 13:
                sn = StringDecryptor.decrypt("");
                tail = StringDecryptor.decrypt("");
                break;

            case 14:
                sn = StringDecryptor.decrypt("");
                tail = StringDecryptor.decrypt("");
                break;
            case 15:
                String adGroup = StringDecryptor.decrypt("");
                tail = StringDecryptor.decrypt("");

            case 16:
                sn = StringDecryptor.decrypt("");
                tail = StringDecryptor.decrypt("");
                break;
            case 17:
                sn = StringDecryptor.decrypt("");
                tail = StringDecryptor.decrypt("");
                break;
            case 18:
                sn = StringDecryptor.decrypt("");
                tail = StringDecryptor.decrypt("");
                break;
        }

        String serialNo;
        if (productType == 14 || productType == 17
        ) {
            serialNo = sn + System.currentTimeMillis() + tail;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(StringDecryptor.decrypt(""));
            String uuid = UUID.randomUUID().toString().replace(StringDecryptor.decrypt(""), "");
            serialNo = sn + sdf.format(new Date()) + StringDecryptor.decrypt("") + uuid + tail;
        }

        return serialNo;
    }
    public interface BalanceCallback {
        void onSuccess(Wallet wallet);
        void onFailed();
    }

    public static void fetchBalance(int userId, final BalanceCallback callback) {
        RetrofitClient.getInstance().createApi(WalletApi.class)
                .getUserBalance(userId).enqueue(new Callback<BalanceResult>() {
                    @Override
                    public void onFailure(Call<BalanceResult> call, Throwable t) {
                        if (callback != null) callback.onFailed();
                    }

                    @Override
                    public void onResponse(Call<BalanceResult> call, Response<BalanceResult> response) {
                        BalanceResult result = response.body();
                        if (result != null && result.getWallet() != null) {
                            if (callback != null) callback.onSuccess(result.getWallet());
                        } else {
                            if (callback != null) callback.onFailed();
                        }
                    }
                });
    }

}
