/*
 * Records a paint canvas's editing steps as ActionFragments, each holding a protobuf action, in
 * undo, redo and pending lists. These lists exist once per integer key in a LayerHistory and once
 * more as an unkeyed set. Each add method builds a LayerAction message, packs it with packAction
 * (optionally inside a PaintMsg carrying key, color as user id and frame id), takes an id from
 * nextFragmentId, and routes the fragment through addFragment (keyed) or recordFragment (unkeyed).
 * Keyed adds only take effect after ensureHistory has created that key's history. Undoable adds
 * empty the redo list through flushFragments, and the Listener hears of undo-stack changes; the
 * save and clear methods flush, copy photos and reset.
 */
package net.evretro.hsjpro.paint.manager;

import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.protobuf.Any;
import com.google.protobuf.GeneratedMessageV3;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.evretro.hsjpro.paint.deformation.geometry.PointDef;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.model.ActionFragment;
import net.evretro.hsjpro.paint.model.DrawInfo;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.model.LayerAction;
import net.evretro.hsjpro.paint.utils.AsyncFileCache;
import net.evretro.hsjpro.paint.views.PaintView;

public class PaintHistory {
    private PaintView paintView;

    /**
     * One key's history. undoFragments and redoFragments act as stacks whose top is the last
     * element; pendingFragments holds non-undoable steps; allFragments holds every step added
     * since the last onDraftSaved or clearAll; transferMarks holds the fragments that were given a
     * transfer number in addFragment.
     */
    public static class LayerHistory {
        public ArrayList<ActionFragment> undoFragments = new ArrayList<>();
        public ArrayList<ActionFragment> redoFragments = new ArrayList<>();
        public ArrayList<ActionFragment> pendingFragments = new ArrayList<>();
        public ArrayList<ActionFragment> allFragments = new ArrayList<>();
        public ArrayDeque<ActionFragment> transferMarks = new ArrayDeque<>();

    }

    /**
     * Per-key histories, filled only by ensureHistory. addFragment drops a fragment whose key has
     * no entry here.
     */
    private SparseArray<LayerHistory> keyedHistories = new SparseArray<>();
    /**
     * The unkeyed lists below are used by addLine, addScale, undo, redo, canUndo, canRedo,
     * mergeActionsByNumber and flushLists, never by the keyed methods.
     */
    private ArrayList<ActionFragment> pendingFragments = new ArrayList<>();
    private ArrayList<ActionFragment> undoFragments = new ArrayList<>();
    private ArrayList<ActionFragment> redoFragments = new ArrayList<>();
    /**
     * Source of fragment ids: nextFragmentId pre-increments it, so the first id is 1. clearAll
     * does not reset it, so ids keep rising across clears.
     */
    private int fragmentCounter = 0;
    /**
     * Reset to zero by clearAll; nothing else in this class reads or changes it.
     */
    public AtomicInteger revision = new AtomicInteger(0);
    /**
     * Gate for the transfer numbering in addFragment; while false, no fragment is numbered or put
     * into transferMarks.
     */
    private boolean transferEnabled;

    /**
     * onStackChanged reports changes to the unkeyed undo and redo lists; onKeyedStackChanged
     * reports changes to a keyed history (for adds, only the PaintView.MINE_KEY history).
     */
    public interface Listener {
        void onStackChanged();

        void onKeyedStackChanged();
    }

    private Listener listener;

    public PaintHistory(PaintView paintView) {
        this.paintView = paintView;
    }

    /**
     * Idempotent: an existing history for the key is kept with its lists intact.
     */
    public void ensureHistory(int key) {
        if (keyedHistories.get(key) == null) {
            keyedHistories.put(key, new LayerHistory());
        }
    }

    public ActionFragment addDrawLine(int key, int color, int frameId, DrawInfo drawInfo, DrawModel.DrawLine drawLine, Rect rect, boolean transfer) {
        // The rect is wrapped in a new Rect before it is stored. The action is packed with the
        // PaintMsg wrapper so that key, color and frame id travel with it.
        ActionFragment fragment = new ActionFragment(new Rect(rect), this.nextFragmentId(), this.packAction(drawLine, true, key, color, frameId));
        this.addFragment(key, drawInfo, fragment, true, transfer);
        return fragment;
    }

    /**
     * A layer add counts as undoable only when srcLayerId is non-empty. A null or empty srcLayerId
     * puts the fragment into pendingFragments instead of onto the undo stack.
     */
    public ActionFragment addLayer(DrawInfo drawInfo, Layer layer, String srcLayerId, int key, int color, int frameId, boolean transfer) {
        // Protobuf string setters reject null, hence the null-to-empty mapping for the source
        // layer id.
        LayerAction.AddLayerAction addLayerAction =
                LayerAction.AddLayerAction.newBuilder()
                        .setLayerId(layer.getId()).setSrcLayerId(srcLayerId == null ? "" : srcLayerId).build();
        ActionFragment fragment = new ActionFragment(null, this.nextFragmentId(), this.packAction(addLayerAction, true, key, color, frameId));
        if (!TextUtils.isEmpty(srcLayerId))
            this.addFragment(key, drawInfo, fragment, true, transfer);
        else
            this.addFragment(key, drawInfo, fragment, false, transfer);
        return fragment;
    }

