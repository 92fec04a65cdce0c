package net.evretro.hsj.paint.anim;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import net.evretro.hsj.paint.anim.audio.RecordAudio;
import net.evretro.paintlib.R;

import UiUtils.ResourceStrings;

import codec.StringDecoder;

/**
 * 音频切片
 */
public class AudioTrackSlice {

    private String uid;//音频id
    private double volume;//音量
    private String audioName;//音频名称
    private String audioFileName;//音频文件名
    private String pcmAudioFilePath;//pcm文件路径
    private double startTime;//开始时间
    private double audioStartTime;//音频自身剪切起始时间
    private double duration;//持续时间
    private double audioTotalDuration;//音频总时长
    private int trackIndex;//音频轨道index
    private boolean isDel;//是否删除
    private int index;//索引
    private boolean added;//是否已添加

    private ArrayList<RecordAudio.Wave> waves;//音频波形值
    private float maxWaveValue;
    private AudioInfoProvider audioInfoProvider;

    private static String fileFolderPath;//音频存储文件夹路径

    /**
     * 创建音频切片
     *
     * @param index         索引
     * @param startTime     开始时间
     * @param duration      持续时间
     * @param audioFileName 音频文件名
     * @param waves         音频波形采样数组
     * @param maxWaveValue  音频波形最大采样值
     * @param audioName     音频名称
     */
    public static AudioTrackSlice create(int index, double startTime, double duration, String audioFileName, ArrayList<RecordAudio.Wave> waves, float maxWaveValue, String audioName) {
        AudioTrackSlice audioTrackSlice = new AudioTrackSlice();
        String uuid = UUID.randomUUID().toString().replaceAll(StringDecoder.decode(""), "");
        audioTrackSlice.setUid(uuid);
        audioTrackSlice.setVolume(1);
        if (TextUtils.isEmpty(audioName)) {
            audioTrackSlice.setAudioName(String.format(ResourceStrings.getString(R.string.audio_name), index));
        } else {
            audioTrackSlice.setAudioName(audioName);
        }
        audioTrackSlice.setAudioFileName(audioFileName);
        audioTrackSlice.setStartTime(startTime);
        audioTrackSlice.setAudioStartTime(0d);
        audioTrackSlice.setDuration(duration);
        audioTrackSlice.setAudioTotalDuration(duration);
        audioTrackSlice.setTrackIndex(0);//默认在第一个音轨上
        audioTrackSlice.setDel(false);
        audioTrackSlice.setIndex(index);
        audioTrackSlice.setAdded(false);
        audioTrackSlice.setWaves(waves);
        audioTrackSlice.setMaxWaveValue(maxWaveValue);
        return audioTrackSlice;
    }

    /**
     * 得到本地音频文件路径
     */
    public static String getAudioFilePath(String fileName) {
        return fileFolderPath + File.separator + fileName;
    }

    public static String getTmpAudioFilePath(String fileName) {
        return fileFolderPath + File.separator + StringDecoder.decode("") + fileName;
    }

    public static void setFileFolderPath(String fileFolderPath) {
        AudioTrackSlice.fileFolderPath = fileFolderPath;
    }

    public AudioTrackSlice clip(int index, double startTime) {
        AudioTrackSlice audioTrackSlice = new AudioTrackSlice();
        String uuid = UUID.randomUUID().toString().replaceAll(StringDecoder.decode(""), "");
        audioTrackSlice.setUid(uuid);
        audioTrackSlice.setVolume(volume);
        audioTrackSlice.setAudioName(String.format(ResourceStrings.getString(R.string.audio_name), index));
        audioTrackSlice.setAudioFileName(audioFileName);
        audioTrackSlice.setStartTime(startTime);
        audioTrackSlice.setAudioStartTime(audioStartTime + (startTime - this.startTime));
        audioTrackSlice.setDuration(duration - (startTime - this.startTime));
        audioTrackSlice.setAudioTotalDuration(audioTotalDuration);

        audioTrackSlice.setTrackIndex(trackIndex);
        audioTrackSlice.setDel(isDel);
        audioTrackSlice.setIndex(index);
        audioTrackSlice.setAdded(true);
        audioTrackSlice.setWaves(waves);
        audioTrackSlice.setMaxWaveValue(maxWaveValue);
        return audioTrackSlice;
    }

    public AudioTrackSlice cloneSlice() {
        AudioTrackSlice newAudioTrackSlice = new AudioTrackSlice();
        newAudioTrackSlice.setUid(uid);
        newAudioTrackSlice.setVolume(volume);
        newAudioTrackSlice.setAudioName(audioName);
        newAudioTrackSlice.setAudioFileName(audioFileName);
        newAudioTrackSlice.setPcmAudioFilePath(pcmAudioFilePath);
        newAudioTrackSlice.setStartTime(startTime);
        newAudioTrackSlice.setAudioStartTime(audioStartTime);
        newAudioTrackSlice.setDuration(duration);
        newAudioTrackSlice.setTrackIndex(trackIndex);
        newAudioTrackSlice.setDel(isDel);
        newAudioTrackSlice.setIndex(index);
        newAudioTrackSlice.setAdded(added);
        newAudioTrackSlice.setWaves(waves);
        newAudioTrackSlice.setMaxWaveValue(maxWaveValue);
        newAudioTrackSlice.setAudioTotalDuration(audioTotalDuration);

        return newAudioTrackSlice;
    }

