package net.evretro.hsjpro.community;

import static org.junit.Assert.assertEquals;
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

import net.evretro.hsjpro.Finger;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.DrawIdeaActivity;
import net.evretro.hsjpro.activities.IdeaSearchActivity;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.model.result.idea.DrawIdea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Drawing ideas as the tags screen opens them (DrawIdeaActivity.start, pick mode): the server's ideas; the search
 * (IdeaSearchActivity) asks the server with the keyword; an idea picked in the list is handed back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DrawIdeaTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signIn() {
        LoginUser user = new LoginUser();
        user.setId(1001);
        AppState.loginUser = user;
    }

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        layOut(controller.get());
        return controller.get();
    }

    private static void await(Activity screen, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            layOut(screen);
            Thread.sleep(20);
        }
    }

    /** The window lays the screen out at the phone's size when the looper runs. */
    private static void layOut(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The idea names the screen's (first) idea list shows. */
    private static List<String> shownIdeas(Activity screen) {
        List<String> names = new ArrayList<>();
        RecyclerView list = screen.findViewById(R.id.rv_topics);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            names.add(title.getText().toString());
        }
        return names;
    }

    @Test
    public void ideasListedSearchedAndOnePickedForTheWork() throws Exception {
        // the tags screen (EditTagsActivity, "add a drawing idea") opens the ideas so
        ActivityController<Activity> hostController = Robolectric.buildActivity(Activity.class).setup();
        opened.add(hostController);
        DrawIdeaActivity.start(hostController.get(), 101);
        ShadowActivity.IntentForResult toIdeas = shadowOf(hostController.get()).getNextStartedActivityForResult();
        DrawIdeaActivity ideas = open(DrawIdeaActivity.class, toIdeas.intent);
        await(ideas, () -> shownIdeas(ideas).size() == 3);
        assertEquals(List.of("Rainy street", "Cat on a roof", "Street market"), shownIdeas(ideas));

        // search: the keyword goes to the server, which answers the ideas that hold it
        Finger.tap(ideas.findViewById(R.id.iv_search));
        IdeaSearchActivity search = open(IdeaSearchActivity.class, shadowOf(ideas).getNextStartedActivityForResult().intent);
        await(search, () -> shownIdeas(search).size() == 3);
        ((TextView) search.findViewById(R.id.search_edittext)).setText("street");
        Finger.tap(search.findViewById(R.id.beginSearch));
        await(search, () -> shownIdeas(search).size() == 2);
        assertEquals(List.of("Rainy street", "Street market"), shownIdeas(search));
        Finger.tap(search.findViewById(R.id.search_back));
        assertTrue(search.isFinishing());

        // an idea picked in the list goes back to the tags screen, which shows it
        RecyclerView list = ideas.findViewById(R.id.rv_topics);
        Finger.tap(list.getChildAt(1).findViewById(R.id.ll_root));
        assertTrue(ideas.isFinishing());
        ShadowActivity shadowIdeas = shadowOf(ideas);
        assertEquals(Activity.RESULT_OK, shadowIdeas.getResultCode());
        DrawIdea picked = shadowIdeas.getResultIntent().getParcelableExtra("");
        assertEquals(601, picked.getId());
    }

    /** The search screen recreated (as on a rotation) keeps its pages: a search still asks the server for the keyword. */
    @Test
    public void aRecreatedIdeaSearchStillSearches() throws Exception {
        ActivityController<Activity> hostController = Robolectric.buildActivity(Activity.class).setup();
        opened.add(hostController);
        DrawIdeaActivity.start(hostController.get(), 101);
        DrawIdeaActivity ideas = open(DrawIdeaActivity.class, shadowOf(hostController.get()).getNextStartedActivityForResult().intent);
        Finger.tap(ideas.findViewById(R.id.iv_search));
        ActivityController<IdeaSearchActivity> searchController = Robolectric.buildActivity(IdeaSearchActivity.class,
                shadowOf(ideas).getNextStartedActivityForResult().intent).setup();
        opened.add(searchController);
        IdeaSearchActivity first = searchController.get();
        await(first, () -> shownIdeas(first).size() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the screen's delayed keyboard call, before the recreate
        searchController.recreate();
        IdeaSearchActivity search = searchController.get();
        await(search, () -> shownIdeas(search).size() == 3);

        ((TextView) search.findViewById(R.id.search_edittext)).setText("street");
        Finger.tap(search.findViewById(R.id.beginSearch));
        await(search, () -> shownIdeas(search).size() == 2);
        assertEquals(List.of("Rainy street", "Street market"), shownIdeas(search));
    }
}
