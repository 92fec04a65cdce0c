package cn.zenvano.painttools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import net.evretro.paintlib.utils.FileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The engine saves a layer image through the painting tools' image saving, folders made on the way. */
@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @Test
    public void layerImageSavedAsPngReadsBack() {
        Bitmap layer = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        layer.eraseColor(Color.RED);
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "draft/layer.png").getPath();

        assertTrue(FileHelper.saveBitmap(path, layer, true, 100, 0));

        Bitmap back = BitmapFactory.decodeFile(path);
        assertEquals(3, back.getWidth());
        assertEquals(Color.RED, back.getPixel(1, 1));
    }
}