    public ActionFragment addLine(DrawInfo drawInfo, DrawModel.DrawLine drawLine, Rect rect) {
        // Packed with isAddTime false, so the stored Any is the bare DrawLine with no PaintMsg
        // key, color or frame id; the step goes on the unkeyed undo stack.
        ActionFragment fragment = new ActionFragment(new Rect(rect), this.nextFragmentId(), this.packAction(drawLine, false, 0, 0, 0));
        this.recordFragment(drawInfo, fragment, true);
        return fragment;
    }

    /**
     * Routes one fragment into a keyed history. undoable picks the undo stack (which discards the
     * redo branch) or the pending list. allFragments always gets the fragment. transfer asks for a
     * transfer number, which is only given on the MINE_KEY history while transfer is enabled.
     */
    public void addFragment(int key, DrawInfo drawInfo, ActionFragment fragment, boolean undoable, boolean transfer) {
        // The flag allows at most one removal: it is cleared even when the list was already empty.
        // The removal happens before the history lookup, so it also runs when the key has no
        // history.
        if (drawInfo.removeOtherReplayAction) {
            // 移除第1条其他端的重放消息
            if (drawInfo.getAutoSaveDrawDataBuilder().getOtherReplayActionsList().size() > 0)
                drawInfo.getAutoSaveDrawDataBuilder().removeOtherReplayActions(0);
            drawInfo.removeOtherReplayAction = false;
        }
        LayerHistory lh = keyedHistories.get(key);
        // A missing history means the fragment is silently not recorded, though it has already
        // used up an id.
        if (lh != null) {
            if (undoable) {
                // A new undoable step makes the redo branch unreachable. flushFragments empties
                // the redo list now and deletes those steps' photo files from the photo folder in
                // the handed-off task.
                flushFragments(CacheManager.getCacheFolder(), drawInfo.getPhotoFolderPath(), lh.redoFragments, true);
                lh.undoFragments.add(fragment);
                if (key == PaintView.MINE_KEY) {
                    if (listener != null)
                        listener.onKeyedStackChanged();
                }
            } else {
                // Only fragments whose redoUndoType is 0 are kept as pending; any other value
                // leaves the fragment in allFragments alone.
                if (fragment.redoUndoType == 0)
                    lh.pendingFragments.add(fragment);
            }
            lh.allFragments.add(fragment);
            // Transfer numbers count up by one per marked fragment, with the counter kept in the
            // auto-save data. If the stored mark number is 7, this fragment gets 8 and 8 is
            // written back, so the next marked fragment gets 9.
            if (transfer && key == PaintView.MINE_KEY && transferEnabled) {
                fragment.transferNumber = drawInfo.getAutoSaveDrawDataBuilder().getTransferMarkNumber() + 1;
                drawInfo.getAutoSaveDrawDataBuilder().setTransferMarkNumber(fragment.transferNumber);

                lh.transferMarks.add(fragment);

            }

        }

    }


    /**
     * Unkeyed counterpart of addFragment: it has no replay-message, allFragments or transfer
     * handling. Undoable steps also discard the unkeyed redo list.
     */
    private void recordFragment(DrawInfo drawInfo, ActionFragment fragment, boolean undoable) {
        if (undoable) {
            flushFragments(CacheManager.getCacheFolder(), drawInfo.getPhotoFolderPath(), redoFragments, true);
            undoFragments.add(fragment);
            if (listener != null)
                listener.onStackChanged();
        } else {
            pendingFragments.add(fragment);
        }
    }

    /**
     * Merges the unkeyed undo and pending lists into allActions by ascending getNumber(), as in
     * merge sort. It assumes each list is already ordered that way. On equal numbers the pending
     * fragment goes first. Example: undo numbers 1 and 4 with pending 2 and 3 yield 1, 2, 3, 4.
     * Empty lists add nothing.
     */
    private void mergeActionsByNumber(ArrayList<Any> allActions) {
        int undoSize = undoFragments.size(), pendingSize = pendingFragments.size();
        int undoIndex = 0, pendingIndex = 0;
        while (undoIndex < undoSize || pendingIndex < pendingSize) {
            // While both lists have items left, the smaller number wins; once one list runs out,
            // the other is copied over in order.
            if (undoIndex < undoSize && pendingIndex < pendingSize) {
                ActionFragment undoFragment = undoFragments.get(undoIndex);
                ActionFragment pendingFragment = pendingFragments.get(pendingIndex);
                if (undoFragment.getNumber() < pendingFragment.getNumber()) {
                    allActions.add(undoFragment.getAction());
                    undoIndex++;
                } else {
                    allActions.add(pendingFragment.getAction());
                    pendingIndex++;
                }
            } else if (undoIndex < undoSize) {
                allActions.add(undoFragments.get(undoIndex).getAction());
                undoIndex++;
            } else {
                allActions.add(pendingFragments.get(pendingIndex).getAction());
                pendingIndex++;
            }
        }
    }

