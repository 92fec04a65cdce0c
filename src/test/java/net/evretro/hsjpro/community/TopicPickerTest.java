package net.evretro.hsjpro.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.activities.TopicListNewActivity;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.net.bean.TopicBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The topic picker (TopicListNewActivity.start): the server's topic types and topics, one topic picked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TopicPickerTest {

    @Before
    public void signIn() {
        LoginUser user = new LoginUser();
        user.setId(1001);
        AppState.loginUser = user;
    }

    /** The picker as the publish screen opens it, showing the topic square's tab. */
    static TopicListNewActivity openPicker() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TopicListNewActivity.start(host, 1, null, 7);
        Intent sent = shadowOf(host).getNextStartedActivityForResult().intent;
        TopicListNewActivity picker = Robolectric.buildActivity(TopicListNewActivity.class, sent).setup().get();
        // it opens on the subscribed tab (README): the user taps the topic square's tab
        shadowOf(Looper.getMainLooper()).idle();
        Finger.tap(Finger.withText(picker.findViewById(net.evretro.hsjpro.R.id.magic_indicator),
                picker.getString(net.evretro.hsjpro.R.string.topic_square)));
        // the pager slides to it frame by frame (on a device its drawing runs the slide)
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            picker.viewPager.computeScroll();
        }
        return picker;
    }

    /** The names the all-topics list shows once the server's answer is in (RxJava hands it to the main looper). */
    private static List<String> awaitTopics(TopicListNewActivity picker, int count) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            List<TopicBean.DataBean> items = picker.allFragment == null ? null : picker.allFragment.topicAdapter.items;
            if (items != null && items.size() == count && (count < 2 || !picker.allFragment.loading)) {
                List<String> names = new ArrayList<>();
                for (TopicBean.DataBean item : items) {
                    names.add(item.getName());
                }
                layOut(picker);
                return names;
            }
            Thread.sleep(30);
        }
        return null;
    }

    /** The window lays the screen out at the phone's size when the looper runs. */
    private static void layOut(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksATopicOfTheSecondTypeAndHandsItBack() throws Exception {
        TopicListNewActivity picker = openPicker();
        List<String> names = awaitTopics(picker, 2);
        assertEquals(List.of("Landscape", "Portrait"), names);
        assertEquals("Sketching", picker.allFragment.leftAdapter.getItems().get(1).getName());


        Finger.tap(picker.allFragment.leftRecyclerView.findViewHolderForAdapterPosition(1).itemView
                .findViewById(net.evretro.hsjpro.R.id.tv_title));
        assertEquals(List.of("Landscape sketch", "Masters"), awaitTopics(picker, 2));
        Finger.tap(picker.allFragment.rightRecyclerView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(net.evretro.hsjpro.R.id.tv_btn));
        Finger.tap(picker.rightButton);

        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<TopicBean.DataBean> picked = shadow.getResultIntent().getParcelableArrayListExtra("");
        assertNotNull(picked);
        assertEquals(1, picked.size());
        assertEquals(202, picked.get(0).getId());
    }

    private static void pickSecondType(TopicListNewActivity picker) throws InterruptedException {
        awaitTopics(picker, 2);
        Finger.tap(picker.allFragment.leftRecyclerView.findViewHolderForAdapterPosition(1).itemView
                .findViewById(net.evretro.hsjpro.R.id.tv_title));
        for (int i = 0; i < 100 && !"Masters".equals(lastName(picker)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        layOut(picker);
    }

    private static String lastName(TopicListNewActivity picker) {
        List<TopicBean.DataBean> items = picker.allFragment.topicAdapter.items;
        return items == null || items.isEmpty() ? null : items.get(items.size() - 1).getName();
    }

    @Test
    public void aTopicAboveTheUsersLevelIsNotPicked() throws Exception {
        TopicListNewActivity picker = openPicker();
        pickSecondType(picker);
        Finger.tap(picker.allFragment.rightRecyclerView.findViewHolderForAdapterPosition(1).itemView
                .findViewById(net.evretro.hsjpro.R.id.tv_btn));

        assertTrue(picker.getSelectedIds().isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        Finger.tap(picker.rightButton);
        assertFalse(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
