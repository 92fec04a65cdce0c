// Stand-in for RxTools (com.vondear.rxtools, obfuscated names as the app imports them), not served by the registry.
// RxQRCode: a builder that draws a QR code bitmap (zxing does the encoding).
package com.vondear.rxtools.ooOO;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class OooO00o_2 {
    private final String content;
    private final int size = 800;

    private OooO00o_2(String content) {
        this.content = content;
    }

    /** builder(content) */
    public static OooO00o_2 OooO00o(String content) {
        return new OooO00o_2(content);
    }

    /** into(imageView): the QR bitmap, also set on the view when one is given; null if encoding fails. */
    public Bitmap OooO00o(ImageView imageView) {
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