    /**
     * Shared by addDeformation and addSelectionDeformation. The builder is returned unbuilt so
     * that the caller can still set the image path.
     */
    private LayerAction.DeformationAction.Builder buildDeformationAction(Layer layer, int mode,
                                                                         ArrayList<PointDef> renderPoints,
                                                                         LayerAction.DeformationParams deforParams, boolean isNewLayer,
                                                                         String newLayerId, int ver) {
        ArrayList<LayerAction.MsgPoint> renderMsgPoints = new ArrayList<>();
        // PointDef is used as a PointF here; only x and y go into the message.
        for (PointF p : renderPoints) {
            renderMsgPoints.add(LayerAction.MsgPoint.newBuilder().setX(p.x).setY(p.y).build());
        }

        // The layer's current id and opacity are read at call time and stored with the action.
        return LayerAction.DeformationAction.newBuilder().setLayerId(layer.getId())
                .setType(mode).setLayerOpacity(layer.getOpacity()).setNewLayer(isNewLayer).setNewLayerId(newLayerId).setVersion(ver)
                .addAllPoints(renderMsgPoints).setDeforParams(deforParams);
    }

    public ActionFragment addDeformation(int key, int color, int frameId, DrawInfo drawInfo, Layer layer, int mode,
                                         ArrayList<PointDef> renderPoints,
                                         LayerAction.DeformationParams deforParams, boolean isNewLayer,
                                         String newLayerId, int ver, Rect rect, boolean transfer
    ) {
        LayerAction.DeformationAction.Builder deformationAction = buildDeformationAction
                (layer, mode, renderPoints, deforParams, isNewLayer, newLayerId, ver);
        // The fragment is created first so that its own photo data name can serve as the image
        // path for modes 0 and 1.
        ActionFragment fragment = new ActionFragment(rect, this.nextFragmentId());
        // Mode 2 stores an empty image path. Any mode other than 0, 1 or 2 gets no setAction call
        // here before the fragment is recorded.
        switch (mode) {
            case 0:
            case 1:
                fragment.setAction(packAction(deformationAction.setImagePath(fragment.getPhotoDataName()).build(), true, key, color, frameId));
                break;
            case 2:
                fragment.setAction(packAction(deformationAction.setImagePath("").build(), true, key, color, frameId));
                break;
        }
        this.addFragment(key, drawInfo, fragment, true, transfer);
        return fragment;
    }

    /**
     * Always recorded on the PaintView.MINE_KEY history as a non-undoable step. It is packed bare,
     * without the PaintMsg wrapper, so no key, color or frame id is attached.
     */
    public ActionFragment addMineScale(DrawInfo drawInfo, float sx, float sy, float tx, float ty, float sxAngle, float syAngle, boolean transfer) {
        LayerAction.ScaleAction scaleAction =
                LayerAction.ScaleAction.newBuilder().setScalex(sx).setScaley(sy)
                        .setTransx(tx).setTransy(ty).setSkewX(sxAngle).setSkewY(syAngle).build();
        ActionFragment fragment = new ActionFragment(null, this.nextFragmentId(), Any.pack(scaleAction));
        this.addFragment(PaintView.MINE_KEY, drawInfo, fragment, false, transfer);
        return fragment;
    }

    /**
     * Unkeyed and non-undoable, so the step lands in the unkeyed pendingFragments.
     * addSelectionDeformation can later merge it from there.
     */
    public ActionFragment addScale(DrawInfo drawInfo, float sx, float sy, float tx, float ty, float sxAngle, float syAngle) {
        LayerAction.ScaleAction scaleAction =
                LayerAction.ScaleAction.newBuilder().setScalex(sx).setScaley(sy)
                        .setTransx(tx).setTransy(ty).setSkewX(sxAngle).setSkewY(syAngle).build();
        ActionFragment fragment = new ActionFragment(null, this.nextFragmentId(), Any.pack(scaleAction));
        this.recordFragment(drawInfo, fragment, false);
        return fragment;
    }

    public ActionFragment addBgColor(int key, int color, int frameId, DrawInfo drawInfo, int oldColor, int newColor, boolean transfer) {
        LayerAction.ChangeBgColorAction changeBgColorAction =
                LayerAction.ChangeBgColorAction.newBuilder()
                        .setOldColor(oldColor).setNewColor(newColor).build();
        ActionFragment fragment = new ActionFragment(null, this.nextFragmentId(), this.packAction(changeBgColorAction, true, key, color, frameId));
        this.addFragment(key, drawInfo, fragment, true, transfer);
        return fragment;
    }

    /**
     * Visibility changes are recorded as non-undoable, unlike addBgColor, which goes onto the undo
     * stack.
     */
    public ActionFragment addBgVisibility(int key, int color, int frameId, DrawInfo drawInfo, boolean isVisible, boolean transfer) {
        LayerAction.ChangeBgVisibleAction changeBgVisibleAction =
                LayerAction.ChangeBgVisibleAction.newBuilder().setIsVisible(isVisible).build();
        ActionFragment fragment = new ActionFragment(null, this.nextFragmentId(), this.packAction(changeBgVisibleAction, true, key, color, frameId));
        this.addFragment(key, drawInfo, fragment, false, transfer);
        return fragment;
    }

    /**
     * When isAddTime is true, the action is nested twice: first packed into the PaintMsg together
     * with the user id (taken from color), key and frame id, then the PaintMsg itself is packed.
     * Otherwise the action alone is packed.
     */
    public Any packAction(GeneratedMessageV3 action, boolean isAddTime, int key, int color, int frameId) {
        if (isAddTime) {
            LayerAction.PaintMsg msg = LayerAction.PaintMsg.newBuilder().setMsg(Any.pack(action)).setUserId(color).setKey(key).setFrameId(frameId).build();
            return Any.pack(msg);
        }
        return Any.pack(action);
    }

