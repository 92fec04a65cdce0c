/*
 * Holds a log entry's content plus a version name, code and time, and maps to JSON through
 * Jackson, which skips unknown properties when reading. The nested factory builds an entry in two
 * passes. It first copies the version fields from a VersionInfo. It then overwrites each field
 * with its string argument when that argument is non-empty, so explicit values win and empty or
 * null arguments keep the info values.
 */
package net.evretro.logreport.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import versioninfo.VersionInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseLogModel {
    public String versionName;
    public String versionCode;
    public String versionTime;
    
    public String content;
    
    //更新 版本 信息
    private void initBaseInfo(VersionInfo info){
        if(info!=null){
            this.versionName = info.getVersionName();
            this.versionCode = info.getVersionCode()+"";
            this.versionTime = info.getVersionTime();
        }
    }
    
    /**
     * Nulls only the version fields; content is kept.
     */
    public void cleanVersionInfo() {
        this.versionName = null;
        this.versionCode = null;
        this.versionTime = null;
    }
    
    public String getContent() {
        return content;
    }
    public String getVersionCode() {
        return versionCode;
    }
    public String getVersionName() {
        return versionName;
    }
    public String getVersionTime() {
        return versionTime;
    }
    public void setContent(String content) {
        this.content = content;
    }
    
    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
    
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
    public void setVersionTime(String versionTime) {
        this.versionTime = versionTime;
    }
    
    
    @Override
    public String toString() {
        return "BaseLogModel{" +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", versionTime='" + versionTime + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
    
    public static class BaseLogModelFactory{
        /**
         * Example: if info gives name "1.0" and the arguments are name "", code "7" and time null,
         * the result keeps name "1.0" from info, takes code "7", and keeps info's time.
         */
        public static BaseLogModel create(String content, String versionName, String versionCode, String versionTime, long userId, VersionInfo versionInfo) {
            BaseLogModel model = new BaseLogModel();
            model.initBaseInfo(versionInfo);
            
            model.content = content;

            // TextUtils.isEmpty treats both null and "" as empty, so neither can erase a value
            // copied from info.
            if (!TextUtils.isEmpty(versionName)){
                model.versionName = versionName;
            }

            if (!TextUtils.isEmpty(versionCode)){
                model.versionCode = versionCode;
            }
            
            if (!TextUtils.isEmpty(versionTime)){
                model.versionTime = versionTime;
            }

            return model;
        }
    }
    
}
