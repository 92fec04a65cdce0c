/*
 * Stand-in for uCrop's cropping screen (com.yalantis.ucrop.UCropActivity, not served): with no user to drag
 * the frame it crops the centre of the image to the requested ratio, scales it down to the maximum size,
 * writes it to the destination and returns RESULT_OK with the output Uri (RESULT_CANCELED when it can't).
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri source = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try (InputStream input = getContentResolver().openInputStream(source)) {
            Bitmap image = BitmapFactory.decodeStream(input);
            if (image == null) {
                throw new IllegalArgumentException("not an image: " + source);
            }
            Bitmap cropped = crop(image, in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0),
                    in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0));
            cropped = limit(cropped, in.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), in.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
            String format = in.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT);
            try (OutputStream output = getContentResolver().openOutputStream(destination)) {
                cropped.compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format), 90, output);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** The largest centred part of the image with the ratio x:y (the whole image when no ratio is set). */
    static Bitmap crop(Bitmap image, float x, float y) {
        if (x <= 0 || y <= 0) {
            return image;
        }
        int width = image.getWidth();
        int height = Math.round(width * y / x);
        if (height > image.getHeight()) {
            height = image.getHeight();
            width = Math.round(height * x / y);
        }
        return Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
    }

    /** Scaled down, keeping its ratio, so that it fits maxWidth x maxHeight (0: no limit). */
    static Bitmap limit(Bitmap image, int maxWidth, int maxHeight) {
        float scale = 1f;
        if (maxWidth > 0 && image.getWidth() > maxWidth) {
            scale = maxWidth / (float) image.getWidth();
        }
        if (maxHeight > 0 && image.getHeight() * scale > maxHeight) {
            scale = maxHeight / (float) image.getHeight();
        }
        if (scale == 1f) {
            return image;
        }
        return Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
                Math.max(1, Math.round(image.getHeight() * scale)), true);
    }
}