    // 记录油漆桶填充操作
    public ActionFragment addPaintPot(int key, int color, int frameId, DrawInfo drawInfo, Layer layer, Rect dirtyRect, float x, float y,
                                      int minX, int minY, int maxX, int maxY,
                                      int newColor, boolean isbaseLayer, int ver, boolean isTop, boolean isEraser, int potMidOpaType, boolean antiAlias) {
        // isbaseLayer is stored as sampleForAll and potMidOpaType as expandPixelCount. The dirty
        // rect is copied into a new Rect for the fragment.
        LayerAction.PaintPotAction paintPotAction = LayerAction.PaintPotAction.newBuilder().setLayerId(layer.getId()).
                setX(x)
                .setY(y)
                .setMinX(minX)
                .setMinY(minY)
                .setMaxX(maxX)
                .setMaxY(maxY)
                .setNewColor(newColor)
                .setSampleForAll(isbaseLayer).setVer(ver)
                .setIsEraser(isEraser)
                .setExpandPixelCount
                        (potMidOpaType)
                .setAntiAlias
                        (antiAlias)
                .build();
        ActionFragment fragment = new ActionFragment(new Rect(dirtyRect), this.nextFragmentId(), this.packAction(paintPotAction, true, key, color, frameId));
        // isTop is passed as the transfer flag.
        this.addFragment(key, drawInfo, fragment, true, isTop);
        return fragment;
    }


    public ActionFragment addLayerBlendMode(int key, int color, int frameId, DrawInfo drawInfo, Layer layer, DrawModel.LayerInfo.BlendMode blendMode, boolean transfer) {
        // The requested mode goes into the src field and the layer's current mode into the dst
        // field, so this must run before the layer's mode is changed.
        LayerAction.ChangeLayerBlendModelAction changeLayerBlendModelAction = LayerAction.ChangeLayerBlendModelAction.
                newBuilder().setLayerId(layer.getId()).setSrcBlendMode(blendMode.getNumber())
                .setDstBlendMode(layer.getBlendMode().getNumber()).build();
        ActionFragment actionFragment = new ActionFragment(null, this.nextFragmentId(), this.packAction(changeLayerBlendModelAction, true, key, color, frameId));
        this.addFragment(key, drawInfo, actionFragment, true, transfer);
        return actionFragment;
    }

    public ActionFragment addLayerOpacity(int key, int color, int frameId, DrawInfo drawInfo, Layer layer, float oldOpacity, boolean transfer) {
        // The new opacity is read from the layer, so the layer must already hold it when this is
        // called; oldOpacity supplies the value before the change.
        LayerAction.ChangeLayerOpacityAction changeLayerOpacityAction =
                LayerAction.ChangeLayerOpacityAction.newBuilder().setLayerId(layer.getId()).setSrcOpacity(oldOpacity).setOpacity(layer.getOpacity()).build();
        ActionFragment actionFragment = new ActionFragment(null, this.nextFragmentId(), this.packAction(changeLayerOpacityAction, true, key, color, frameId));
        this.addFragment(key, drawInfo, actionFragment, true, transfer);
        return actionFragment;
    }

    public ActionFragment addClearLayer(int key, int color, int frameId, DrawInfo drawInfo, Layer clearLayer, boolean transfer) {
        LayerAction.ClearLayerAction action = LayerAction.ClearLayerAction.newBuilder().setLayerId(clearLayer.getId()).build();
        // The rect is built as (0, 0, width, height), which covers the whole layer.
        ActionFragment fragment = new ActionFragment(new Rect(0, 0, clearLayer.getWidth(), clearLayer.getHeight()),
                this.nextFragmentId(), this.packAction(action, true, key, color, frameId));
        this.addFragment(key, drawInfo, fragment, true, transfer);
        return fragment;
    }

    public ActionFragment addClipMask(int key, int color, int frameId, DrawInfo drawInfo, ArrayList<LayerAction.ClipMaskAction.ClipMaskLayerInfo> layerinfos, boolean transfer) {
        LayerAction.ClipMaskAction clipMaskAction = LayerAction.ClipMaskAction.newBuilder().addAllClipMasklayerInfos(layerinfos).build();
        ActionFragment fragment = new ActionFragment(null, this.nextFragmentId(), this.packAction(clipMaskAction, true, key, color, frameId));
        this.addFragment(key, drawInfo, fragment, true, transfer);
        return fragment;
    }

    public ActionFragment addCopyLayer(int key, int color, int frameId, DrawInfo drawInfo, Layer copyLayer, String srcLayerId, ArrayList<LayerAction.ClipMaskAction.ClipMaskLayerInfo> layerinfos, int ver, boolean transfer) {
        LayerAction.CopyLayerAction action =
                LayerAction.CopyLayerAction.newBuilder().setLayerId(copyLayer.getId()).setSrcLayerId(srcLayerId).addAllClipMasklayerInfos(layerinfos).setVer(ver).build();
        ActionFragment fragment = new ActionFragment(null, this.nextFragmentId(), this.packAction(action, true, key, color, frameId));
        this.addFragment(key, drawInfo, fragment, true, transfer);
        return fragment;
    }

