package net.evretro.hsjpro.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DictDataItem {

    private String description;
    private String key;
    private String lastUpdateTime;
    private Object values;

    public String getDescription() {
        return description;
    }

    public String getKey() {
        return key;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public Object getValues() {
        return values;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setValues(Object values) {
        this.values = values;
    }
}
