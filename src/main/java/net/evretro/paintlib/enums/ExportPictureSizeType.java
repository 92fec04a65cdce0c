package net.evretro.paintlib.enums;

//导出图片，图片大小
public enum ExportPictureSizeType {
    /**
     * Constant names start with an underscore where they would otherwise begin with a digit.
     */
    origin,// 原来画布尺寸
    _512p,// 长边最小512 ，短边最小0
    _1024p,// 长边最小1024 ，短边最小0
    _2k,// 长边最小2048 ，短边最小0
    _d3_720, // 长边不够720大小，短边不够405
    _d3_1080,
    _d3_2k,
    _d3_4k
}
