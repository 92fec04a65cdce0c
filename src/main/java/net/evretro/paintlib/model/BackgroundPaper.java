package net.evretro.paintlib.model;

import android.content.Context;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.evretro.paintlib.R;

import codec.StringDecoder;

public class BackgroundPaper implements Serializable {
    public static final BackgroundPaper[] sBackgroundPapersDefault = {
            new BackgroundPaper(0, null, null, null).setPaperNone()
            , new BackgroundPaper(1, StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
            .setPaperAlphaPercent(0.6f)
            .setPaperLightPercent(0.5f)
            .setPaperShadowPercent(0.5f)
            .setPaperDepositionPercent(0.35f)
            .setPaperScalePercent(0.6f)
            .setPaperType(0)
            , new BackgroundPaper(2, StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
            .setPaperAlphaPercent(0.45f)
            .setPaperLightPercent(0.6f)
            .setPaperShadowPercent(0.35f)
            .setPaperDepositionPercent(0.35f)
            .setPaperScalePercent(0.5f)
            .setPaperType(0)
            , new BackgroundPaper(3, StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
            .setPaperAlphaPercent(0.75f)
            .setPaperLightPercent(0.75f)
            .setPaperShadowPercent(0.5f)
            .setPaperDepositionPercent(0.35f)
            .setPaperScalePercent(0.4f)
            .setPaperType(0)
            , new BackgroundPaper(4, StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
            .setPaperLightPercent(-1)
            .setPaperShadowPercent(-1)
            .setPaperAlphaPercent(0.8f)
            .setPaperDepositionPercent(0.8f)
            .setPaperScalePercent(1f)
            .setPaperType(1)
            , new BackgroundPaper(6, StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
            .setPaperLightPercent(-1)
            .setPaperShadowPercent(-1)
            .setPaperAlphaPercent(0.5f)
            .setPaperDepositionPercent(0.6f)
            .setPaperScalePercent(0.9f)
            .setPaperType(1)
            , new BackgroundPaper(5, StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""))
            .setPaperDepositionPercent(-1)
            .setPaperAlphaPercent(0.3f)
            .setPaperLightPercent(0.4f)
            .setPaperShadowPercent(0.6f)
            .setPaperScalePercent(0.8f)
            .setPaperType(2)
    };


    public static volatile BackgroundPaper[] sBackgroundPapersUser;

    // -1 表示该参数不可调节，对应的 setter 不再修改它
    public float paperLightPercent = 0.5f;

    public float paperShadowPercent = 0.5f;

    public float paperAlphaPercent = 1.0f;

    public float paperDepositionPercent;
    public float paperScalePercent = 1.0f;

    public int paperType = 0;//paper类型用于区分预置纸张纹理

    public String basePath;

    public String colorPath;

    public String iconPath;

    public final int index;

    private static final String iconPathPrefix = StringDecoder.decode("");

    public BackgroundPaper(int index, String basePath, String colorPath, String iconPath) {
        this.index = index;
        this.basePath = basePath;
        this.colorPath = colorPath;
        this.iconPath = iconPath;
    }

    public static void generateIcon() {
    }

    public BackgroundPaper(LayerAction.BgPaperAction action) {
        this.index = action.getIndex();
        BackgroundPaper origin = getPaperByIndex(this.index);
        this.basePath = origin.basePath;
        this.colorPath = origin.colorPath;
        this.iconPath = origin.iconPath;
        this.paperAlphaPercent = action.getAlphaPercent();
        this.paperLightPercent = action.getLightPercent();
        this.paperShadowPercent = action.getShadowPercent();
        this.paperDepositionPercent = action.getDepositionPercent();
        this.paperScalePercent = action.getScalePercent();
        this.paperType = action.getPaperType();
    }

    public BackgroundPaper(DrawModel.BgPaperData data) {
        this.index = data.getIndex();
        BackgroundPaper origin = getPaperByIndex(index);
        this.basePath = origin.basePath;
        this.colorPath = origin.colorPath;
        this.iconPath = origin.iconPath;
        this.paperAlphaPercent = data.getAlphaPercent();
        this.paperLightPercent = data.getLightPercent();
        this.paperShadowPercent = data.getShadowPercent();
        this.paperDepositionPercent = data.getDepositionPercent();
        this.paperScalePercent = data.getScalePercent();
        this.paperType = data.getPaperType();
    }

    public static List<BackgroundPaper> getAllPaperWithEmptyPaper() {
        List<BackgroundPaper> backgroundPapers = new ArrayList<>(Arrays.asList(getBackgroundPaperUser()));
        return backgroundPapers;
    }

    public static List<BackgroundPaper> getAllPaperWithOutEmptyPaper() {
        List<BackgroundPaper> papers = new ArrayList<>();
        for (BackgroundPaper pp : getBackgroundPaperUser()) {
            if (!pp.isNone()) {
                papers.add(pp);
            }
        }

        return papers;
    }

    public static BackgroundPaper[] getBackgroundPaperUser() {
        if (sBackgroundPapersUser == null) {
            synchronized (BackgroundPaper.class) {
                if (sBackgroundPapersUser == null) {
                    BackgroundPaper[] papers = new BackgroundPaper[sBackgroundPapersDefault.length];
                    for (int i = 0; i < papers.length; i++) {
                        papers[i] = sBackgroundPapersDefault[i].copy();
                    }
                    sBackgroundPapersUser = papers;
                }
            }
        }

        return sBackgroundPapersUser;
    }

    public static BackgroundPaper getEmptyPaper() {
        return getBackgroundPaperUser()[0];
    }

    public static BackgroundPaper getFirstNoneEmptyPaper() {
        return getBackgroundPaperUser()[1];
    }

    public static BackgroundPaper getPaperByIndex(int index) {
        for (BackgroundPaper pp : getBackgroundPaperUser()) {
            if (pp.index == index) {
                return pp;
            }
        }

        return getBackgroundPaperUser()[0];
    }

    public static DrawModel.BgPaperData toProtoData(BackgroundPaper paper) {
        if (paper == null) {
            return DrawModel.BgPaperData.newBuilder().setIndex(0).build();
        }
        return DrawModel.BgPaperData.newBuilder().setIndex(paper.index)
                .setLightPercent(paper.paperLightPercent).setAlphaPercent(paper.paperAlphaPercent)
                .setDepositionPercent(paper.paperDepositionPercent).setScalePercent(paper.paperScalePercent)
                .setShadowPercent(paper.paperShadowPercent)
                .setPaperType(paper.paperType)
                .build();
    }

    public BackgroundPaper copy() {
        BackgroundPaper copy = new BackgroundPaper(index, "", "", "");
        copy.basePath = this.basePath;
        copy.colorPath = this.colorPath;
        copy.iconPath = this.iconPath;
        copy.paperAlphaPercent = this.paperAlphaPercent;
        copy.paperLightPercent = this.paperLightPercent;
        copy.paperShadowPercent = this.paperShadowPercent;
        copy.paperDepositionPercent = this.paperDepositionPercent;
        copy.paperScalePercent = this.paperScalePercent;
        copy.paperType = this.paperType;
        return copy;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof BackgroundPaper) {
            BackgroundPaper other = (BackgroundPaper) obj;
            return index == other.index
                    && paperAlphaPercent == other.paperAlphaPercent
                    && paperShadowPercent == other.paperShadowPercent
                    && paperLightPercent == other.paperLightPercent
                    && paperDepositionPercent == other.paperDepositionPercent
                    && paperScalePercent == other.paperScalePercent
                    && paperType == other.paperType;
        } else {
            return super.equals(obj);
        }
    }

    public String getPaperIconPath() {
        return StringDecoder.decode("") + iconPath;
    }

    public int getPresetIcon() {
        switch (index) {
            case 1:
                return R.mipmap.paper_cushuicai;
            case 2:
                return R.mipmap.paper_zhongshuicai;
            case 3:
                return R.mipmap.paper_xishuicai;
            case 4:
                return R.mipmap.paper_shuimo;
            case 5:
                return R.mipmap.paper_youhua;
            case 6:
                return R.mipmap.paper_shufa;
            default:
                return 0;
        }
    }

    public String getStringName(Context context) {
        int id = 0;
        switch (index) {
            case 1:
                id = R.string.paper_watercolor_rough;
                break;
            case 2:
                id = R.string.paper_watercolor_half_rough;
                break;
            case 3:
                id = R.string.paper_watercolor_fine;
                break;
            case 4:
                id = R.string.paper_ink;
                break;
            case 5:
                id = R.string.paper_oil;
                break;
            case 6:
                id = R.string.paper_calligraphy;
                break;
        }
        return id == 0 ? "" : context.getString(id);
    }

    public boolean isNone() {
        return index == 0;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public void setColorPath(String colorPath) {
        this.colorPath = colorPath;
    }

    public BackgroundPaper setPaperAlphaPercent(float paperAlphaPercent) {
        if (this.paperAlphaPercent == -1) {
            return this;
        }
        this.paperAlphaPercent = paperAlphaPercent;
        return this;
    }

    public BackgroundPaper setPaperDepositionPercent(float paperDepositionPercent) {
        if (this.paperDepositionPercent == -1) {
            return this;
        }
        this.paperDepositionPercent = paperDepositionPercent;
        return this;
    }

    public BackgroundPaper setPaperLightPercent(float paperLightPercent) {
        if (this.paperLightPercent == -1) {
            return this;
        }
        this.paperLightPercent = paperLightPercent;
        return this;
    }

    public BackgroundPaper setPaperNone() {
        return setPaperDepositionPercent(-1).setPaperLightPercent(-1)
                .setPaperShadowPercent(-1).setPaperScalePercent(-1).setPaperAlphaPercent(-1);
    }

    public BackgroundPaper setPaperScalePercent(float paperScalePercent) {
        if (this.paperScalePercent == -1) {
            return this;
        }
        this.paperScalePercent = paperScalePercent;
        return this;
    }

    public BackgroundPaper setPaperShadowPercent(float paperShadowPercent) {
        if (this.paperShadowPercent == -1) {
            return this;
        }
        this.paperShadowPercent = paperShadowPercent;
        return this;
    }

    public BackgroundPaper setPaperType(int paperType) {
        this.paperType = paperType;
        return this;
    }
}
