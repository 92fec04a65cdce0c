package net.evretro.paintlib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.evretro.paintlib.model.DrawModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;

import app.AppContext;

/** Draft files: data is written and read back per compression type; a saved draft proto parses back. */
@RunWith(RobolectricTestRunner.class)
public class FileHelperTest {

    private File dir() {
        AppContext.application = RuntimeEnvironment.getApplication();
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "draft");
    }

    @Test
    public void deflatedDataReadsBackAsWritten() throws Exception {
        byte[] data = new byte[4096];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i % 7);
        String path = new File(dir(), "layer.bin").getPath();
        FileHelper.ensureDirectory(dir().getPath());
        long written = FileHelper.writeFile(path, data, FileHelper.ZipType.DEFLATE);
        assertTrue(written > 0 && written < data.length);
        ByteBuffer read = FileHelper.readFile(path, FileHelper.ZipType.DEFLATE);
        assertArrayEquals(data, read.array());
        // only NONE and DEFLATE are written
        assertEquals(0, FileHelper.writeFile(path, data, FileHelper.ZipType.LZ4));
        assertNull(FileHelper.readFile(new File(dir(), "missing.bin").getPath(), FileHelper.ZipType.NONE));
    }

    @Test
    public void savedDraftProtoParsesBack() throws Exception {
        String path = new File(dir(), "sub/paint.data").getPath();
        DrawModel.DrawData data = DrawModel.DrawData.newBuilder().setCanvasWidth(1200).setCanvasHeight(900)
                .addLayers(DrawModel.LayerInfo.newBuilder().setId("l1").setName("Layer 1").setOpacity(0.5f)).build();
        assertTrue(FileHelper.saveProto(path, data));
        try (FileInputStream in = new FileInputStream(path)) {
            DrawModel.DrawData read = DrawModel.DrawData.parseFrom(in);
            assertEquals(1200, read.getCanvasWidth());
            assertEquals("Layer 1", read.getLayers(0).getName());
        }
        FileHelper.delete(dir().getPath());
        assertTrue(!dir().exists());
    }
}
