package media;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Turns raw audio PCM (16-bit little endian, stereo, 44100 Hz, as RecordAudio records and AudioMixer mixes)
 * into a WAV file that players and AudioMixer.decodeAudio read, and tells its length.
 */
public class PcmToWavConverter {
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 2;

    private double duration;

    /**
     * @param deleteSource remove the PCM file once the WAV is written
     * @return false when the PCM can't be read or the WAV can't be written
     */
    public boolean convert(String pcmPath, String outputPath, boolean deleteSource) {
        File pcm = new File(pcmPath);
        long bytes = pcm.length();
        if (!pcm.isFile()) {
            return false;
        }
        try (InputStream in = new BufferedInputStream(new FileInputStream(pcm));
             DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(outputPath)))) {
            int blockAlign = CHANNELS * 2;
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes((int) (36 + bytes)));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) CHANNELS));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE * blockAlign));
            out.writeShort(Short.reverseBytes((short) blockAlign));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes((int) bytes));
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            new File(outputPath).delete();
            return false;
        }
        duration = bytes / (double) (SAMPLE_RATE * CHANNELS * 2);
        if (deleteSource) {
            pcm.delete();
        }
        return true;
    }

    /** Writes the mixed PCM of a video export as the audio file the muxer reads. */
    public boolean merge(String pcmPath, String outputPath, boolean deleteSource) {
        return convert(pcmPath, outputPath, deleteSource);
    }

    /** Length in seconds of the last converted file. */
    public double getDuration() {
        return duration;
    }
}
