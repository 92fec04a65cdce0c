package net.evretro.hsjpro.views;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;

import net.evretro.hsjpro.model.ReferenceModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reference pictures laid out side by side and drawn. */
@RunWith(RobolectricTestRunner.class)
public class ReferenceImgsViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sixteenReferencePicturesAreAllDrawn() throws Exception {
        ReferenceModel model = new ReferenceModel();
        for (int i = 0; i < 16; i++) {
            Bitmap picture = Bitmap.createBitmap(40 + i, 30, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.BLUE);
            File file = folder.newFile("ref" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            model.getImgPaths().add(file.getPath());
        }
        ReferenceImgsView view = new ReferenceImgsView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 600, 800);
        view.setReferenceModel(model);

        int[] drawn = {0};
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
                drawn[0]++;
            }
        };
        view.draw(canvas);

        assertEquals(16, drawn[0]);
    }
}
