package net.evretro.hsjpro.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendTypesResult extends ResultBase {

    private ArrayList<RecommendType> types;

    public RecommendTypesResult() {
        this.setStatus(1);
    }

    public ArrayList<RecommendType> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<RecommendType> types) {
        this.types = types;
    }
}
