package net.evretro.paintlib.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A draft's audio track list is written and read back as it was. */
@RunWith(RobolectricTestRunner.class)
public class AudioTrackSliceTest {

    @Test
    public void audioDataRoundTrip() throws Exception {
        AudioTrackSlice.AudioData data = AudioTrackSlice.AudioData.newBuilder()
                .addAudioTrackSliceInfos(AudioTrackSlice.AudioTrackSliceModel.newBuilder()
                        .setUid("u1").setAudioFileName("a.m4a").setStartTime(1.5).setDuration(3.0).setTrackIndex(2))
                .build();
        AudioTrackSlice.AudioData read = AudioTrackSlice.AudioData.parseFrom(data.toByteArray());
        assertEquals(1, read.getAudioTrackSliceInfosCount());
        assertEquals("a.m4a", read.getAudioTrackSliceInfos(0).getAudioFileName());
        assertEquals(3.0, read.getAudioTrackSliceInfos(0).getDuration(), 0);
        assertEquals(2, read.getAudioTrackSliceInfos(0).getTrackIndex());
    }
}
