/*
 * Keeps one numbered action record: an optional protobuf Any payload, a main rectangle, before and
 * after bounding rectangles or lists of them, flags, a cache size and nested sub-records, and
 * round-trips all of it through ActionFragmentProto. Names for stored data pieces are built from
 * the current number, a decoded separator, an index and a decoded suffix. The count-taking name
 * generators record their count so the no-argument versions, and serialization, can reproduce the
 * same list later. Sub-records are written and read recursively, each through the same two
 * conversion methods.
 */
package net.evretro.paintlib.model;

import android.graphics.Rect;
import android.text.TextUtils;

import com.google.protobuf.Any;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import codec.StringDecoder;

import layer.LayerEntry;

public class ActionFragment {
    /**
     * Prefix of every generated data name; setNumber shifts the previous value into oldNumber
     * before replacing it.
     */
    private int number;
    private int oldNumber;

    public int transferNumber;

    /**
     * Set only by the count-taking name generators or by setDataFromProtoBuf; the no-argument name
     * generators return null while these stay below 1.
     */
    private int preDataCount = 0;
    private int afterDataCount = 0;

    public boolean hasDelete = false;

    public int redoUndoType = 0;

    /**
     * Copied into and out of the proto through get and set, so the same AtomicLong instance is
     * kept across a load.
     */
    public AtomicLong cacheSize = new AtomicLong(0);

    private  boolean isDelayAction;
    private Rect rect;
    private Rect preBoundRect;
    private Rect afterBoundRect;

    private ArrayList<Rect> preBoundRectList;
    private ArrayList<Rect> afterBoundRectList;

    private Any action;
    private List<ActionFragment> subActionFragments;

    private boolean isSubAction;
    private String photoFileName;

    /**
     * Placed between the number and the rest of every generated name.
     */
    private static final String SEPARATOR = StringDecoder.decode("Rg==");

    /**
     * The rectangle is copied, so later changes to the caller's Rect do not reach this record; a
     * null rect stays null until getRect creates an empty one.
     */
    public ActionFragment(Rect rect, int number, Any action) {
        if (null != rect) {
            this.rect = new Rect(rect);
        }
        this.number = number;
        this.action = action;
    }

    public ActionFragment(Rect rect, int number) {
        this(rect, number, null);
    }

    /**
     * Copies the four edges into a proto rectangle; callers only pass non-null rectangles.
     */
    private static ActionFragmentModel.AFRect genAFRect(Rect rect) {
        ActionFragmentModel.AFRect.Builder builder = ActionFragmentModel.AFRect.newBuilder();
        return builder.setLeft(rect.left).setTop(rect.top).setRight(rect.right).setBottom(rect.bottom).build();
    }