    public AudioTrackSlice copy(int index, double startTime) {
        AudioTrackSlice audioTrackSlice = new AudioTrackSlice();
        String uuid = UUID.randomUUID().toString().replaceAll(StringDecoder.decode(""), "");
        audioTrackSlice.setUid(uuid);
        audioTrackSlice.setVolume(volume);
        audioTrackSlice.setAudioName(String.format(ResourceStrings.getString(R.string.audio_name), index));
        audioTrackSlice.setAudioFileName(audioFileName);
        audioTrackSlice.setStartTime(startTime);
        audioTrackSlice.setAudioStartTime(audioStartTime);
        audioTrackSlice.setDuration(duration);
        audioTrackSlice.setAudioTotalDuration(audioTotalDuration);

        audioTrackSlice.setTrackIndex(0);//置于第一个音轨上
        audioTrackSlice.setDel(isDel);
        audioTrackSlice.setIndex(index);
        audioTrackSlice.setAdded(false);
        audioTrackSlice.setWaves(waves);
        audioTrackSlice.setMaxWaveValue(maxWaveValue);
        return audioTrackSlice;
    }

    public void copyForm(AudioTrackSlice temp) {
        uid = temp.uid;
        volume = temp.volume;
        audioName = temp.audioName;
        audioFileName = temp.audioFileName;
        pcmAudioFilePath = temp.pcmAudioFilePath;
        startTime = temp.startTime;
        audioStartTime = temp.audioStartTime;
        duration = temp.duration;
        trackIndex = temp.trackIndex;
        isDel = temp.isDel;
        index = temp.index;
        added = temp.added;
        waves = temp.waves;
        maxWaveValue = temp.maxWaveValue;
        audioTotalDuration = temp.audioTotalDuration;
    }

    public String getAudioFileName() {
        return audioFileName;
    }

    public String getAudioName() {
        return audioName;
    }

    public double getAudioStartTime() {
        if (audioInfoProvider != null) {
            return audioInfoProvider.getAudioStartTime2();
        }
        return audioStartTime;
    }

    public double getAudioTotalDuration() {
        return audioTotalDuration;
    }

    public double getDuration() {
        if (audioInfoProvider != null) {
            return audioInfoProvider.getDuration();
        }
        return duration;
    }

    public int getIndex() {
        return index;
    }

    public float getMaxWaveValue() {
        return maxWaveValue;
    }

    public String getPcmAudioFilePath() {
        return pcmAudioFilePath;
    }

    public double getStartTime() {
        if (audioInfoProvider != null) {
            return audioInfoProvider.getStartTime();
        }
        return startTime;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public String getUid() {
        return uid;
    }

    public double getVolume() {
        return volume;
    }

    public ArrayList<RecordAudio.Wave> getWaves() {
        return waves;
    }

    public boolean isAdded() {
        return added;
    }

    public boolean isDel() {
        return isDel;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public void setAudioFileName(String audioFileName) {
        this.audioFileName = audioFileName;
    }

    public void setAudioInfoProvider(AudioInfoProvider audioInfoProvider) {
        this.audioInfoProvider = audioInfoProvider;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setAudioStartTime(double audioStartTime) {
        this.audioStartTime = audioStartTime;
    }

    public void setAudioTotalDuration(double audioTotalDuration) {
        this.audioTotalDuration = audioTotalDuration;
    }

    public void setDel(boolean del) {
        isDel = del;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMaxWaveValue(float maxWaveValue) {
        this.maxWaveValue = maxWaveValue;
    }

    public void setPcmAudioFilePath(String pcmAudioFilePath) {
        this.pcmAudioFilePath = pcmAudioFilePath;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public void setWaves(ArrayList<RecordAudio.Wave> waves) {
        this.waves = waves;
    }

    @NonNull
    @Override
    public String toString() {
        return StringDecoder.decode("") + uid + "'" +
                StringDecoder.decode("") + volume +
                StringDecoder.decode("") + audioName + "'" +
                StringDecoder.decode("") + audioFileName + "'" +
                StringDecoder.decode("") + startTime +
                StringDecoder.decode("") + audioStartTime +
                StringDecoder.decode("") + duration +
                StringDecoder.decode("") + trackIndex +
                StringDecoder.decode("") + isDel +
                StringDecoder.decode("") + index +
                StringDecoder.decode("") + added +
                '}';
    }

    public interface AudioInfoProvider {
        double getStartTime();

        double getAudioStartTime2();

        double getDuration();
    }
}
