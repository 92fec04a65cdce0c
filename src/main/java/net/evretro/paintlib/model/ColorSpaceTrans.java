/*
 * Carries one of two kinds of color-space conversion data: a bitmap paired with a path, or a
 * nine-element connector array with two seven-element gamma parameter arrays. Each constructor
 * fills one kind and sets the other kind's fields to null. isValid accepts either complete kind,
 * while the static isValidRgbTransform accepts only a one-entry list holding the numeric kind with
 * no bitmap or path.
 */
package net.evretro.paintlib.model;

import android.graphics.Bitmap;

import java.util.List;

public class ColorSpaceTrans {
    public final Bitmap bitmap;
    public final float[] destinationGammaParams;
    public final String path;
    public final float[] sourceGammaParams;

    public final float[] mConnectorTransform;

    /**
     * A null list, an empty list or a list of two or more entries all give false, even when every
     * entry is complete on its own.
     */
    public static boolean isValidRgbTransform(List<ColorSpaceTrans> colorSpaceTrans) {
        return colorSpaceTrans != null && colorSpaceTrans.size() == 1
                && colorSpaceTrans.get(0).mConnectorTransform != null
                && colorSpaceTrans.get(0).mConnectorTransform.length == 9
                && colorSpaceTrans.get(0).sourceGammaParams != null
                && colorSpaceTrans.get(0).sourceGammaParams.length == 7
                && colorSpaceTrans.get(0).destinationGammaParams != null
                && colorSpaceTrans.get(0).destinationGammaParams.length == 7
                && colorSpaceTrans.get(0).path == null && colorSpaceTrans.get(0).bitmap == null;
    }

    public boolean isValid() {
        // The bitmap check runs first, so a non-null bitmap and path pass without the arrays being
        // examined.
        if (bitmap != null && path != null) {
            return true;
        }
        // With a nine-element connector, both gamma arrays must have exactly seven values; for
        // example, a six-value source gamma array gives false.
        if (mConnectorTransform != null && mConnectorTransform.length == 9) {
            if (sourceGammaParams == null || sourceGammaParams.length != 7) {
                return false;
            }
            return destinationGammaParams != null && destinationGammaParams.length == 7;
        }
        return false;
    }

    public ColorSpaceTrans(Bitmap bitmap, String path) {
        this.path = path;
        this.bitmap = bitmap;
        this.mConnectorTransform = null;
        this.sourceGammaParams = null;
        this.destinationGammaParams = null;
    }

    public ColorSpaceTrans(float[] connectorTransform, float[] sourceGammaParams, float[] destinationGammaParams) {
        this.path = null;
        this.bitmap = null;
        this.mConnectorTransform = connectorTransform;
        this.sourceGammaParams = sourceGammaParams;
        this.destinationGammaParams = destinationGammaParams;
    }

    /**
     * Each list must be non-null, and a null element throws when it is unboxed through floatValue;
     * an empty list becomes a null array, which makes isValid and isValidRgbTransform fail.
     */
    public ColorSpaceTrans(List<Float> connectorTransform, List<Float> sourceGammaParams, List<Float> destinationGammaParams) {
        float[] connectorTransformF;
        float[] sourceGammaParamsF;
        float[] destinationGammaParamsF;
        this.path = null;
        this.bitmap = null;
        if (!connectorTransform.isEmpty()) {
            connectorTransformF = new float[connectorTransform.size()];
            for (int i = 0; i < connectorTransform.size(); i++) {
                connectorTransformF[i] = connectorTransform.get(i).floatValue();
            }
        } else {
            connectorTransformF = null;
        }
        if (!sourceGammaParams.isEmpty()) {
            sourceGammaParamsF = new float[sourceGammaParams.size()];
            for (int i = 0; i < sourceGammaParams.size(); i++) {
                sourceGammaParamsF[i] = sourceGammaParams.get(i).floatValue();
            }
        } else {
            sourceGammaParamsF = null;
        }
        if (!destinationGammaParams.isEmpty()) {
            destinationGammaParamsF = new float[destinationGammaParams.size()];
            for (int i = 0; i < destinationGammaParams.size(); i++) {
                destinationGammaParamsF[i] = destinationGammaParams.get(i).floatValue();
            }
        } else {
            destinationGammaParamsF = null;
        }
        this.mConnectorTransform = connectorTransformF;
        this.sourceGammaParams = sourceGammaParamsF;
        this.destinationGammaParams = destinationGammaParamsF;
    }
}
