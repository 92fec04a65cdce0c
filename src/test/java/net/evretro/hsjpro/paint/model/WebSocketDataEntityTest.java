package net.evretro.hsjpro.paint.model;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Map;

import net.evretro.hsjpro.paint.socket.PaintPacketCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room's notices, packed as the socket sends them and read back as the socket reads them. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketDataEntityTest {

    @Test
    public void aLayerChangeNoticeArrivesWithItsRoleAndLayers() {
        WebSocketDataEntity sent = WebSocketDataEntity.getLayerChange(2, Arrays.asList("layer-a", "layer-b"));

        WebSocketDataEntity read = PaintPacketCodec.decompressEntity(PaintPacketCodec.compressEntity(sent));

        Map<?, ?> data = (Map<?, ?>) read.getData();
        assertEquals(2, data.get("newRole"));
        assertEquals(Arrays.asList("layer-a", "layer-b"), data.get("list"));
    }
}
