package net.evretro.hsj.paint.anim.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import codec.StringDecoder;

public class MusicPlay {
    static {
        System.loadLibrary(StringDecoder.decode(""));
        System.loadLibrary(StringDecoder.decode(""));
        System.loadLibrary(StringDecoder.decode(""));
        System.loadLibrary(StringDecoder.decode(""));
        System.loadLibrary(StringDecoder.decode(""));
    }

    private AudioTrack audioTrack;
    private MusicPlayListener listener;

    public native int convertAudio(
            String input, String output, String command, int sampleRate, int channel);

    public synchronized void createTrack(int sampleRateInHz, int channelCount) {
        int channelConfig;
        if (channelCount == 1) {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        } else if (channelCount == 2) {
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        } else {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        }
        int minBufferSize =
                AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, AudioFormat.ENCODING_PCM_16BIT);

        int bufferSizeInBytes = ((minBufferSize / (2 * channelCount)) + 1) * 2 * channelCount;
        if (bufferSizeInBytes <= 0) {
            bufferSizeInBytes = 4096; //默认的缓存大小
        }

        audioTrack =
                new AudioTrack(
                        AudioManager.STREAM_MUSIC,
                        sampleRateInHz,
                        channelConfig,
                        AudioFormat.ENCODING_PCM_16BIT,
                        bufferSizeInBytes,
                        AudioTrack.MODE_STREAM);
        audioTrack.play();
    }

    public void onGetPcmData(byte[] pcmData, long length) {
        if (listener != null) {
            listener.onGetPcmData(pcmData, length);
        }
    }

    public synchronized void playTrack(byte[] buffer, int lenght, float volume) {
        if (null != audioTrack) {
            audioTrack.setStereoVolume(volume, volume);
            if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.write(buffer, 0, lenght);
            }
        }
    }

    public void setListener(MusicPlayListener l) {
        listener = l;
    }

    public synchronized void stopTrack() {
        if (null != audioTrack) {
            try {
                audioTrack.stop();
            } catch (IllegalStateException e) {
                // not initialized; release anyway
            }
            audioTrack.release();
            audioTrack = null;
        }
    }

    public interface MusicPlayListener {
        void onGetPcmData(byte[] pcmData, long length);
    }
}
