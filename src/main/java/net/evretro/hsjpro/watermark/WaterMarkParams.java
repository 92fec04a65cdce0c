package net.evretro.hsjpro.watermark;

import java.io.Serializable;

public class WaterMarkParams implements Serializable {
    public float alpha = 0.6f;   //合法范围[0,1]
    public float angle;   //角度:[0，360)
    public float offsetX;
    public float offsetY;
    public float scale;
    public float sizePercent;   //和 scale 进行计算，最终乘以100得到的0到100之间的整数值表示ui中用户输入的结果

    public int type = -1;
    public float width;
    public float height;

    public int pixelX;
    public int pixelY;

    public WaterMarkParams() {
        resetDefaults();
    }

    /**
     * 根据角度和缩放计算像素位置和sizePercent
     */
    public void computeLayout() {
        double radians = angle % 90 / 180f * Math.PI;
        float length = Math.min(width, height);
        // 计算pixelX,pixelY
        if (angle >= 0 && angle < 90) {
            pixelX = (int) (offsetX - scale * 0.2f * Math.sin(radians) * length);
            pixelY = (int) offsetY;
        } else if (angle >= 90 && angle < 180) {
            pixelX = (int) (offsetX - scale * 0.2f * Math.sin(radians) * length - scale * 0.2f * Math.cos(radians) * length);
            pixelY = (int) (offsetY - scale * 0.2f * Math.sin(radians) * length);
        } else if (angle >= 180 && angle < 270) {
            pixelX = (int) (offsetX - scale * 0.2f * Math.cos(radians) * length);
            pixelY = (int) (offsetY - scale * 0.2f * Math.sin(radians) * length - scale * 0.2f * Math.cos(radians) * length);
        } else {
            pixelX = (int) offsetX;
            pixelY = (int) (offsetY - scale * 0.2f * Math.cos(radians) * length);
        }
        //根据scale和角度计算sizePercent
        sizePercent = (float) (scale * Math.sin(radians) + scale * Math.cos(radians));
        //转换成整数， 0到100之间
        sizePercent = (int) (sizePercent * 0.2f * 100);
        if (sizePercent < 1) {
            sizePercent = 1;
        } else if (sizePercent > 100) {
            sizePercent = 100;
        }
    }

    public int getAlpha() {
        int alphaPercent = (int) (alpha * 100);
        alphaPercent = alphaPercent < 0 ? 0 : (alphaPercent > 100 ? 100 : alphaPercent);
        return alphaPercent;
    }

    public void resetDefaults() {
        offsetX = 0;
        offsetY = 0;
        scale = 1;
        angle = 0;
    }

    public void setSize(float w, float h) {
        float scale = w / width;
        offsetX *= scale;
        offsetY *= scale;
        width = w;
        height = h;
    }

}
