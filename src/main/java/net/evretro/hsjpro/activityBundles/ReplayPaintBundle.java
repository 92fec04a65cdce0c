package net.evretro.hsjpro.activityBundles;

import android.os.Bundle;

import net.evretro.hsjpro.model.result.user.BaseUser;
import net.evretro.hsjpro.model.result.work.Picture;

/**
 * What ReplayActivity replays, handed over in the Intent as a Bundle (toBundle / loadFrom): a local draft
 * (DRAFT, the draft itself is ReplayActivity.drawInfo) or a published work's recording (PICTURE).
 */
public class ReplayPaintBundle {

    public enum ReplayType {
        DRAFT,
        PICTURE
    }

    private static final String KEY_TYPE = "replayType";
    private static final String KEY_FOLDER = "folderName";
    private static final String KEY_AUTO_PLAY = "autoPlay";
    private static final String KEY_FROM_CLOUD = "fromCloud";
    private static final String KEY_WORK_ID = "workId";
    private static final String KEY_VIP = "vip";
    private static final String KEY_PRIVACY = "privacyLevel";
    private static final String KEY_MULTI_PLAYER = "multiPlayer";
    private static final String KEY_AUTHOR = "author";
    private static final String KEY_PICTURE = "picture";

    private ReplayType replayType = ReplayType.DRAFT;
    private String folderName;
    private boolean autoPlay;
    private boolean fromCloud;
    private String workId;
    private boolean vip;
    private int privacyLevel;
    private boolean multiPlayer;
    private BaseUser author;
    private Picture picture;

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE, replayType.name());
        bundle.putString(KEY_FOLDER, folderName);
        bundle.putBoolean(KEY_AUTO_PLAY, autoPlay);
        bundle.putBoolean(KEY_FROM_CLOUD, fromCloud);
        bundle.putString(KEY_WORK_ID, workId);
        bundle.putBoolean(KEY_VIP, vip);
        bundle.putInt(KEY_PRIVACY, privacyLevel);
        bundle.putBoolean(KEY_MULTI_PLAYER, multiPlayer);
        bundle.putParcelable(KEY_AUTHOR, author);
        bundle.putParcelable(KEY_PICTURE, picture);
        return bundle;
    }

    public void loadFrom(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        replayType = ReplayType.valueOf(bundle.getString(KEY_TYPE, ReplayType.DRAFT.name()));
        folderName = bundle.getString(KEY_FOLDER);
        autoPlay = bundle.getBoolean(KEY_AUTO_PLAY);
        fromCloud = bundle.getBoolean(KEY_FROM_CLOUD);
        workId = bundle.getString(KEY_WORK_ID);
        vip = bundle.getBoolean(KEY_VIP);
        privacyLevel = bundle.getInt(KEY_PRIVACY);
        multiPlayer = bundle.getBoolean(KEY_MULTI_PLAYER);
        author = bundle.getParcelable(KEY_AUTHOR);
        picture = bundle.getParcelable(KEY_PICTURE);
    }

    public void setReplayType(ReplayType replayType) {
        this.replayType = replayType;
    }

    public ReplayType getReplayType() {
        return replayType;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setFromCloud(boolean fromCloud) {
        this.fromCloud = fromCloud;
    }

    public String getWorkId() {
        return workId;
    }

    public boolean isVip() {
        return vip;
    }

    public int getPrivacyLevel() {
        return privacyLevel;
    }

    public boolean isMultiPlayer() {
        return multiPlayer;
    }

    public BaseUser getAuthor() {
        return author;
    }

    public Picture getPicture() {
        return picture;
    }
}
