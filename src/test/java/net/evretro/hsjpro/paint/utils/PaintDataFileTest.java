package net.evretro.hsjpro.paint.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A layer's pixel data file: a 100-byte header, then LZ4-packed strips read back in order. */
@RunWith(RobolectricTestRunner.class)
public class PaintDataFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void stripsAreReadBackAsWritten() throws Exception {
        String path = new File(folder.getRoot(), "layer").getPath();
        byte[] first = new byte[4000];
        Arrays.fill(first, (byte) 7);
        byte[] second = new byte[400];
        for (int i = 0; i < second.length; i++) {
            second[i] = (byte) i;
        }
        PaintDataFile writer = new PaintDataFile();
        PaintDataFile.FileHeader header = new PaintDataFile.FileHeader();
        header.pageSize = 1;
        header.pageCount = 2;
        header.compressed = true;
        writer.writeHeader(path, header);
        writer.writeFrame(first, 0, 0, 10, 0);
        writer.writeFrame(second, 0, 10, 1, 1);
        writer.closeWriter();

        PaintDataFile reader = new PaintDataFile();
        PaintDataFile.FileHeader read = reader.readHeader(path);
        assertEquals(1, read.pageSize);
        assertEquals(2, read.pageCount);
        assertTrue(read.compressed);
        PaintDataFile.Frame a = reader.readFrame();
        assertArrayEquals(first, Arrays.copyOf(a.data, first.length));
        assertEquals(10, a.zoom);
        PaintDataFile.Frame b = reader.readFrame();
        assertArrayEquals(second, Arrays.copyOf(b.data, second.length));
        assertEquals(10, b.tileY);
        assertEquals(1, b.index);
        assertNull(reader.readFrame());
        reader.closeReader();
    }
}
