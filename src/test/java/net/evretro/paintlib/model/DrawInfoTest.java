package net.evretro.paintlib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.LoginUser;
import net.evretro.hsjpro.utils.FileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.util.SparseArray;

import com.google.protobuf.Any;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import layer.LayerEntry;

@RunWith(RobolectricTestRunner.class)
public class DrawInfoTest {

    @Test
    public void newDraftGetsItsFolderUnderTheUsersDrafts() {
        LoginUser user = new LoginUser();
        user.setId(42);
        AppState.loginUser = user;
        FileHelper.init(); // as the app's start does (AppInitializer)

        DrawInfo draft = DrawInfo.createDrawInfo(0, 0, "sketch");

        assertEquals("sketch", draft.getFolderName());
        assertEquals(42, draft.getExportDraftInfo().getUserId());
        assertEquals(49, draft.getExportDraftInfo().getPaintVer());
        File folder = new File(draft.getFolderPath());
        assertTrue(folder.isDirectory());
        assertEquals("42", folder.getParentFile().getName());
    }

    @Test
    public void normalSaveAppendsTheSessionsStrokesAndKeepsTheirBrushes() {
        DrawInfo draft = new DrawInfo();
        Any earlier = Any.pack(DrawModel.DrawLine.newBuilder().setPenId("pen1").build());
        Any later = Any.pack(DrawModel.DrawLine.newBuilder().setPenId("pen2").build());
        draft.getAutoSaveDrawDataBuilder().addAllActions(earlier).setCanvasWidth(800);
        draft.addBrushInfo("pen2", BrushModel.Brush.newBuilder().build());

        DrawInfo.SaveStorageData data = draft.saveData(0, null,
                new ArrayList<>(Arrays.asList(new ActionFragment(null, 1, later))), null,
                DrawModel.GifAllFrameData.newBuilder(), null, new SparseArray<List<LayerEntry>>(), null, null, null, false);

        assertEquals(Arrays.asList(earlier, later), data.drawData.getAllActionsList());
        assertEquals(800, data.drawData.getCanvasWidth());
        assertTrue(data.brushData.containsBrushInfos("pen2"));
        assertEquals(0, draft.getAutoSaveDrawDataBuilder().getAllActionsCount());
    }
}
