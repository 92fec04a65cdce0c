package net.evretro.hsjpro.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.ChooseAlbumActivity;
import net.evretro.hsjpro.activities.EditTagsActivity;
import net.evretro.hsjpro.activities.PublishActivity;
import net.evretro.hsjpro.activities.PublishSettingActivity;
import net.evretro.hsjpro.activities.TopicListActivity;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.launch.PublishLauncher;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Publishing a finished work from the publish screen as the painting screen opens it (PublishLauncher): the album
 * picked from the server's albums and the publish settings come back to it; the tags screen lists the server's topics
 * and refuses a confirm without one, and its "add a topic" row opens the older topic list; the publish itself stops
 * before any upload (the cover's path travels under the hidden extra key "", see README), so nothing reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PublishTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private int userId;

    /** The storage endpoint is a hidden string; the run listener's setting (hsjpro.oss) names the server stand-in. */
    @BeforeClass
    public static void storageEndpoint() {
        if (System.getProperty("hsjpro.oss") == null) {
            System.setProperty("hsjpro.oss", StubServer.start());
        }
    }

    /** A user the server knows (signed up with a phone), signed in. */
    @Before
    public void signIn() {
        String phone = "1380000" + (1000 + (int) (Math.random() * 9000));
        StubServer.get("api/login/smsCode?phone=" + phone);
        StubServer.get("api/user/register?phone=" + phone + "&password=pw123456&verifyToken=" + StubServer.lastSmsCode(phone));
        Matcher id = Pattern.compile("\"id\":(\\d+)").matcher(StubServer.get("api/user/phoneLogin?phone=" + phone + "&password=pw123456"));
        assertTrue(id.find());
        userId = Integer.parseInt(id.group(1));
        LoginUser user = new LoginUser();
        user.setId(userId);
        AppState.loginUser = user;
        AppState.wallet = null;
    }

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        AppState.wallet = null;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        layOut(controller.get());
        return controller.get();
    }

    /** The window lays the screen out at the phone's size when the looper runs. */
    private static void layOut(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(Activity screen, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            layOut(screen);
            Thread.sleep(20);
        }
    }

    /** Opens the screen the publish screen asked for, lets the user act on it, and hands its result back. */
    private <T extends Activity> T returnFrom(PublishActivity publish, ShadowActivity.IntentForResult asked, T screen) {
        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        shadowOf(publish).receiveResult(asked.intent, shadow.getResultCode(), shadow.getResultIntent());
        return screen;
    }

    /** The publish screen as the painting screen opens it. */
    private PublishActivity openPublish() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        opened.add(host);
        PublishLauncher.launchPublishWithIdea(host.get(), "/cover.png", "cover.png", "uuid-1", 64, 64, 100, false, 0,
                null, 0, 0, "", 0, null, false);
        return open(PublishActivity.class, shadowOf(host.get()).getNextStartedActivityForResult().intent);
    }

    @Test
    public void albumAndSettingsComeBackTagsNeedATopicAndPublishingStopsBeforeTheUpload() throws Exception {
        PublishActivity publish = openPublish();

        // album: the server's albums; the one picked comes back
        Finger.tap(publish.findViewById(R.id.layout_album));
        ShadowActivity.IntentForResult toAlbums = shadowOf(publish).getNextStartedActivityForResult();
        ChooseAlbumActivity albums = open(ChooseAlbumActivity.class, toAlbums.intent);
        RecyclerView albumList = albums.findViewById(R.id.recyclerView);
        await(albums, () -> albumList.getChildCount() == 2);
        assertEquals("Sketchbook", ((TextView) albumList.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        Finger.tap(albumList.getChildAt(0));
        Finger.tap(((TopBar) albums.findViewById(R.id.topBar)).getTextView_right());
        returnFrom(publish, toAlbums, albums);
        // the names' separator is a hidden (empty) string, so dropping the last separator cuts the name's last letter
        assertEquals("Sketchboo", ((TextView) publish.findViewById(R.id.textView_selected_album)).getText().toString());

        // settings: private; the result comes back (its extras share the hidden key "", only the schedule time is read)
        Finger.tap(publish.findViewById(R.id.layout_fabu));
        ShadowActivity.IntentForResult toSettings = shadowOf(publish).getNextStartedActivityForResult();
        PublishSettingActivity settings = open(PublishSettingActivity.class, toSettings.intent);
        ((android.widget.RadioButton) settings.findViewById(R.id.radioButton_private)).setChecked(true);
        Finger.tap(((TopBar) settings.findViewById(R.id.topbar)).getTextView_right());
        returnFrom(publish, toSettings, settings);

        // tags: the server's topics; confirming with none picked is refused
        Finger.tap(publish.findViewById(R.id.layout_tag));
        EditTagsActivity tags = open(EditTagsActivity.class, shadowOf(publish).getNextStartedActivityForResult().intent);
        RecyclerView topics = tags.findViewById(R.id.recyclerView_sys);
        await(tags, () -> topics.getAdapter().getItemCount() > 0);
        assertTrue(topics.getAdapter().getItemCount() > 0);
        Finger.tap(((TopBar) tags.findViewById(R.id.topBar)).getTextView_right());
        assertFalse(tags.isFinishing());

        // publish: the wallet check passes (the user has a phone), then the cover can't be read: nothing is sent
        Finger.tap(((TopBar) publish.findViewById(R.id.topbar)).getImageView_right());
        await(publish, () -> AppState.wallet != null);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(AppState.wallet.isIsPhoneSeted());
        assertFalse(publish.isFinishing());
        assertTrue(StubServer.get("stub/works?userId=" + userId).contains("\"data\":[]"));
    }

    /**
     * The tags screen's "add a topic" row opens the older topic list, picking. It is tapped before the looper hands
     * the tags screen the server's topics: once it has them (stored under the hidden key "") the next screen stops
     * reading its UI mode (see README).
     */
    @Test
    public void tagsAddATopicOpensTheOlderTopicList() {
        PublishActivity publish = openPublish();
        Finger.tap(publish.findViewById(R.id.layout_tag));
        ActivityController<EditTagsActivity> tags = Robolectric.buildActivity(EditTagsActivity.class,
                shadowOf(publish).getNextStartedActivityForResult().intent).create().start().resume();
        opened.add(tags);

        // pressed, not tapped: a window (visible()) runs the looper, which hands the screen the topics first
        tags.get().findViewById(R.id.layout_add_topic).performClick();
        TopicListActivity topicList = open(TopicListActivity.class, shadowOf(tags.get()).getNextStartedActivityForResult().intent);
        assertEquals(topicList.getString(R.string.topic_choose_topic),
                ((TopBar) topicList.findViewById(R.id.topbar_topic_list)).getTitle());
    }
}
