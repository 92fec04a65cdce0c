package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DictionaryResult {
    private String dataType;

    private String msg;

    private Integer status;

    private List<DataItem> data;

    public List<DataItem> getData() {
        return data;
    }

    public String getDataType() {
        return dataType;
    }

    public String getMsg() {
        return msg;
    }

    public Integer getStatus() {
        return status;
    }

    public void setData(List<DataItem> data) {
        this.data = data;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataItem {
        private String description;

        private String key;

        private Object values;

        public DataItem() {
        }

        public String getDescription() {
            return description;
        }

        public String getKey() {
            return key;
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

        public void setValues(Object values) {
            this.values = values;
        }
    }
}
