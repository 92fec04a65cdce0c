/*
 * Describes one recorded drawing step: a copied bounding rect, a sequence number, an optional
 * protobuf Any payload, and names for data kept before and after the step. Each name is the number
 * plus suffixes from StringDecryptor. The counted name getters store their count, so the
 * no-argument versions can rebuild the same list later; until a count of at least one has been
 * given, those versions return null.
 */
package net.evretro.hsjpro.paint.model;

import android.graphics.Rect;

import com.google.protobuf.Any;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import net.evretro.hsjpro.StringDecryptor;

public class ActionFragment {

    private String photoFileName;

    public int                 transferNumber;
    /**
     * The constructor copies coordinates into this instance with set, so later changes to the
     * caller's Rect do not reach it; a null rect leaves it at 0,0,0,0.
     */
    private Rect               rect            = new Rect();
    private Any                action;
    private int                number;
    private int                preDataCount    = 0;
    private int                afterDataCount  = 0;
    public  boolean            hasDelete       = false;
    public  int                redoUndoType    = 0;
    public  AtomicLong         cacheSize       = new AtomicLong(0);


    public ActionFragment(Rect rect, int number) {
        // Delegates with a null action, which setAction can fill in later.
        this(rect, number, null);
    }

    public ActionFragment(Rect rect, int number, Any action) {
        if (rect != null) {
            this.rect.set(rect);
        }
        this.number = number;
        this.action = action;
    }

    public Any getAction() {
        return action;
    }

    /**
     * Single-name form: the number and the after-data suffix, without the separator and index that
     * the counted list inserts.
     */
    public String getAfterDataName() {
        return number + StringDecryptor.decrypt("N0NEFBMb");
    }

    /**
     * The count is stored before the array is built. For example, number 7 and sum 2 give
     * 7+sep+0+suffix and 7+sep+1+suffix; a sum of 0 gives an empty array.
     */
    public String[] getAfterDataNames(int sum) {
        afterDataCount = sum;
        String[] result = new String[sum];
        for (int i = 0; i < sum; i++) {
            result[i] = number + StringDecryptor.decrypt("RQ==") + i + StringDecryptor.decrypt("N0NEFBMb");
        }
        return result;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Creates a random UUID on the first call only, so later calls return the same name;
     * getPhotoFileName returns null until this has run.
     */
    public String getPhotoDataName() {
        if (photoFileName == null) {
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

    /**
     * Same pattern as getAfterDataNames with the pre-data suffix; the count goes to preDataCount.
     */
    public String[] getPreDataNames(int sum) {
        preDataCount = sum;
        String[] result = new String[sum];
        for (int i = 0; i < sum; i++) {
            result[i] = number + StringDecryptor.decrypt("RQ==") + i + StringDecryptor.decrypt("RhcLBA==");
        }
        return result;
    }

    public Rect getRect() {
        return rect;
    }

    public void setAction(Any action) {
        this.action = action;
    }

    /**
     * Rebuilds the names from the last counted call. Returns null if that call never happened or
     * its sum was below 1.
     */
    public String[] getAfterDataNames() {
        if (afterDataCount >= 1) {
            String[] result = new String[afterDataCount];
            for (int i = 0; i < afterDataCount; i++) {
                result[i] = number + StringDecryptor.decrypt("RQ==") + i + StringDecryptor.decrypt("N0NEFBMb");
            }
            return result;
        }

        return null;
    }

    public String[] getPreDataNames() {
        if (preDataCount >= 1) {
            String[] result = new String[preDataCount];
            for (int i = 0; i < preDataCount; i++) {
                result[i] = number + StringDecryptor.decrypt("RQ==") + i + StringDecryptor.decrypt("RhcLBA==");
            }
            return result;
        }

        return null;
    }
}
