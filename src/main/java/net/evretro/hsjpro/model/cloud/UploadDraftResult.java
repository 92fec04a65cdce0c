package net.evretro.hsjpro.model.cloud;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import net.evretro.hsjpro.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadDraftResult extends ResultBase {

    private int draftId;

    public int getDraftId() {
        return draftId;
    }

    public void setDraftId(int draftId) {
        this.draftId = draftId;
    }
}
