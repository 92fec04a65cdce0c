package net.evretro.hsjpro.views.commonImagepre;

import java.io.Serializable;

public class ViewData implements Serializable {

    public float locationX;   //   X轴方向坐标
    public float locationY;   //   Y轴方向坐标
    public float viewWidth;    //   view 宽
    public float viewHeight;   //   view 高
    public int viewIndex;      //   view 索引
}
