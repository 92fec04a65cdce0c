// Stand-in for RxTools 1.x (com.vondear.rxtools), not served by the registry.
// RxQRCode: a builder that draws a QR code bitmap (zxing does the encoding).
package com.vondear.rxtools.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class RxQRCode {
    public static Builder builder(String content) {
        return new Builder(content);
    }

    public static class Builder {
        private final String content;
        private final int size = 800;

        private Builder(String content) {
            this.content = content;
        }

        /** The QR bitmap, also set on the view when one is given; null if encoding fails. */
        public Bitmap into(ImageView imageView) {
            try {
                BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
                int[] pixels = new int[size * size];
                for (int y = 0; y < size; y++) {
                    for (int x = 0; x < size; x++) {
                        pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
                if (imageView != null) imageView.setImageBitmap(bitmap);
                return bitmap;
            } catch (WriterException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
