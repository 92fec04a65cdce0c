package callbacks;

import net.evretro.hsjpro.model.baidu.QuotaInfo;

/** The netdisk's space (used and total), or why it could not be read. */
public interface QuotaCallback {
    void onQuota(QuotaInfo quotaInfo);

    void onError(String message);

    /** The sign-in is missing or expired. */
    void onUnauthorized(String message);
}
