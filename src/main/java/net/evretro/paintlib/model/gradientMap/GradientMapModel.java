package net.evretro.paintlib.model.gradientMap;

import net.evretro.hsjpro.utils.IdGenerator;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import static codec.StringDecoder.decode;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GradientMapModel
{
    private ArrayList<Integer> colors;
    private ArrayList<Float> positions;
    private String name;
    private int id = -2;
    private boolean select;
    private boolean isBuild;
    private String gmid;
    private int selectCtrlId = -1;

    private boolean isCreateNew = false;

    public boolean isCreateNew() {
        return isCreateNew;
    }

    public void setCreateNew(boolean createNew) {
        isCreateNew = createNew;
    }

    public boolean isBuild() {
        return isBuild;
    }

    public void setBuild(boolean build) {
        isBuild = build;
    }

    public String getGmid() {
        return gmid;
    }

    public void setGmid(String gmid) {
        this.gmid = gmid;
    }

    public int getSelectCtrlId() {
        return selectCtrlId;
    }

    public void setSelectCtrlId(int selectCtrlId) {
        this.selectCtrlId = selectCtrlId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Integer> getColors() {
        return colors;
    }

    public void setColors(ArrayList<Integer> colors)
    {
        this.colors = colors;
    }

    public ArrayList<Float> getPositions() {
        return positions;
    }

    public void setPositions(ArrayList<Float> positions) {
        this.positions = positions;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * 拷贝渐变映射的数据
     * */
    @JsonIgnore
    public void copy(GradientMapModel gmm)
    {
        id = -1;
        isCreateNew = gmm.isCreateNew;
        colors = new ArrayList<>();
        if (gmm.colors != null)
            colors.addAll(gmm.colors);
        positions = new ArrayList<>();
        if (gmm.positions != null)
            positions.addAll(gmm.positions);
        selectCtrlId = gmm.selectCtrlId;
        select = false;
        isBuild = false;
        name = gmm.name + decode("RZbO/Zfn1w==");
        gmid = IdGenerator.generateId();
    }
}