    public ActionFragment addFilter(int key, int color, int frameId, DrawInfo drawInfo, Layer filterLayer, LayerAction.FilterAction.FilterType type, Any params, boolean transfer) {
        LayerAction.FilterAction action = LayerAction.FilterAction.newBuilder()
                .setLayerId(filterLayer.getId()).setType(type).setParams(params).build();

        // Like a clear, a filter marks the whole layer as its dirty rect.
        ActionFragment fragment = new ActionFragment(new Rect(0, 0, filterLayer.getWidth(), filterLayer.getHeight()), this.nextFragmentId(), this.packAction(action, true, key, color, frameId));
        this.addFragment(key, drawInfo, fragment, true, transfer);
        return fragment;
    }

    public ActionFragment addDeleteLayer(int key, int color, int frameId, DrawInfo drawInfo, Layer deleteLayer, String srcLayerId, ArrayList<LayerAction.ClipMaskAction.ClipMaskLayerInfo> clipList, boolean transfer) {
        // The layer's full info is snapshotted into the action together with its id, source id and
        // clip masks. The recorded step therefore carries the deleted layer's contents and
        // settings.
        DrawModel.LayerInfo cloneLayerInfo = DrawModel.LayerInfo.newBuilder(deleteLayer.build()).build();
        LayerAction.DeleteLayerAction action = LayerAction.DeleteLayerAction.
                newBuilder().setLayerId(deleteLayer.getId()).setSrcLayerId(srcLayerId).setLayerInfo(cloneLayerInfo)
                .addAllClipMasklayerInfos(clipList).build();
        ActionFragment fragment = new ActionFragment(new Rect(0, 0, deleteLayer.getWidth(), deleteLayer.getHeight()),
                this.nextFragmentId(), this.packAction(action, true, key, color, frameId));
        this.addFragment(key, drawInfo, fragment, true, transfer);
        return fragment;
    }

    public ActionFragment addFlip(int key, int color, int frameId, DrawInfo drawInfo,
                                  String currLayerId, boolean isTop, int flipType) {
        LayerAction.FlipAction action = LayerAction.FlipAction.newBuilder().setLayerId(currLayerId).setType(flipType).build();
        ActionFragment fragment = new ActionFragment(null, this.nextFragmentId(), this.packAction(action, true, key, color, frameId));
        this.addFragment(key, drawInfo, fragment, true, isTop);
        return fragment;
    }

    /**
     * Bundles the move parameters with every unkeyed undo and pending action, merged in number
     * order. The result is recorded as one undoable step on the keyed history.
     */
    public ActionFragment addSelectionDeformation(int key, int color, int frameId, DrawInfo drawInfo, boolean copy, Layer selectionLayer, int mode,
                                                  ArrayList<PointDef> renderPoints, LayerAction.DeformationParams deforParams, boolean isNewLayer,
                                                  String newLayerId, int ver, Rect dirtyRect, boolean isTop){
        LayerAction.LayerSelectionDeformation.Builder builder = LayerAction.LayerSelectionDeformation.newBuilder().setCopy(copy);
        LayerAction.DeformationAction.Builder db = buildDeformationAction(selectionLayer, mode, renderPoints, deforParams, isNewLayer, newLayerId, ver);
        builder.setMoveParams(db);
        ArrayList<Any> allActions = new ArrayList<>();
        // Reads the unkeyed lists as they are now. Steps added to them after this call are not
        // part of this fragment.
        mergeActionsByNumber(allActions);
        builder.addAllAllActions(allActions);
        ActionFragment fragment = new ActionFragment(dirtyRect, this.nextFragmentId(), this.packAction(builder.build(), true, key, color, frameId));
        this.addFragment(key, drawInfo, fragment, true, isTop);
        return fragment;
    }

    public ActionFragment addRenameLayer(int key, int color, int frameId, DrawInfo drawInfo, String layerId, String newName){
        LayerAction.ModifyLayerNameAct action = LayerAction.ModifyLayerNameAct.newBuilder().setLayerId(layerId).setName(newName).build();
        ActionFragment actionFragment = new ActionFragment(null, this.nextFragmentId(), this.packAction(action, true, key, color, frameId));
        // Renames are never undoable and never transfer-numbered.
        this.addFragment(key, drawInfo, actionFragment, false, false);
        return actionFragment;
    }

    public ActionFragment addHideShow(int key, int color, int frameId, DrawInfo drawInfo, Layer layer, boolean isTop) {
        // isHide is taken from the layer's current visibility, so the layer must already be
        // toggled when this is called. The step is recorded as non-undoable.
        LayerAction.HideShowAction hideShowAction = LayerAction.HideShowAction.newBuilder()
                .setLayerId(layer.getId()).setIsHide(!layer.isVisible()).build();
        ActionFragment actionFragment = new ActionFragment(null, this.nextFragmentId(), this.packAction(hideShowAction, true, key, color, frameId));
        this.addFragment(key, drawInfo, actionFragment, false, isTop);
        return actionFragment;
    }

