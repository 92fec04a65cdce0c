/*
 * Holds a user-profile reply that Jackson fills through the setters, whose names match the JSON
 * keys (setAvatar_url binds "avatar_url"). The ignoreUnknown setting drops any key not listed
 * here.
 */
package net.evretro.hsjpro.model.baidu;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 百度云用户信息
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaiduCloudUserInfo {

    /**
     * The fields are private and carry no annotations, so under Jackson's default visibility only
     * the setters bind them. Renaming a setter changes which JSON key it reads.
     */
    private String avatar_url;
    private String baidu_name;
    private String errmsg;
    /**
     * Starts at -1, so a reply that carries no errno key leaves -1 instead of the int default of
     * 0, and callers can tell the two cases apart.
     */
    private int errno = -1;
    private String netdisk_name;
    private long uk;
    private int vip_type;

    public String getAvatar_url() {
        return this.avatar_url;
    }

    public String getBaidu_name() {
        return this.baidu_name;
    }

    public String getErrmsg() {
        return this.errmsg;
    }

    public int getErrno() {
        return this.errno;
    }

    public String getNetdisk_name() {
        return this.netdisk_name;
    }

    public long getUk() {
        return this.uk;
    }

    public int getVip_type() {
        return this.vip_type;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setBaidu_name(String baidu_name) {
        this.baidu_name = baidu_name;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setNetdisk_name(String netdisk_name) {
        this.netdisk_name = netdisk_name;
    }

    public void setUk(long uk) {
        this.uk = uk;
    }

    public void setVip_type(int vip_type) {
        this.vip_type = vip_type;
    }
}
