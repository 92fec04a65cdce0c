package net.evretro.hsj.addresspicker;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The area tree of the chooser, read from the app's area data: an AreaModel.AllAreas message (its four lists are
 * the chooser's four levels, each place naming its parent by fatherId) in the asset AREA_ASSET: a few provinces
 * with their cities, and a region with none.
 */
public class AreaDataSource {

    public static final String AREA_ASSET = "areas.pb";

    private AreaModel.AllAreas all;

    public AreaDataSource(Context context) {
        try (InputStream in = context.getAssets().open(AREA_ASSET)) {
            all = AreaModel.AllAreas.parseFrom(in);
        } catch (Exception e) {
            all = null;
        }
    }

    public List<Area> getProvinces() {
        return all == null ? new ArrayList<>() : children(all.getCountryListList(), -1, 1);
    }

    public List<Area> getCities(int provinceId) {
        return all == null ? new ArrayList<>() : children(all.getStateListList(), provinceId, 2);
    }

    public List<Area> getDistricts(int cityId) {
        return all == null ? new ArrayList<>() : children(all.getCityListList(), cityId, 3);
    }

    public List<Area> getTowns(int districtId) {
        return all == null ? new ArrayList<>() : children(all.getRegionListList(), districtId, 4);
    }

    public int countCities(int provinceId) {
        return getCities(provinceId).size();
    }

    public int countDistricts(int cityId) {
        return getDistricts(cityId).size();
    }

    public int countTowns(int districtId) {
        return getTowns(districtId).size();
    }

    /** The places of one level under a parent (the top level: all of them). */
    private static List<Area> children(List<AreaModel.Area> places, int fatherId, int level) {
        List<Area> areas = new ArrayList<>();
        for (AreaModel.Area place : places) {
            if (fatherId == -1 || place.getFatherId() == fatherId) {
                Area area = new Area();
                area.setId(place.getId());
                area.setName(place.getName());
                area.setLevel(level);
                areas.add(area);
            }
        }
        return areas;
    }
}