    /**
     * Splits the name on a decoded pattern and parses the first piece as an int. A null or empty
     * name, a name that splits into no pieces, or a first piece such as "ab" that is not an
     * integer all give -1; a first piece "12" gives 12.
     */
    public static int getNumberFromFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return -1;
        }

        String[] parts = fileName.split(StringDecoder.decode("NF0="));
        if (parts.length > 0) {

            try {
                return Integer.parseInt(parts[0]);
            } catch (NumberFormatException e) {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Counts data pieces per entry: a normal entry gives 2 when combined and 1 otherwise, a
     * special entry gives 1 only when combined. For example normal combined, normal, special
     * combined and special give 2 + 1 + 1 + 0 = 4.
     */
    private int getPreDataCount(Collection<LayerEntry> entryList) {
        int count = 0;
        for (LayerEntry entry : entryList) {
            boolean isCombined = entry.isCombined();
            if (entry.isSpecial()) {
                if (isCombined) {
                    count++;
                }
            } else {
                count += isCombined ? 2 : 1;
            }
        }

        return count;
    }

    public Any getAction() {
        return action;
    }

    public Rect getAfterBoundRect() {
        return afterBoundRect;
    }

    public ArrayList<Rect> getAfterBoundRectList() {
        return afterBoundRectList;
    }

    /**
     * A single name with no index, unlike the indexed names from getAfterDataNames.
     */
    public String getAfterDataName() {
        return number + SEPARATOR + StringDecoder.decode("WF0OEQY=");
    }

    /**
     * Records count so getAfterDataNames() can rebuild these names; with number 7 and count 2 it
     * gives 7, separator, 0, suffix and 7, separator, 1, suffix. A count of 0 returns an empty
     * array and leaves the no-argument version returning null.
     */
    public String[] getAfterDataNames(int count) {
        afterDataCount = count;
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = number + SEPARATOR + i + StringDecoder.decode("RkNEFBMb");
        }
        return names;
    }

    public int getNumber() {
        return number;
    }

    public int getOldNumber() {
        return oldNumber;
    }

    /**
     * A null action gives an empty Any. An action that packs a PaintMsg gives that message's inner
     * msg; any other action, or one whose unpack throws, gives a new Any built from the action's
     * own contents.
     */
    public Any getPaintMsgAction() {
        if (null == action) {
            return Any.newBuilder().build();
        }

        Any msg = null;
        if (action.is(LayerAction.PaintMsg.class)) {
            try {
                // If unpacking throws, msg stays null and the fallback below applies.
                msg = Any.newBuilder(action).build().unpack(LayerAction.PaintMsg.class).getMsg();
            } catch (InvalidProtocolBufferException e) {
            }
        }

        if (null == msg) {
            msg = Any.newBuilder(action).build();
        }
        return msg;
    }

    /**
     * Creates a random UUID on first call and reuses it afterwards, so later calls and
     * serialization share one name; getPhotoFileName returns null until this runs or a load sets
     * it.
     */
    public String getPhotoDataName() {
        if (null == photoFileName) {
            photoFileName = UUID.randomUUID().toString();
        }

        return photoFileName;
    }

    public String getPhotoFileName() {
        return photoFileName;
    }

    public Rect getPreBoundRect() {
        return preBoundRect;
    }

    public ArrayList<Rect> getPreBoundRectList() {
        return preBoundRectList;
    }

    public String getPreDataName() {
        return number + SEPARATOR + StringDecoder.decode("DBIe");
    }

    /**
     * Returns null when the entries count to zero, including an empty collection; otherwise
     * delegates, which also records the count.
     */
    public String[] getPreDataNames(Collection<LayerEntry> entryList) {
        int num = getPreDataCount(entryList);
        if (0 < num) {
            return getPreDataNames(num);
        }
        return null;
    }

    /**
     * Never returns null; the empty Rect it creates is stored, so a later transferToProtoBuf
     * writes it out.
     */
    public Rect getRect() {
        if (null == rect) {
            rect = new Rect();
        }
        return rect;
    }

    public List<ActionFragment> getSubActionFragments() {
        return subActionFragments;
    }

    public boolean isDelayAction() {
        return isDelayAction;
    }

    public boolean isSubAction() {
        return isSubAction;
    }

    public void setAction(Any action) {
        this.action = action;
    }

    /**
     * Copies values into this record's own Rect; a null argument is ignored and the earlier value
     * kept.
     */
    public void setAfterBoundRect(Rect afterBoundRect) {
        if (null != afterBoundRect) {
            if (null == this.afterBoundRect) {
                this.afterBoundRect = new Rect();
            }
            this.afterBoundRect.set(afterBoundRect);
        }
    }

    /**
     * The first non-empty call copies the non-null entries into a new list. Later calls overwrite
     * existing elements by index instead of replacing the list. Null or empty input changes
     * nothing.
     */
    public void setAfterBoundRectList(ArrayList<Rect> afterBoundRectList) {
        if (null != afterBoundRectList && !afterBoundRectList.isEmpty()) {
            if (null == this.afterBoundRectList) {
                this.afterBoundRectList = new ArrayList<>();
                for (Rect rect: afterBoundRectList) {
                    if (null != rect) {
                        this.afterBoundRectList.add(new Rect(rect));
                    }
                }
            } else {
                for (int i = 0; i < afterBoundRectList.size(); i++) {
                    if (null != afterBoundRectList.get(i)) {
                        this.afterBoundRectList.get(i).set(afterBoundRectList.get(i));
                    }
                }
            }
        }
    }

    /**
     * Scalar fields are always overwritten, while sub-records, rectangles, rectangle lists and the
     * photo name change only when present in data, so absent ones keep their current values.
     * isSubAction is neither read nor written here.
     */
    public void setDataFromProtoBuf(ActionFragmentModel.ActionFragmentProto data) {
        if (null == data) {
            return;
        }

        action = data.getAction();
        isDelayAction = data.getIsDelayAction();
        number = data.getNumber();
        oldNumber = data.getOldNumber();
        preDataCount = data.getPreDataCount();
        afterDataCount = data.getAfterDataCount();
        hasDelete = data.getHasDelete();
        redoUndoType = data.getRedoUndoType();
        transferNumber = data.getTransferNumber();
        cacheSize.set(data.getCacheSize());
        if (0 < data.getSubActionFragmentsCount()) {
            subActionFragments = new ArrayList<>();
            List<ActionFragmentModel.ActionFragmentProto> protos = data.getSubActionFragmentsList();
            for (ActionFragmentModel.ActionFragmentProto proto: protos) {
                // A placeholder numbered 0 whose fields are then filled recursively from its
                // proto.
                ActionFragment fragment = new ActionFragment(null, 0);
                fragment.setDataFromProtoBuf(proto);
                subActionFragments.add(fragment);
            }
        }
        if (data.hasRect()) {
            ActionFragmentModel.AFRect afRect = data.getRect();
            rect = new Rect(afRect.getLeft(), afRect.getTop(), afRect.getRight(), afRect.getBottom());
        }
        if (data.hasPreBoundRect()) {
            ActionFragmentModel.AFRect afRect = data.getPreBoundRect();
            preBoundRect = new Rect(afRect.getLeft(), afRect.getTop(), afRect.getRight(), afRect.getBottom());
        }
        if (data.hasAfterBoundRect()) {
            ActionFragmentModel.AFRect afRect = data.getAfterBoundRect();
            afterBoundRect = new Rect(afRect.getLeft(), afRect.getTop(), afRect.getRight(), afRect.getBottom());
        }

        if (0 < data.getPreBoundRectListCount()) {
            preBoundRectList = new ArrayList<>();
            List<ActionFragmentModel.AFRect> afRects = data.getPreBoundRectListList();
            for (ActionFragmentModel.AFRect afRect: afRects) {
                Rect rect = new Rect();
                rect.set(afRect.getLeft(), afRect.getTop(), afRect.getRight(), afRect.getBottom());
                preBoundRectList.add(rect);
            }
        }

        if (0 < data.getAfterBoundRectListCount()) {
            afterBoundRectList = new ArrayList<>();
            List<ActionFragmentModel.AFRect> afRects = data.getAfterBoundRectListList();
            for (ActionFragmentModel.AFRect afRect: afRects) {
                Rect rect = new Rect();
                rect.set(afRect.getLeft(), afRect.getTop(), afRect.getRight(), afRect.getBottom());
                afterBoundRectList.add(rect);
            }
        }

        // An empty photo name in the proto counts as absent and keeps the current one.
        if (!TextUtils.isEmpty(data.getPhotoFileName())) {
            photoFileName = data.getPhotoFileName();
        }
    }

    public void setDelayAction(boolean isDelayAction) {
        this.isDelayAction = isDelayAction;
    }

    /**
     * For example, changing 5 to 9 leaves oldNumber 5; every name generated afterwards starts with
     * 9.
     */
    public void setNumber(int number) {
        oldNumber = this.number;
        this.number = number;
    }

    public void setPreBoundRect(Rect preBoundRect) {
        if (null != preBoundRect) {
            if (null == this.preBoundRect) {
                this.preBoundRect = new Rect();
            }
            this.preBoundRect.set(preBoundRect);
        }
    }

    /**
     * Same rules as setAfterBoundRectList: first call copies non-null entries, later calls
     * overwrite by index.
     */
    public void setPreBoundRectList(ArrayList<Rect> preBoundRectList) {
        if (null != preBoundRectList && !preBoundRectList.isEmpty()) {
            if (null == this.preBoundRectList) {
                this.preBoundRectList = new ArrayList<>();
                for (Rect rect: preBoundRectList) {
                    if (null != rect) {
                        this.preBoundRectList.add(new Rect(rect));
                    }
                }
            } else {
                for (int i = 0; i < preBoundRectList.size(); i++) {
                    if (null != preBoundRectList.get(i)) {
                        this.preBoundRectList.get(i).set(preBoundRectList.get(i));
                    }
                }
            }
        }
    }

    public void setSubAction(boolean subAction) {
        isSubAction = subAction;
    }

    public void setSubActionFragments(List<ActionFragment> subActionFragments) {
        this.subActionFragments = subActionFragments;
    }

    /**
     * Null fields and empty lists are left out, so loading the result back through
     * setDataFromProtoBuf keeps the loader's existing values for them. Sub-records are converted
     * recursively.
     */
    public ActionFragmentModel.ActionFragmentProto transferToProtoBuf() {
        ActionFragmentModel.ActionFragmentProto.Builder builder = ActionFragmentModel.ActionFragmentProto.newBuilder();
        if (null != action) {
            builder.setAction(action);
        }
        builder.setIsDelayAction(isDelayAction).setNumber(number).setOldNumber(oldNumber).setPreDataCount(
                preDataCount).setAfterDataCount(afterDataCount).setHasDelete(hasDelete).setRedoUndoType(redoUndoType)
                .setTransferNumber(transferNumber).setCacheSize(cacheSize.get());

        if (null != subActionFragments && !subActionFragments.isEmpty()) {
            for (ActionFragment fragment: subActionFragments) {
                builder.addSubActionFragments(fragment.transferToProtoBuf());
            }
        }

        if (null != rect) {
            builder.setRect(genAFRect(rect));
        }

        if (null != preBoundRect) {
            builder.setPreBoundRect(genAFRect(preBoundRect));
        }

        if (null != afterBoundRect) {
            builder.setAfterBoundRect(genAFRect(afterBoundRect));
        }

        if (null != preBoundRectList && !preBoundRectList.isEmpty()) {
            for (Rect preBoundRect: preBoundRectList) {
                builder.addPreBoundRectList(genAFRect(preBoundRect));
            }
        }

        if (null != afterBoundRectList && !afterBoundRectList.isEmpty()) {
            for (Rect rect: afterBoundRectList) {
                builder.addAfterBoundRectList(genAFRect(rect));
            }
        }

        if (null != photoFileName) {
            builder.setPhotoFileName(photoFileName);
        }

        return builder.build();
    }

    /**
     * Records count for getPreDataNames() and builds names the same way as the after names, with a
     * different suffix.
     */
    public String[] getPreDataNames(int count) {
        preDataCount = count;
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = number + SEPARATOR + i + StringDecoder.decode("RhcLBA==");
        }
        return names;
    }

    /**
     * Rebuilds names from the recorded count and the current number, so a setNumber call between
     * generation and this call changes the prefix.
     */
    public String[] getAfterDataNames() {
        if (afterDataCount < 1) {
            return null;
        }
        String[] names = new String[afterDataCount];
        for (int i = 0; i < afterDataCount; i++) {
            names[i] = number + SEPARATOR + i + StringDecoder.decode("RkNEFBMb");
        }
        return names;
    }

    /**
     * Returns null until a count of at least 1 has been recorded or loaded; otherwise rebuilds the
     * pre names from the current number.
     */
    public String[] getPreDataNames() {
        if (preDataCount < 1) {
            return null;
        }
        String[] names = new String[preDataCount];
        for (int i = 0; i < preDataCount; i++) {
            names[i] = number + SEPARATOR + i + StringDecoder.decode("RhcLBA==");
        }
        return names;
    }
}