    /**
     * Lock changes are recorded as non-undoable; isTop still controls transfer numbering.
     */
    public ActionFragment addLockAlpha(int key, int color, int frameId, DrawInfo drawInfo, Layer layer, boolean isLock, boolean isTop) {
        LayerAction.LockLayerAlphaAction lockLayerAlphaAction = LayerAction.LockLayerAlphaAction.newBuilder()
                .setLayerId(layer.getId()).setIsLock(isLock).build();
        ActionFragment actionFragment = new ActionFragment(null, this.nextFragmentId(), this.packAction(lockLayerAlphaAction, true, key, color, frameId));
        this.addFragment(key, drawInfo, actionFragment, false, isTop);
        return actionFragment;
    }

    public ActionFragment addMergeLayerDown(int key, int color, int frameId, DrawInfo drawInfo, Layer srcLayer, Layer dstLayer, int ver, boolean isTop) {
        // Snapshots the source layer's info and the destination layer's opacity before the merge
        // changes them.
        DrawModel.LayerInfo srcLayerInfo = DrawModel.LayerInfo.newBuilder(srcLayer.build()).build();
        LayerAction.MergeLayerDownAction mergeLayerDownAction =
                LayerAction.MergeLayerDownAction.newBuilder().setSrcLayerId(srcLayer.getId()).setDstLayerId(dstLayer.getId())
                        .setLayerInfo(srcLayerInfo).setDstLayerAlpha(dstLayer.getOpacity()).setVersion(ver).build();
        ActionFragment actionFragment = new ActionFragment(null, this.nextFragmentId(), this.packAction(mergeLayerDownAction, true, key, color, frameId));
        this.addFragment(key, drawInfo, actionFragment, true, isTop);
        return actionFragment;
    }

    /**
     * The step is always recorded on the PaintView.MINE_KEY history, whatever the caller's
     * context. The action is packed bare, without the PaintMsg wrapper.
     */
    public ActionFragment addChangeCanvasSize(DrawInfo drawInfo, int oldStrokeW, int oldStrokeH, int strokeW, int strokeH, int sx, int sy, int w, int h, int dx, int dy, DrawModel.DrawData.CanvasRateType oldCanvasRateType, DrawModel.DrawData.CanvasRateType newCanvasRateType, boolean isImage, boolean isTop) {
        LayerAction.ChangeCanvasSize changeCanvasSize = LayerAction.ChangeCanvasSize.newBuilder()
                .setOldWidth(oldStrokeW).setOldHeight(oldStrokeH).setNewWidth(strokeW).setNewHeight(strokeH)
                .setSrcStartX(sx).setSrcStartY(sy).setImgWidth(w).setImgHeight(h).setDstStartX(dx).setDstStartY(dy)
                .setOldRateType(oldCanvasRateType).setNewRateType(newCanvasRateType).setImage(isImage).build();
        ActionFragment fragment = new ActionFragment(null, this.nextFragmentId(), Any.pack(changeCanvasSize));
        this.addFragment(PaintView.MINE_KEY, drawInfo, fragment, true, isTop);
        return fragment;
    }

    /**
     * The caller supplies an already packed action, which is stored unchanged, with no PaintMsg
     * wrapping added here.
     */
    public ActionFragment addAnyAction(int key, DrawInfo drawInfo, Any action, Rect rect, boolean isTop) {
        ActionFragment fragment = new ActionFragment(rect, this.nextFragmentId());
        fragment.setAction(action);
        this.addFragment(key, drawInfo, fragment, true, isTop);
        return fragment;
    }

    /**
     * Frame steps are packed bare, recorded as undoable and never transfer-numbered.
     */
    public ActionFragment addFrame(int key, DrawInfo drawInfo, int id, int srcId, boolean isBgVisible) {
        LayerAction.AddFrameAction addFrameModel = LayerAction.AddFrameAction.newBuilder().setFrameId(id).setSrcFrameId(srcId).setBgVisible(isBgVisible).build();
        ActionFragment fragment = new ActionFragment(null,
                this.nextFragmentId(), Any.pack(addFrameModel));
        this.addFragment(key, drawInfo, fragment, true, false);
        return fragment;
    }

    /**
     * The visible-layer map is copied into the action along with the source and target frame ids.
     */
    public ActionFragment deleteFrame(int key, DrawInfo drawInfo, Map<String, DrawModel.VisLayerInfo> visLayersInfo, int srcId, int targetId, boolean isBgVisible) {
        LayerAction.DeleteFrameAction deleteFrameModel = LayerAction.DeleteFrameAction.newBuilder().putAllVisLayersInfo(visLayersInfo).setSrcFrameId(srcId).setFrameId(targetId).setBgVisible(isBgVisible).build();
        ActionFragment fragment = new ActionFragment(null,
                this.nextFragmentId(), Any.pack(deleteFrameModel));
        this.addFragment(key, drawInfo, fragment, true, false);
        return fragment;
    }

    public ActionFragment addLayerToFrame(int key, DrawInfo drawInfo, List<LayerAction.AddFrameAction> addFrameActions, int srcId) {
        LayerAction.LayerToFrameAction layerToFrameAction = LayerAction.LayerToFrameAction.newBuilder().addAllFrames(addFrameActions).setSrcFrameId(srcId).build();
        ActionFragment fragment = new ActionFragment(null,
                this.nextFragmentId(), Any.pack(layerToFrameAction));
        this.addFragment(key, drawInfo, fragment, true, false);
        return fragment;
    }

