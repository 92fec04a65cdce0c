package net.evretro.hsjpro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import net.evretro.hsjpro.net.bean.TopicBean;
import net.evretro.hsjpro.net.exception.ApiErrorMapper;
import net.evretro.hsjpro.net.exception.ApiException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

    /** The topic cache and the palette are kept as JSON files: what is saved reads back, a raw JSON string included. */
    @Test
    public void appFilesReadBackWhatWasSaved() {
        JsonUtils.configureMapper();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String topicPath = new File(dir, "topics.json").getPath();
        TopicBean.DataBean topic = new TopicBean.DataBean();
        topic.setId(7);
        topic.setName("sky");
        TopicBean bean = new TopicBean();
        bean.setData(new ArrayList<>(Arrays.asList(topic)));
        assertTrue(JsonUtils.saveToAppFile(topicPath, bean));
        TopicBean read = JsonUtils.readFromAppFile(topicPath, TopicBean.class);
        assertEquals(7, read.getData().get(0).getId());
        assertEquals("sky", read.getData().get(0).getName());

        String palettePath = new File(dir, "palette.json").getPath();
        JsonUtils.saveToAppFile(palettePath, JsonUtils.toJson(Arrays.asList(1, 2)));
        String json = JsonUtils.readFromAppFile(palettePath, String.class);
        assertEquals(Arrays.asList(1, 2), JsonUtils.parseList(json, Integer.class));

        assertNull(JsonUtils.readFromAppFile(new File(dir, "missing.json").getPath(), TopicBean.class));
        assertNull(JsonUtils.parseValue(TopicBean.class, "not json"));
    }

    /** More than twice as wide (or high) as the other side is a long image; exactly twice is not. */
    @Test
    public void longImagesAreTheOnesOverTwiceAsLong() {
        assertEquals(ImageUtils.LongImgType.NONE, ImageUtils.getLongImgType(200, 100));
        assertEquals(ImageUtils.LongImgType.HORIZONTAL, ImageUtils.getLongImgType(201, 100));
        assertEquals(ImageUtils.LongImgType.VERTICAL, ImageUtils.getLongImgType(100, 201));
        assertEquals(ImageUtils.LongImgType.NONE, ImageUtils.getLongImgType(0, 100));
    }

    /** A request that never reached the server shows the error view; a server refusal shows its message. */
    @Test
    public void localFailuresShowTheErrorViewServerOnesTheirMessage() {
        ApiException timeout = ApiErrorMapper.toApiException(new SocketTimeoutException());
        assertTrue(timeout.isNetworkError());
        assertTrue(timeout.shouldShowErrorView());
        ApiException refused = new ApiException(54, "no coins");
        assertFalse(refused.shouldShowErrorView());
        assertFalse(refused.isNetworkError());
        assertEquals("no coins", refused.getDisplayMessage());
    }
}
