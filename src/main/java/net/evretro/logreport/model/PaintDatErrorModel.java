/*
 * Jackson-mapped error record with an int type, an extData string and a thirdId string, with plain
 * getters and setters; unknown JSON properties are ignored on read.
 */
package net.evretro.logreport.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaintDatErrorModel {

    public int type;
    public String extData;
    public String thirdId;

    public String getExtData() {
        return extData;
    }
    public String getThirdId() {
        return thirdId;
    }
    public int getType() {
        return type;
    }
    public void setExtData(String extData) {
        this.extData = extData;
    }
    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }
    public void setType(int type) {
        this.type = type;
    }
}
