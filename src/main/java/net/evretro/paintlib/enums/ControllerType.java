/*
 * Declares the canvas scope on which a controller is shown.
 */
package net.evretro.paintlib.enums;

public enum ControllerType {
    IMG_CANVAS, //在图片编辑画布上显示
    ALL_CANVAS, //在所有可用画布上显示
}
