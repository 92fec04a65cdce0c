package net.evretro.hsj.paint.anim.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioRecord;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordAudioTest.Microphone.class)
public class RecordAudioTest {
    /**
     * The device's microphone: it hears a square wave of half the full level and delivers it in real time.
     * (Robolectric's own AudioRecord shadow answers getMinBufferSize(44100, stereo, 16 bit) with 22050 bytes, no
     * whole number of stereo frames, which AudioRecord then refuses; a device answers whole frames.)
     */
    @Implements(AudioRecord.class)
    public static class Microphone {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            return sampleRate / 25 * channelCount * 2;
        }

        @Implementation
        protected int native_start(int syncEvent, int sessionId) {
            return 0;
        }

        @Implementation
        protected int native_read_in_byte_array(byte[] data, int offset, int size, boolean blocking) {
            try {
                Thread.sleep(size * 1000L / 176400);
            } catch (InterruptedException ignored) {
            }
            for (int i = 0; i + 1 < size; i += 2) {
                short s = (short) ((i / 4) % 100 < 50 ? 16384 : -16384);
                data[offset + i] = (byte) s;
                data[offset + i + 1] = (byte) (s >> 8);
            }
            return size;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();
    private final List<RecordAudio.Wave> waves = new ArrayList<>();
    private Double savedSeconds;

    private RecordAudio record(long millis) throws InterruptedException, IOException {
        RecordAudio recorder = new RecordAudio();
        recorder.startRecording(new RecordAudio.RecordListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onWave(RecordAudio.Wave wave, float maxVolume, float currentTime) {
                waves.add(wave);
            }

            @Override
            public void onConvertStart() {
                events.add("convert");
            }

            @Override
            public void onSuccess(double duration) {
                savedSeconds = duration;
            }

            @Override
            public void onStop() {
                events.add("stop");
            }
        }, tmp.getRoot() + "/audio", tmp.newFolder("cache").getPath());
        Thread.sleep(millis);
        recorder.stopRecording();
        shadowOf(Looper.getMainLooper()).idle();
        return recorder;
    }

    @Test
    public void aRecordingIsSavedAsAudioOfTheRecordedLength() throws Exception {
        new File(tmp.getRoot(), "audio").mkdirs();

        RecordAudio recorder = record(1500);

        assertEquals(Arrays.asList("start", "convert"), events);
        assertTrue(savedSeconds > 0);
        byte[] saved = Files.readAllBytes(new File(recorder.getOutputPath()).toPath());
        assertEquals("RIFF", new String(saved, 0, 4, "US-ASCII"));
        assertEquals(savedSeconds * 176400, saved.length - 44, 1);
        assertFalse(waves.isEmpty());
        assertEquals(0.5f, waves.get(0).getWaveData()[0], 1e-6);
        assertEquals(0, new File(tmp.getRoot(), "cache").list().length);
    }

    @Test
    public void aRecordingShorterThanHalfASecondIsDropped() throws Exception {
        new File(tmp.getRoot(), "audio").mkdirs();

        record(150);

        assertEquals(Arrays.asList("start", "stop"), events);
        assertNull(savedSeconds);
        assertEquals(0, new File(tmp.getRoot(), "cache").list().length);
    }
}
