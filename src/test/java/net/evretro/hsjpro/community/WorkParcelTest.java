package net.evretro.hsjpro.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.ArrayList;

import net.evretro.hsjpro.model.result.user.TeaUser;
import net.evretro.hsjpro.model.result.work.Recommender;
import net.evretro.hsjpro.model.result.work.Work;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A work handed between screens (an intent's or a saved state's parcel) keeps what the server sent with it. */
@RunWith(RobolectricTestRunner.class)
public class WorkParcelTest {

    @Test
    public void recommenderAndCoPaintersSurviveTheParcel() {
        Work work = new Work();
        Recommender recommender = new Recommender();
        recommender.setNick("editor");
        TeaUser coPainter = new TeaUser();
        coPainter.setId(42);
        ArrayList<TeaUser> coPainters = new ArrayList<>();
        coPainters.add(coPainter);
        work.setRecommender(recommender);
        work.setMultiPainter(coPainters);
        work.setIsMultiPaint(true);
        work.setHotPoint(9);
        work.setRecommendType(3);

        Parcel parcel = Parcel.obtain();
        work.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Work back = Work.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("editor", back.getRecommender().getNick());
        assertEquals(42, back.getMultiPainter().get(0).getId());
        assertTrue(back.getIsMultiPaint());
        assertEquals(9, back.getHotPoint());
        assertEquals(3, back.getRecommendType());
    }
}
