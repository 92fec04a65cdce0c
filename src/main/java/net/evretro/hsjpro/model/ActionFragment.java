/*
 * Describes one numbered fragment: an optional protobuf Any payload, a bounding Rect, and the
 * names under which its before and after data are stored. Each name joins the fragment number with
 * fixed text returned by StringDecryptor. The sized name getters store how many indexed names they
 * issued, so the no-argument getters can rebuild the same list later. The photo name is a random
 * UUID made on first request and reused afterwards, while the public fields carry delete,
 * redo/undo and transfer state plus a byte counter that callers change directly.
 */
package net.evretro.hsjpro.model;

import android.graphics.Rect;

import com.google.protobuf.Any;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import net.evretro.hsjpro.StringDecryptor;

public class ActionFragment {
    private int number;
    private Any action;
    private String photoFileName;
    private Rect rect = new Rect();//数据片段范围尺寸
    /**
     * Set only by the sized name getters; while zero, the matching no-argument getter returns
     * null.
     */
    private int preDataCount = 0;
    private int afterDataCount = 0;

    public boolean hasDelete = false;//false存在，true删除
    public int redoUndoType = 0;
    public int transferNumber;
    /**
     * Starts at zero and can be updated atomically from several threads without extra locking.
     */
    public AtomicLong cacheSize = new AtomicLong(0);

    public ActionFragment(Rect rect, int number, Any action) {
        if (rect != null) {
            // Copies the coordinates into this object's own Rect, so later changes to the caller's
            // Rect do not move this fragment; a null rect keeps the all-zero default.
            this.rect.set(rect);
        }
        this.number = number;
        this.action = action;
    }

    public Any getAction() {
        return action;
    }

    public String getAfterDataName() {
        return number + StringDecryptor.decrypt("N0NEFBMb");
    }

    public String[] getAfterDataNames(int size) {
        // Stores size so getAfterDataNames() can rebuild this list; e.g. number 7 and size 2 give
        // two names, each 7, a separator, the index 0 or 1, then the after suffix.
        afterDataCount = size;
        String[] result = new String[size];
        for (int i = 0; i < size; i++) {
            result[i] = number + StringDecryptor.decrypt("RQ==") + i + StringDecryptor.decrypt("N0NEFBMb");
        }
        return result;
    }

    public int getNumber() {
        return number;
    }

    public String getPhotoDataName() {
        if (photoFileName == null) {
            // Created once and cached, so every later call returns the same name; getPhotoFileName
            // returns null until this has run.
            photoFileName = UUID.randomUUID().toString();
        }
        return photoFileName;
    }

    public String getPhotoFileName() {
        return photoFileName;
    }

    public String getPreDataName() {
        return number + StringDecryptor.decrypt("RhcLBA==");
    }

    public String[] getPreDataNames(int size) {
        preDataCount = size;
        String[] result = new String[size];
        for (int i = 0; i < size; i++) {
            result[i] = number + StringDecryptor.decrypt("RQ==") + i + StringDecryptor.decrypt("RhcLBA==");
        }
        return result;
    }

    public Rect getRect() {
        // Returns the internal instance, so a caller that changes it changes this fragment's
        // bounds.
        return rect;
    }

    public void setAction(Any action) {
        this.action = action;
    }

    public String[] getAfterDataNames() {
        // Returns null, not an empty array, when no sized call has stored a count of at least 1.
        if (afterDataCount < 1) {
            return null;
        }
        String[] result = new String[afterDataCount];
        for (int i = 0; i < afterDataCount; i++) {
            result[i] = number + StringDecryptor.decrypt("RQ==") + i + StringDecryptor.decrypt("N0NEFBMb");
        }
        return result;
    }

    public String[] getPreDataNames() {
        // Same pattern as getAfterDataNames(), using preDataCount and the pre suffix.
        if (preDataCount < 1) {
            return null;
        } else {
            String[] result = new String[preDataCount];
            for (int i = 0; i < preDataCount; i++) {
                result[i] = number + StringDecryptor.decrypt("RQ==") + i + StringDecryptor.decrypt("RhcLBA==");
            }
            return result;
        }
    }

    public ActionFragment(Rect rect, int number) {
        this(rect, number, null);
    }

}
