/*
 * Holds one canvas layer's region, pixel buffers and display flags, built in one of two ways. The
 * static factory makes a layerless background filled with a single colour. The public constructor
 * copies opacity, visibility, alpha lock and mask type from a Layer. readPixels then either asks
 * that Layer to copy its region out of the source buffer or paints the background colour into a
 * fresh byte array.
 */
package net.evretro.hsjpro.paint.layerdata;

import android.graphics.Rect;

import java.nio.ByteBuffer;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.paint.PaintRenderer;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ColorUtils;

/**
 * 图层信息 和 具体的像素数据
 * - 内容包括 图层的像素buffer和是否有修改过等等
 */
public class LayerData {

  //图层
  Layer layer;

  /**
   * Only the background factory sets this name; layer-backed instances leave it null.
   */
  private String backgroundName;

  private int color;

  // 绘画区域
  private Rect bounds;

  //源数据
  private ByteBuffer sourceBuffer;

  // 像素区域
  private int width;
  private int height;

  // 图层buffer
  ByteBuffer pixelBuffer;

  private int offsetY = 0;
  private int offsetX = 0;

  /**
   * Kept in the 0..255 range; the constructor scales the layer's float opacity, so 0.5 gives (int)
   * 127.5 = 127.
   */
  private int opacity = 255;

  boolean clipping = false;
  boolean visible = true;
  boolean locked = false;
  boolean modified = false;
  boolean temporary = false;

  private boolean maskLayer;



  private LayerData() {
  }

  /**
   * Leaves layer null, which makes getBlendMode fall back to NORMAL and readPixels fill with the
   * colour.
   */
  public static LayerData create(Rect bounds, int color) {
    LayerData data = new LayerData();
    data.bounds = bounds;
    data.setHeight(bounds.height());
    data.setWidth(bounds.width());
    data.setBackgroundName(ResourceUtils.getString(R.string.canvas_bg));
    data.color = color;

    return data;
  }

  public int getWidth() {
    return width;
  }

  public int getOpacity() {
    return opacity;
  }

  // ----------------------------------------------- 融合模型 -------------------------------------------------
  public DrawModel.LayerInfo.BlendMode getBlendMode() {
    if (layer == null) {
      return DrawModel.LayerInfo.BlendMode.NORMAL;
    }
    return layer.getBlendMode();
  }

  public int getHeight() {
    return height;
  }

  /**
   * With height 100 and offsetY 20 this gives 80 rows.
   */
  public int getVisibleHeight() {
    return getHeight() - getOffsetY();
  }

  public ByteBuffer getPixelBuffer() {
    return pixelBuffer;
  }

  public int getOffsetX() {
    return offsetX;
  }

  public String getBackgroundName() {
    return backgroundName;
  }


  /**
   * A layer-backed instance delegates to Layer.copyRegion with its bounds and source buffer;
   * otherwise every pixel gets the same colour.
   */
  public byte[] readPixels(PaintRenderer renderer) {
    if (layer != null) {
      return layer.copyRegion(bounds, sourceBuffer, renderer);
    }

    // Four bytes per pixel, so a 10x10 region needs a 400-byte array.
    int len = width * height;
    byte[] res = new byte[len * 4];

    // The four colour bytes are written in whatever order colorToBytes returns them, repeated for
    // each pixel.
    byte[] color = ColorUtils.colorToBytes(this.color);

    for (int i = 0; i < len; i++) {
      int index = i * 4;

      res[index] = color[0];
      res[index + 1] = color[1];
      res[index + 2] = color[2];
      res[index + 3] = color[3];
    }

    return res;
  }

  public int getOffsetY() {
    return offsetY;
  }


  public int getVisibleWidth() {
    return getWidth() - getOffsetX();
  }

  public boolean isLocked() {
    return locked;
  }

  public boolean isMaskLayer() {
    return maskLayer;
  }

  public boolean isTemporary() {
    return temporary;
  }

  public boolean isModified() {
    return modified;
  }

  public boolean isVisible() {
    return visible;
  }

  public boolean isClipping() {
    return clipping;
  }


  public void setHeight(int h) {
    height = h;
  }

  public void setBackgroundName(String backgroundName) {
    this.backgroundName = backgroundName;
  }

  public void setPixelBuffer(ByteBuffer mTempBuffer) {
    this.pixelBuffer = mTempBuffer;
  }

  public void setWidth(int w) {
    width = w;
  }

  public LayerData(Layer layer, Rect bounds, ByteBuffer source) {
    this.layer = layer;
    this.bounds = bounds;
    this.sourceBuffer = source;
    this.width = bounds.width();
    this.height = bounds.height();
    // Only the MASK_MIDDLE and MASK_TOP clip types count as a mask layer.
    this.maskLayer =
        layer.getClipMaskType() == DrawModel.LayerInfo.ClipMaskType.MASK_MIDDLE || layer.getClipMaskType() == DrawModel.LayerInfo.ClipMaskType.MASK_TOP;
    this.opacity = (int) (this.layer.getOpacity() * 255.0F);
    this.visible = this.layer.isVisible();
    // The clipping flag mirrors the layer's alpha lock.
    this.clipping = this.layer.isLockAlpha();
  }
}
