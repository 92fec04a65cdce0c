package net.evretro.paintlib.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;

import com.google.protobuf.Any;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import layer.LayerEntry;

@RunWith(RobolectricTestRunner.class)
public class ActionFragmentTest {

    @Test
    public void undoRecordSurvivesTheDraftsProtoRoundTrip() {
        Any action = Any.pack(DrawModel.LayerInfo.newBuilder().setId("layer1").build());
        ActionFragment fragment = new ActionFragment(new Rect(1, 2, 30, 40), 5, action);
        fragment.setNumber(7);
        fragment.setPreBoundRect(new Rect(0, 0, 10, 10));
        fragment.setAfterBoundRectList(new ArrayList<>(Arrays.asList(new Rect(5, 5, 6, 6), null)));
        ActionFragment sub = new ActionFragment(null, 8, action);
        fragment.setSubActionFragments(Collections.singletonList(sub));

        ActionFragment read = new ActionFragment(null, 0);
        read.setDataFromProtoBuf(fragment.transferToProtoBuf());

        assertEquals(new Rect(1, 2, 30, 40), read.getRect());
        assertEquals(new Rect(0, 0, 10, 10), read.getPreBoundRect());
        assertNull(read.getAfterBoundRect());
        assertEquals(Collections.singletonList(new Rect(5, 5, 6, 6)), read.getAfterBoundRectList());
        assertEquals(action, read.getAction());
        assertEquals(1, read.getSubActionFragments().size());
        assertEquals(action, read.getSubActionFragments().get(0).getAction());
        assertEquals(fragment.getPreDataName(), read.getPreDataName());
    }

    @Test
    public void preDataSlotsFollowTheLayerKinds() {
        ActionFragment fragment = new ActionFragment(null, 3);
        DrawModel.LayerInfo.Builder info = DrawModel.LayerInfo.newBuilder();
        // plain 1 + plain combined 2 + special combined 1 + special 0
        String[] names = fragment.getPreDataNames(Arrays.asList(new LayerEntry(info, false, false, false),
                new LayerEntry(info, false, true, false), new LayerEntry(info, true, true, false),
                new LayerEntry(info, true, false, false)));
        assertEquals(4, names.length);
        assertNull(fragment.getPreDataNames(Collections.singletonList(new LayerEntry(info, true, false, false))));
    }
}