    public ActionFragment addReorderLayer(int key, int color, int frameId, DrawInfo drawInfo, int srcIndex, int dstIndex, ArrayList<LayerAction.ClipMaskAction.ClipMaskLayerInfo> clipList, boolean isTop) {
        LayerAction.ReorderLayerAction reorderLayerAction = LayerAction.ReorderLayerAction.newBuilder().setSrcLayerIndex(srcIndex).
                setDstLayerIndex(dstIndex).addAllClipMasklayerInfos(clipList).build();
        ActionFragment actionFragment = new ActionFragment(null, this.nextFragmentId(), this.packAction(reorderLayerAction, true, key, color, frameId));
        this.addFragment(key, drawInfo, actionFragment, true, isTop);
        return actionFragment;
    }

    public ActionFragment addReorderFrame(int key, DrawInfo drawInfo, int srcIndex, int dstIndex) {
        LayerAction.ReorderFrameAction reorderFrameAction = LayerAction.ReorderFrameAction.newBuilder().setSrcIndex(srcIndex).setDstIndex(dstIndex).build();
        ActionFragment fragment = new ActionFragment(null, this.nextFragmentId(), Any.pack(reorderFrameAction));
        this.addFragment(key, drawInfo, fragment, true, false);
        return fragment;
    }

    /**
     * The toggle is recorded as non-undoable, so it lands in pendingFragments when its
     * redoUndoType is 0.
     */
    public ActionFragment addLightTableToggle(int key, DrawInfo drawInfo, boolean isVisible) {
        LayerAction.SwitchTouguangtaiAction switchTouguangtaiAction = LayerAction.SwitchTouguangtaiAction.newBuilder().setOn(isVisible).build();
        ActionFragment fragment = new ActionFragment(null, this.nextFragmentId(), Any.pack(switchTouguangtaiAction));
        this.addFragment(key, drawInfo, fragment, false, false);
        return fragment;
    }

    public ActionFragment addLayerVisibleInAllFrames(int key, DrawInfo drawInfo, String layerId, List<Integer> frameIds, boolean isVisible) {
        LayerAction.LayerVisibleInAllFramesAction layerVisibleInAllFramesAction = LayerAction.LayerVisibleInAllFramesAction.newBuilder().setLayerId(layerId).addAllFrameIds(frameIds).setVisible(isVisible).build();
        ActionFragment fragment = new ActionFragment(null, this.nextFragmentId(), Any.pack(layerVisibleInAllFramesAction));
        this.addFragment(key, drawInfo, fragment, true, false);
        return fragment;
    }

    /**
     * Moves the top unkeyed undo step onto the redo stack and returns it so the caller can revert
     * it. Returns null when there is nothing to undo. It does not check hasDelete; canUndo does.
     */
    public ActionFragment undo() {
        int size = undoFragments.size() - 1;
        if (size < 0)
            return null;
        ActionFragment fragment = undoFragments.remove(size);
        redoFragments.add(fragment);
        if (listener != null)
            listener.onStackChanged();
        return fragment;
    }

    /**
     * Same as undo but on one key's history. Returns null when the key has no history or an empty
     * undo stack.
     */
    public ActionFragment undoFor(int key) {
        LayerHistory undoHistory = keyedHistories.get(key);
        if (undoHistory == null)
            return null;
        int size = undoHistory.undoFragments.size() - 1;
        if (size < 0)
            return null;
        ActionFragment fragment = undoHistory.undoFragments.remove(size);
        undoHistory.redoFragments.add(fragment);
        if (listener != null) {
            listener.onKeyedStackChanged();
        }
        return fragment;
    }

    /**
     * Moves the top unkeyed redo step back onto the undo stack and returns it for the caller to
     * reapply.
     */
    public ActionFragment redo() {
        int size = redoFragments.size() - 1;
        ActionFragment fragment = redoFragments.remove(size);
        undoFragments.add(fragment);
        if (listener != null)
            listener.onStackChanged();
        return fragment;
    }

    /**
     * Returns null when the key has no history. Otherwise it moves the top redo step of that key
     * back onto its undo stack.
     */
    public ActionFragment redoFor(int key) {
        LayerHistory redoHistory = keyedHistories.get(key);
        if (redoHistory == null)
            return null;
        int size = redoHistory.redoFragments.size() - 1;
        ActionFragment fragment = redoHistory.redoFragments.remove(size);
        redoHistory.undoFragments.add(fragment);

        if (listener != null)
            listener.onKeyedStackChanged();
        return fragment;
    }

    /**
     * A non-empty stack still reports false when its top fragment has hasDelete set.
     */
    public boolean canUndo() {
        if (undoFragments.isEmpty())
            return false;
        return !undoFragments.get(undoFragments.size() - 1).hasDelete;
    }

    /**
     * Also false when the key has no history or its undo list is null or empty.
     */
    public boolean canUndoFor(int key) {
        LayerHistory undoHistory = keyedHistories.get(key);
        if (undoHistory != null) {
            if (undoHistory.undoFragments == null || undoHistory.undoFragments.isEmpty())
                return false;
            return !undoHistory.undoFragments.get(undoHistory.undoFragments.size() - 1).hasDelete;
        }
        return false;
    }

