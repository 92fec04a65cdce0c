/*
 * Turns a LayerAction.ChangeCanvasSize record into pixel values at the current matrix scale: old
 * and new canvas size, the source rectangle taken from the old image, and where it lands on the
 * new canvas. Each value is multiplied by the scale and truncated toward zero by the int cast.
 * Serializable lets instances go through Java serialization.
 */
package net.evretro.hsjpro.model;

import java.io.Serializable;

import net.evretro.paintlib.model.LayerAction;

public class CanvasSizeChangeRet implements Serializable {
    public int oldWidth;
    public int oldHeight;

    public int width;//新画布宽
    public int height;//新画布高

    public int srcX;//在原图中的坐标位置
    public int srcY;
    public int srcWidth;//需要原图的大小
    public int srcHeight;
    public int dstX;//在新画布中的坐标位置
    public int dstY;
    public boolean image;

    public void setValue(LayerAction.ChangeCanvasSize change, float current_matrixScale) {
        // E.g. an old width of 333 at scale 0.5 gives 166.5, stored as 166; the cast never rounds
        // up, so each scaled value can be up to one pixel short.
        oldWidth = (int) (change.getOldWidth() * current_matrixScale);
        oldHeight = (int) (change.getOldHeight() * current_matrixScale);

        width = (int) (change.getNewWidth() * current_matrixScale);
        height = (int) (change.getNewHeight() * current_matrixScale);

        srcX = (int) (change.getSrcStartX() * current_matrixScale);
        srcY = (int) (change.getSrcStartY() * current_matrixScale);
        srcWidth = (int) (change.getImgWidth() * current_matrixScale);
        srcHeight = (int) (change.getImgHeight() * current_matrixScale);
        dstX = (int) (change.getDstStartX() * current_matrixScale);
        dstY = (int) (change.getDstStartY() * current_matrixScale);
        // The image flag is copied as is; only sizes and positions are scaled.
        image = change.getImage();
    }
}
