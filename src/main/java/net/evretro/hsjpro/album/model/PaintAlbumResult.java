package net.evretro.hsjpro.album.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import net.evretro.hsjpro.model.result.ResultBase;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaintAlbumResult extends ResultBase {

    ArrayList<PaintAlbum> data;
    String dataType;



    public ArrayList<PaintAlbum> getData() {
        return data;
    }

    public void addPaintAlbum(PaintAlbum paintAlbum) {

        if (paintAlbum == null){
            return;
        }

        if (data == null){
            data = new ArrayList<>();
        }
        data.add(paintAlbum);
    }



    public void addPaintAlbums(ArrayList<PaintAlbum> paintAlbums) {

        if (paintAlbums == null){
            return;
        }

        if (data == null){
            data = new ArrayList<>();
        }
        data.addAll(paintAlbums);
    }


    public String getDataType() {
        return dataType;
    }



    public void setData(ArrayList<PaintAlbum> data) {
        this.data = data;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
