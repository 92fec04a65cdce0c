package net.evretro.paintlib.manager;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.evretro.paintlib.anim.model.AnimController;
import net.evretro.paintlib.anim.model.frame.FrameContent2;
import net.evretro.paintlib.views.PaintView;

import track.AnimTrack;

/** A draft's animation file. */
public class AnimStorage {

    /**
     * Writes and reads an AnimController: canvas size, frame rate, length, then each track (id, title, tag colour,
     * its frames' ids) and the layer-to-root id pairs of the frames (none are kept by the controller).
     */
    public static class Codec {

        /** Saves the animation; a draft without one has nothing to save. */
        public static boolean save(Context context, AnimController controller, String path) {
            if (controller == null) {
                return true;
            }
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
                out.writeInt(controller.getCanvasWidth());
                out.writeInt(controller.getCanvasHeight());
                out.writeInt(controller.getFrameRate());
                out.writeFloat(controller.getDuration());
                out.writeInt(controller.getTracks().size());
                for (AnimTrack track : controller.getTracks()) {
                    out.writeUTF(track.getTrackId());
                    out.writeUTF(track.getTitle() == null ? "" : track.getTitle());
                    out.writeInt(track.getTagColor());
                    out.writeInt(track.getFrames().size());
                    for (FrameContent2 frame : track.getFrames()) {
                        out.writeInt(frame.getFrameId());
                    }
                }
                out.writeInt(0);
                return true;
            } catch (IOException e) {
                PaintLog.log("anim save failed: " + e.getMessage());
                return false;
            }
        }

        public static AnimController restore(String path, PaintView paintView) {
            return read(path, paintView, true, null);
        }

        /** The animation's size, frame rate and length, without its tracks. */
        public static AnimController restoreBaseInfo(String path, PaintView paintView) {
            return read(path, paintView, false, null);
        }

        public static Map<String, String> readFrameLayerAndRootIds(String path) {
            Map<String, String> ids = new HashMap<>();
            read(path, null, true, ids);
            return ids;
        }

        private static AnimController read(String path, PaintView paintView, boolean tracks, Map<String, String> ids) {
            File file = new File(path);
            if (!file.isFile()) {
                return null;
            }
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
                AnimController controller = new AnimController(paintView);
                controller.setWidth(in.readInt());
                controller.setHeight(in.readInt());
                controller.setFrameRate(in.readInt());
                controller.setDuration(in.readFloat());
                if (!tracks) {
                    return controller;
                }
                for (int t = in.readInt(); t > 0; t--) {
                    AnimTrack track = new AnimTrack(in.readUTF(), in.readUTF());
                    track.setTagColor(in.readInt());
                    track.setIndex(controller.getTracks().size());
                    for (int f = in.readInt(); f > 0; f--) {
                        track.getFrames().add(new FrameContent2(in.readInt(), track.getTrackId()));
                    }
                    controller.getTracks().add(track);
                }
                for (int n = in.readInt(); n > 0 && ids != null; n--) {
                    ids.put(in.readUTF(), in.readUTF());
                }
                return controller;
            } catch (IOException e) {
                PaintLog.log("anim read failed: " + e.getMessage());
                return null;
            }
        }
    }
}