    public boolean canRedo() {
        return redoFragments.size() > 0;
    }

    public boolean canRedoFor(int key) {
        LayerHistory redoHistory = keyedHistories.get(key);
        return redoHistory != null && redoHistory.redoFragments.size() > 0;
    }

    /**
     * Returns the live array, so changes made by the caller affect this history directly.
     */
    public SparseArray<LayerHistory> getKeyedHistories() {
        return keyedHistories;
    }

    /**
     * Flushes every keyed history and then the unkeyed lists. flushFragments always empties the
     * list it is given, so undo lists are emptied here too. clearUndo only decides whether their
     * photo files get deleted, while redo photos are always deleted.
     */
    public void saveAll(String cacheFolder, String bitmapFolder, boolean clearUndo) {
        for (int i = 0; i < keyedHistories.size(); i++) {
            LayerHistory history = keyedHistories.valueAt(i);
            flushFragments(cacheFolder, bitmapFolder, history.redoFragments, true);
            flushFragments(cacheFolder, bitmapFolder, history.undoFragments, clearUndo);
            history.pendingFragments.clear();
        }
        flushLists(cacheFolder, bitmapFolder);
    }

    /**
     * The photos the steps hold (by their photo file name) that are still in the cache folder go
     * into the draft's photo folder: copied, or moved when move is set. One already there stays.
     */
    public void copyCachedPhotos(String cacheFolder, String photoFolder, boolean move) {
        for (int i = 0; i < keyedHistories.size(); i++) {
            LayerHistory history = keyedHistories.valueAt(i);
            // allFragments can contain the same fragment as the undo or redo list. Its second
            // visit finds the target already present and skips it.
            ArrayList<ActionFragment> fragments = new ArrayList<>(history.allFragments);
            fragments.addAll(history.undoFragments);
            fragments.addAll(history.redoFragments);
            for (ActionFragment fragment : fragments) {
                String name = fragment.getPhotoFileName();
                if (name == null) {
                    continue;
                }
                File cached = new File(cacheFolder, name);
                File target = new File(photoFolder, name);
                if (!cached.isFile() || target.exists()) {
                    continue;
                }
                // When move is false or the rename fails, the file is copied instead, leaving the
                // cached copy in place.
                if (!move || !cached.renameTo(target)) {
                    com.vondear.rxtools.RxFileTool.copyFile(cached.getPath(), target.getPath());
                }
            }
        }
    }

    /**
     * A full save wrote every step recorded so far: they are no longer unsaved (the next save
     * writes only the steps made after it). The undo and redo lists stay.
     */
    public void onDraftSaved() {
        for (int i = 0; i < keyedHistories.size(); i++) {
            LayerHistory history = keyedHistories.valueAt(i);
            history.allFragments.clear();
            history.pendingFragments.clear();
        }
        pendingFragments.clear();
    }

    /**
     * Clears every keyed and unkeyed list and resets revision. transferMarks and fragmentCounter
     * are left as they are, and no photo files are touched.
     */
    public void clearAll() {
        for (int i = 0; i < keyedHistories.size(); i++) {
            LayerHistory history = keyedHistories.valueAt(i);
            history.pendingFragments.clear();
            history.undoFragments.clear();
            history.redoFragments.clear();
            history.allFragments.clear();
        }
        pendingFragments.clear();
        undoFragments.clear();
        redoFragments.clear();
        revision.set(0);

    }

    /**
     * Unkeyed counterpart of the per-key flush in saveAll: redo photos are deleted, undo photos
     * are kept, and all three unkeyed lists end up empty.
     */
    public void flushLists(String cacheFolder, String bitmapFolder) {
        flushFragments(cacheFolder, bitmapFolder, redoFragments, true);
        flushFragments(cacheFolder, bitmapFolder, undoFragments, false);
        pendingFragments.clear();
    }

    /**
     * Works on a snapshot and empties the caller's list at once, so the list can be refilled while
     * the runnable still processes the old contents. The runnable is handed to
     * AsyncFileCache.instance.runTracked with this history as its first argument.
     */
    private void flushFragments(String cacheFolder, String bitmapFolder, ArrayList<ActionFragment> list, boolean delete) {
        final ArrayList<ActionFragment> copyList = new ArrayList<>(list);
        list.clear();
        AsyncFileCache.instance.runTracked(this, new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < copyList.size(); i++) {
                    ActionFragment fragment = copyList.get(i);
                    //清理png图片
                    if (delete && fragment.getPhotoFileName() != null) {
                        com.vondear.rxtools.RxFileTool.delete(bitmapFolder + File.separator + fragment.getPhotoDataName());
                    }
                    // Called for every fragment in the snapshot, including those whose photo is
                    // not deleted.
                    CacheManager.getFragmentSize(cacheFolder, fragment);
                }
            }
        });
    }

    public int nextFragmentId() {
        return ++fragmentCounter;
    }

    /**
     * Returns the live unkeyed undo list, not a copy.
     */
    public ArrayList<ActionFragment> getUndoFragments() {
        return undoFragments;
    }

    public void setTransferEnabled(boolean enabled) {
        this.transferEnabled = enabled;
    }

    /**
     * Only one listener is held, and a new one replaces it. Every notification checks for null, so
     * passing null stops callbacks.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

}
