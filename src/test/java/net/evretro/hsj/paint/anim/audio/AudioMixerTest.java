package net.evretro.hsj.paint.anim.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioMixerTest {
    private static final int RATE = 44100;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Stereo PCM, both channels sample(i) for frame i. */
    private File pcm(String name, int frames, java.util.function.IntUnaryOperator sample) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(frames * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) {
            short s = (short) sample.applyAsInt(i);
            b.putShort(s).putShort(s);
        }
        File f = tmp.newFile(name);
        Files.write(f.toPath(), b.array());
        return f;
    }

    private static AudioMixer.AudioMixerInput input(File f, double start, double duration, double audioStart, double volume) {
        AudioMixer.AudioMixerInput in = new AudioMixer.AudioMixerInput();
        in.file = f;
        in.startTime = start;
        in.duration = duration;
        in.audioStartTime = audioStart;
        in.audioTotalDuration = f.length() / 4.0 / RATE;
        in.volume = volume;
        return in;
    }

    /** Left channel of each frame of a mix. */
    private static short[] left(byte[] mix) {
        ByteBuffer b = ByteBuffer.wrap(mix).order(ByteOrder.LITTLE_ENDIAN);
        short[] out = new short[mix.length / 4];
        for (int i = 0; i < out.length; i++) {
            out[i] = b.getShort(i * 4);
        }
        return out;
    }

    private byte[] mixToFile(List<AudioMixer.AudioMixerInput> inputs, long startUs, long endUs, boolean reverse) throws IOException {
        File out = new File(tmp.getRoot(), "mix.pcm");
        AudioMixer mixer = new AudioMixer(tmp.getRoot().getPath(), tmp.getRoot().getPath());
        mixer.setReverse(reverse);
        mixer.start(inputs, out, 0.25);
        mixer.play(startUs, endUs, null);
        mixer.release();
        return Files.readAllBytes(out.toPath());
    }

    @Test
    public void twoTracksAreSummedScaledAndClipped() throws IOException {
        File a = pcm("a.pcm", RATE, i -> 30000);
        File b = pcm("b.pcm", RATE, i -> i % 1000 * 10);
        List<AudioMixer.AudioMixerInput> inputs = Arrays.asList(
                input(a, 0, 0.5, 0, 1),
                input(b, 0.25, 0.5, 0.1, 0.5));

        short[] mix = left(mixToFile(inputs, 0, 1_000_000, false));

        assertEquals(RATE, mix.length);
        for (int f = 0; f < RATE; f++) {
            int expected = 0;
            if (f < RATE / 2) expected += 30000;
            if (f >= RATE / 4 && f < RATE / 4 + RATE / 2) expected += (int) ((4410 + f - RATE / 4) % 1000 * 10 * 0.5);
            expected = Math.min(Short.MAX_VALUE, expected);
            if (mix[f] != expected) {
                throw new AssertionError("frame " + f + ": " + mix[f] + " != " + expected);
            }
        }
        assertEquals(30000 + 2050, mix[RATE / 4]);
        assertEquals(Short.MAX_VALUE, mix[RATE / 4 + 190]);
    }

    @Test
    public void aSliceLongerThanItsAudioLoopsIt() throws IOException {
        File a = pcm("a.pcm", 100, i -> i - 50);

        short[] mix = left(mixToFile(Arrays.asList(input(a, 0, 250.0 / RATE, 30.0 / RATE, 1)), 0, 250_000_000L / RATE, false));

        for (int f = 0; f < 250; f++) {
            assertEquals((f + 30) % 100 - 50, mix[f]);
        }
    }

    @Test
    public void reversePlaysTheRangeBackwards() throws IOException {
        File a = pcm("a.pcm", RATE, i -> i % 30000);
        List<AudioMixer.AudioMixerInput> inputs = Arrays.asList(input(a, 0, 1, 0, 1));

        short[] forward = left(mixToFile(inputs, 100_000, 600_000, false));
        short[] backward = left(mixToFile(inputs, 100_000, 600_000, true));

        short[] reversed = forward.clone();
        for (int i = 0; i < reversed.length / 2; i++) {
            short t = reversed[i];
            reversed[i] = reversed[reversed.length - 1 - i];
            reversed[reversed.length - 1 - i] = t;
        }
        assertArrayEquals(reversed, backward);
    }

    @Test
    public void stopEndsPlaybackWithoutCompletion() throws IOException {
        File a = pcm("a.pcm", RATE, i -> 1);
        AudioMixer mixer = new AudioMixer(tmp.getRoot().getPath(), tmp.getRoot().getPath());
        mixer.start(Arrays.asList(input(a, 0, 1, 0, 1)), null, 1);
        List<Float> positions = new ArrayList<>();
        boolean[] completed = {false};
        mixer.play(0, 1_000_000, new AudioMixer.PlaybackListener() {
            @Override
            public void onProgress(float position) {
                positions.add(position);
            }

            @Override
            public void onPcmData(byte[] data) {
                assertEquals(AudioMixer.getBytesPerSecond(), data.length);
                if (positions.size() == 3) mixer.stop();
            }

            @Override
            public void onComplete() {
                completed[0] = true;
            }
        });
        assertEquals(Arrays.asList(0f, 0.1f, 0.2f), positions);
        assertTrue(!completed[0] && !mixer.isBusy());
    }

    @Test
    public void aMonoWavOf22050HzIsDecodedToStereo44100() throws IOException {
        // 0.5 s of mono 22050 Hz: 11025 samples, each 100 * (i % 3).
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(wav);
        int n = 11025;
        d.writeBytes("RIFF");
        d.writeInt(Integer.reverseBytes(36 + 2 * n));
        d.writeBytes("WAVEfmt ");
        d.writeInt(Integer.reverseBytes(16));
        d.writeShort(Short.reverseBytes((short) 1));
        d.writeShort(Short.reverseBytes((short) 1));
        d.writeInt(Integer.reverseBytes(22050));
        d.writeInt(Integer.reverseBytes(44100));
        d.writeShort(Short.reverseBytes((short) 2));
        d.writeShort(Short.reverseBytes((short) 16));
        d.writeBytes("data");
        d.writeInt(Integer.reverseBytes(2 * n));
        for (int i = 0; i < n; i++) d.writeShort(Short.reverseBytes((short) (100 * (i % 3))));
        File src = tmp.newFile("in.wav");
        try (FileOutputStream o = new FileOutputStream(src)) {
            o.write(wav.toByteArray());
        }
        File pcm = new File(tmp.getRoot(), "pcm/in.pcm");
        List<RecordAudio.Wave> waves = new ArrayList<>();

        double seconds = new AudioMixer(pcm.getParent(), tmp.getRoot().getPath())
                .decodeAudio(null, src.getPath(), pcm.getPath(), (slice, wave, max, decoded) -> waves.add(wave), true);

        assertEquals(0.5, seconds, 1e-9);
        short[] out = left(Files.readAllBytes(pcm.toPath()));
        assertEquals(2 * n, out.length);
        // Every other output frame is an input sample, the ones between are halfway.
        assertEquals(100, out[2]);
        assertEquals(150, out[3]);
        assertEquals(200, out[4]);
        assertTrue(!waves.isEmpty());
        assertEquals(0.5, waves.get(waves.size() - 1).getEndSec(), 1e-9);
    }

    @Test
    public void aFileThatIsNoAudioGivesMinusOne() throws IOException {
        File src = pcm("noise.txt", 10, i -> 7);
        assertEquals(-1, new AudioMixer(tmp.getRoot().getPath(), tmp.getRoot().getPath())
                .decodeAudio(null, src.getPath(), tmp.getRoot() + "/x.pcm", null, true), 0);
        assertTrue(!new File(tmp.getRoot(), "x.pcm").exists());
    }
}
