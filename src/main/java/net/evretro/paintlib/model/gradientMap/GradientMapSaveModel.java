package net.evretro.paintlib.model.gradientMap;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GradientMapSaveModel
{
    private ArrayList<GradientMapModel> mapModels;
    private boolean hasLoadBuildIn;

    public ArrayList<GradientMapModel> getMapModels() {
        return mapModels;
    }

    public boolean isHasLoadBuildIn() {
        return hasLoadBuildIn;
    }

    public void setHasLoadBuildIn(boolean hasLoadBuildIn) {
        this.hasLoadBuildIn = hasLoadBuildIn;
    }

    public void setMapModels(ArrayList<GradientMapModel> mapModels) {
        this.mapModels = mapModels;
    }
}
