package net.evretro.hsjpro.paint.data.rle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RunLengthEncoderTest {
    @Test
    public void literalsThenRun() {
        // 0 2 3 as a literal block (header 2), then three 4s as a run (header -2)
        assertArrayEquals(new byte[]{2, 0, 2, 3, -2, 4}, RunLengthEncoder.encode(new byte[]{0, 2, 3, 4, 4, 4}));
    }

    @Test
    public void emptyGivesNullAndOneByteIsOneLiteral() {
        assertNull(RunLengthEncoder.encode(new byte[0]));
        assertArrayEquals(new byte[]{0, 9}, RunLengthEncoder.encode(new byte[]{9}));
    }

    @Test
    public void runThenTrailingLiteral() {
        assertArrayEquals(new byte[]{-3, 7, 0, 1}, RunLengthEncoder.encode(new byte[]{7, 7, 7, 7, 1}));
    }

    @Test
    public void longRunIsSplitSoNoHeaderPasses127Repeats() {
        byte[] data = new byte[300];
        byte[] out = RunLengthEncoder.encode(data);
        int total = 0;
        for (int i = 0; i < out.length; i += 2) {
            int header = out[i];
            assertEquals(true, header < 0 && header >= -127);
            assertEquals(0, out[i + 1]);
            total += 1 - header;
        }
        assertEquals(300, total);
    }
}
