/*
 * Drives a list of drawing layers for one group. Each row shows name, blend mode, opacity, lock
 * states, visibility and a thumbnail, and the layer the paint view holds under MINE_KEY is
 * highlighted. Row clicks and visibility toggles are reported through EventBus. Drag reordering
 * rearranges the in-memory list as it goes and posts one size event spanning the whole gesture
 * when it ends. Thumbnails are queued on the paint view through ThumbnailLoadTask and applied back
 * through this adapter's handler by ThumbnailApplyTask, so setPaintView, setLayers and
 * setLayerManager must be called before rows are bound.
 */
package net.evretro.hsjpro.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.holder.LayerHolder;
import net.evretro.hsjpro.holder.SizeHolder;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.paint.layer.Layer;
import net.evretro.hsjpro.paint.layer.LayerManager;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.hsjpro.paint.utils.NightModeChecker;
import net.evretro.hsjpro.paint.views.LayerManagerView;
import net.evretro.hsjpro.paint.views.PaintView;
import net.evretro.hsjpro.theme.ThemeChangeListener;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.views.LayerImageView;

import org.greenrobot.eventbus.EventBus;

public class LayerItemAdapter extends RecyclerView.Adapter<LayerItemAdapter.ViewHolder> implements View.OnClickListener, ItemTouchAdapter, ThemeChangeListener {
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the adapter; thumbnail results and notify retries both go through it.
     */
    Handler handler = new Handler();
    public Context context;
    private ArrayList<Layer> layers;
    private LayerManager layerManager;
    private PaintView paintView;
    private int tintColor;
    private int lineColor;
    private int textColor;
    private RecyclerView recyclerView;
    /**
     * Ids of layers whose thumbnail has been requested at least once; together with the row tag it
     * lets a rebind skip a new request.
     */
    private ArrayList<String> loadedKeys;
    /**
     * Labels indexed by a layer's blend mode number in onBindViewHolder.
     */
    private String[] blendModes;
    private boolean editable;
    private boolean dragging = false;
    private ViewHolder selectedHolder;

    /**
     * -1 marks the top level, which allows visibility toggling even when the adapter is not
     * editable.
     */
    private int groupId;
    private LayerManagerView layerListView;
    /**
     * Start position of the current drag, captured on the first move only; -1 when no drag is
     * running.
     */
    private int dragFrom = -1;

    /**
     * Latest target of the current drag; with dragFrom it spans the whole gesture, not each single
     * step.
     */
    private int dragTo = -1;

    /**
     * Thumbnails start enabled. Colors are read from the current theme once here and again on
     * every theme change.
     */
    public LayerItemAdapter(Context context, RecyclerView recyclerView, int groupId) {
        super();
        this.recyclerView = recyclerView;
        this.context = context;
        thumbnailsEnabled = true;
        this.groupId = groupId;
        blendModes = context.getResources().getStringArray(R.array.blend_mode);
        loadedKeys = new ArrayList<>();
        lineColor = ThemeResolver.resolveAttribute(this.context, R.attr.all_line_gray).data;
        textColor = ThemeResolver.resolveAttribute(this.context, R.attr.liuyebi_dialog_text_color).data;
        tintColor = ThemeResolver.resolveAttribute(this.context, R.attr.paint_setting_item_iv_tint_color).data;
    }

    private Layer getMineLayer() {
        return this.layerManager.getCurLayer(this.paintView.MINE_KEY);
    }

    private boolean isTopLevel() {
        return groupId == -1;
    }

    private boolean isEditable() {
        return this.editable;
    }

    // Retries until the RecyclerView is idle and not laying out
    private Runnable notifyRunnable = new Runnable() {
        public void run() {
            // RecyclerView throws if notifyDataSetChanged runs while it computes a layout. On a
            // busy frame the runnable reposts itself, so a long scroll only delays the refresh.
            if (recyclerView.isComputingLayout() || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                handler.post(this);
                return;
            }
            notifyDataSetChanged();
        }
    };

    /**
     * The first attempt runs at once on the calling thread; only retries go through the handler.
     */
    private void runNotify() {
        notifyRunnable.run();
    }

    public int getCount() {
        return getItemCount();
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (viewHolder == null) {
            return;
        }
        ViewHolder holder = (ViewHolder) viewHolder;

        // Only the drag state acts. It clears the highlight on the previous holder before
        // highlighting the new one, so at most one row carries it.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            if (selectedHolder != null) selectedHolder.foreground.setBackgroundColor(Color.TRANSPARENT);
            selectedHolder = holder;
            holder.foreground.setBackgroundColor(0x21000000);
        }
    }

    @Override
    public void onDragFinished() {
        //完成了操作的时候，应该把颜色设置回去。
        if (selectedHolder != null) selectedHolder.foreground.setBackgroundColor(Color.TRANSPARENT);
        dragging = false;
        // Reports the whole gesture once: moving a row from 1 to 2 and then from 2 to 3 posts (1,
        // 3). If no move happened, both values are -1.
        EventBus.getDefault().post(new SizeHolder(dragFrom, dragTo));

        // Cleared so the next drag records a fresh start in onItemMove.
        dragFrom = -1;
        dragTo = -1;
        // Goes through the retrying path, since the drag may end while the list is still settling.
        runNotify();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The first move of a gesture fixes dragFrom; later moves only update dragTo.
        if (!dragging) {
            dragging = true;
            dragFrom = fromPosition;
        }
        dragTo = toPosition;
        // The list from setLayers is changed in place, so every holder of the same list reference
        // sees the new order.
        final ArrayList lst = layers;
        final Layer layer = (Layer) lst.get(fromPosition);
        // Shifts the items between the two positions by one, then drops the moved layer at the
        // target. For [A,B,C,D] from 1 to 3, C goes to 1, D to 2, then B to 3, giving [A,C,D,B].
        // The other loop does the mirror shift when moving up.
        if (fromPosition < toPosition) {
            for (int i = fromPosition + 1; i <= toPosition; ++i) {
                lst.set(i - 1, lst.get(i));
            }
        } else {
            for (int i = fromPosition - 1; i >= toPosition; --i) {
                lst.set(i + 1, lst.get(i));
            }
        }
        lst.set(toPosition, layer);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    public void clearLoadedKeys() {
        loadedKeys.clear();
    }

    Object getItem(int position) {
        // Rows are looked up in the manager's list for this adapter's group id.
        return layerManager.getLayers(groupId).get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        getItemViewType(position);
        final Object item = getItem(position);
        // A null entry leaves the row as it was last bound.
        if (item == null)
            return;
        Layer layer = (Layer) item;

        boolean isSelect;
        // 选中项
        if (getMineLayer() != null && getMineLayer().getId().equals(layer.getId())) {
            holder.root.setBackgroundColor(ResourceUtils.getColor(R.color.layer_item_bg_color_select));
            isSelect = true;
        } else {
            holder.root.setBackgroundColor(ThemeResolver.resolveAttribute(context, R.attr.layer_item_bg_color).data);
            isSelect = false;
        }
        // 图层可视标志
        holder.visibleEye.setSelected(layer.isVisible());

        // Group name and folder line are always hidden in this adapter.
        holder.groupName.setVisibility(View.GONE);
        holder.folderLine.setVisibility(View.GONE);

        DrawModel.LayerInfo.ClipMaskType t = layer.getClipMaskType();

        // Middle and top clip-mask layers show the merge icon, while the bottom one is underlined
        // instead.
        if (t == DrawModel.LayerInfo.ClipMaskType.MASK_MIDDLE || t == DrawModel.LayerInfo.ClipMaskType.MASK_TOP) {
            holder.folderIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_down_merge));
            holder.folderIcon.setVisibility(View.VISIBLE);
        } else {
            holder.folderIcon.setVisibility(View.GONE);
        }

        if (t == DrawModel.LayerInfo.ClipMaskType.MASK_BOTTOM) {
            // setFlags replaces all paint flags, which is why anti-aliasing is turned back on just
            // below.
            holder.layerName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        } else {
            holder.layerName.getPaint().setFlags(0);
        }

        holder.layerName.getPaint().setAntiAlias(true);
        holder.thumbnail.setVisibility(View.VISIBLE);

        holder.layerInfoView.setVisibility(View.VISIBLE);
        // 图层名字
        holder.lock.setVisibility(View.VISIBLE);
        holder.lockOpacity.setVisibility(View.VISIBLE);
        String layerName = layer.getBuilder().getName();
        // Unnamed layers get a default label followed by their layer number.
        if (TextUtils.isEmpty(layerName)) {
            holder.layerName.setText(ResourceUtils.getString(R.string.not_name_layer) + layer.getBuilder().getLayerNo());
        } else {
            holder.layerName.setText(layerName);
        }
        // 图层混合模式
        int blendMode = layer.getBlendMode().getNumber();
        // Number 0 hides the label. Any other number indexes blendModes, so the array needs an
        // entry for every number the enum can return.
        if (blendMode == 0) {
            holder.mixtureModel.setVisibility(View.GONE);
        } else {
            holder.mixtureModel.setText(blendModes[blendMode]);
            holder.mixtureModel.setVisibility(View.VISIBLE);
        }

        // 不透明度
        if (layer.getOpacity() == 1) {
            holder.opacity.setVisibility(View.GONE);
        } else {
            holder.opacity.setText((int) (layer.getOpacity() * 100) + StringDecryptor.decrypt("TQ=="));
            holder.opacity.setVisibility(View.VISIBLE);
        }

        // 背景
        if (blendMode == 0 && layer.getOpacity() == 1) {
            holder.blendBg.setVisibility(View.GONE);
        } else {
            holder.blendBg.setVisibility(View.VISIBLE);
        }

        // 锁定标记
        if (layer.isLocked()) {
            holder.lock.setVisibility(View.VISIBLE);
        } else {
            holder.lock.setVisibility(View.GONE);
        }

        // 锁定透明标记
        if (layer.isLockAlpha()) {
            holder.lockOpacity.setVisibility(View.VISIBLE);
        } else {
            holder.lockOpacity.setVisibility(View.GONE);
        }

        // 选中效果
        if (isSelect) {
            holder.layerName.setTextColor(0xfffefefe);
            holder.opacity.setTextColor(0xfffefefe);
            holder.mixtureModel.setTextColor(0xfffefefe);
            holder.visibleEye.setColorFilter(0xfffefefe);
            holder.lockOpacity.setColorFilter(0xfffefefe);
            holder.lock.setColorFilter(0xfffefefe);
            holder.folderIcon.setColorFilter(0xfffefefe);
        } else {
            holder.layerName.setTextColor(textColor);
            holder.opacity.setTextColor(textColor);
            holder.mixtureModel.setTextColor(textColor);
            holder.visibleEye.setColorFilter(tintColor);
            holder.lockOpacity.setColorFilter(tintColor);
            holder.lock.setColorFilter(tintColor);
            holder.folderIcon.setColorFilter(tintColor);
            boolean isNight = NightModeChecker.getInstance().isNightMode();
            if (layer.isVisible()) {
                holder.visibleEye.setColorFilter(ResourceUtils.getColor(isNight ? R.color.liuyebi_dialog_text_color_night : R.color._6e6e70));
            } else {
                holder.visibleEye.setColorFilter(ResourceUtils.getColor(R.color._bfbfbf));
            }
        }
        holder.layerLine.setBackgroundColor(lineColor);
        holder.line.setBackgroundColor(lineColor);
        holder.folderLine.setBackgroundColor(lineColor);

        // 图层缩略图
        boolean created = loadedKeys.contains(layer.getId());
        // The R.id.add_iv tag holds the id of the layer whose thumbnail this holder last
        // requested. The request is skipped only when the holder already shows this layer and its
        // id is in loadedKeys; a holder recycled for another layer always requests again.
        if (layer.getId().equals(holder.root.getTag(R.id.add_iv)) && created) {
            //skip
        } else if (thumbnailsEnabled) {
            holder.root.setTag(R.id.add_iv, layer.getId());
            if (!created) {
                loadedKeys.add(layer.getId());
            }
            // Height is fixed at 52dp and width follows the canvas aspect ratio. For example, a
            // 2000x1000 canvas with h of 156px gives w = 312.
            int h = DensityUtils.dpToPx(52f);
            int w = (int) (h * layerManager.getCanvasWidth() * 1f / layerManager.getCanvasHeight());
            // Both tasks recheck the row tag, so pixels read for a row that has since been rebound
            // are dropped.
            paintView.queueEvent(new ThumbnailLoadTask(this, layer, holder, w, h));
        }
        // Each view carries its layer as the plain tag that onClick reads back.
        holder.visibleEye.setTag(item);
        holder.visibleEye.setOnClickListener(this);
        holder.folderIcon.setTag(item);
        holder.folderIcon.setOnClickListener(this);
        holder.root.setTag(item);
        holder.root.setOnClickListener(this);
    }

    /**
     * Checked by both thumbnail tasks, once before reading pixels and again before applying them.
     */
    boolean thumbnailsEnabled;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_layer, parent, false);
        ViewHolder holder = new ViewHolder(context, view);
        return holder;
    }

    public void setPaintView(PaintView view) {
        this.paintView = view;
    }

    public void setLayers(ArrayList<Layer> layers) {
        this.layers = layers;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setLayerManager(LayerManager manager) {
        this.layerManager = manager;
    }

    @Override
    public int getItemCount() {
        // A hidden layer list view reports no rows; otherwise the count is the size of the list
        // from setLayers.
        if (layerListView != null && layerListView.getVisibility() == View.GONE) {
            return 0;
        }
        return layers.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the hash of the layer id string, so they stay with a layer across moves;
        // positions past the list fall back to the default.
        if (position < layers.size()) {
            Layer layer = layers.get(position);
            return layer.getId().hashCode();
        }
        return super.getItemId(position);
    }

    /**
     * Holds every view of one layer row, found once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView folderIcon;
        public ImageView foreground;
        public LayerImageView thumbnail;
        public ImageView visibleEye;
        public ImageView lock;
        public ImageView lockOpacity;
        public TextView mixtureModel;
        public TextView layerName;
        public View root;
        public TextView opacity;
        public View layerInfoView;
        public TextView groupName;
        public View folderLine;
        private View blendBg;
        private View layerLine;
        private View line;

        public ViewHolder(Context context, View root) {
            super(root);
            this.root = root;

            this.folderIcon = (ImageView) root.findViewById(R.id.iv_folder);
            this.folderLine = root.findViewById(R.id.line_folder);
            this.groupName = (TextView) root.findViewById(R.id.tv_group_name);
            this.layerInfoView = root.findViewById(R.id.layer_info_view);
            this.foreground = (ImageView) root.findViewById(R.id.layer_foreg);
            this.thumbnail = (LayerImageView) root.findViewById(R.id.layer_imageView);
            this.visibleEye = (ImageView) root.findViewById(R.id.iv_visible_eye);
            this.layerLine = root.findViewById(R.id.iv_layer_line);
            this.line = root.findViewById(R.id.line);
            this.lock = (ImageView) root.findViewById(R.id.iv_lock);
            this.lockOpacity = (ImageView) root.findViewById(R.id.iv_lock_opacity);
            this.blendBg = root.findViewById(R.id.bg_blend);
            this.mixtureModel = (TextView) root.findViewById(R.id.tv_mixture_model);
            this.layerName = (TextView) root.findViewById(R.id.tv_layer_name);
            this.opacity = (TextView) root.findViewById(R.id.tv_opacity);
        }
    }

    @Override
    public void onClick(View v) {
        // Every view this listener is attached to carries its layer as the tag set in
        // onBindViewHolder.
        Layer layer = (Layer) v.getTag();

        switch (v.getId()) {
            case R.id.item_layer:
                // Row clicks are reported only when the adapter is editable.
                if (isEditable() == false)
                    return;
                EventBus.getDefault().post(new LayerHolder(1, layer));
                break;
            case R.id.iv_folder:

                if (isEditable() == false && !isTopLevel())
                    return;

                break;
            case R.id.iv_visible_eye:

                // The eye works when editable or at top level. It flips the layer's visibility
                // directly, updates the icon, reports the change together with the level, and
                // redraws all rows.
                if (isEditable() == false && !isTopLevel())
                    return;
                ImageView imageView = (ImageView) v;
                boolean visible = !layer.isVisible();
                layer.setVisible(visible);
                imageView.setSelected(visible);
                EventBus.getDefault().post(new LayerHolder(2, layer, isTopLevel()));
                notifyDataSetChanged();
                break;
        }


    }

    @Override
    public void onUiModeChange(Resources.Theme newTheme, int modeResId) {
        lineColor = ThemeResolver.resolveAttribute(context, R.attr.all_line_gray).data;
        textColor = ThemeResolver.resolveAttribute(context, R.attr.liuyebi_dialog_text_color).data;
        tintColor = ThemeResolver.resolveAttribute(context, R.attr.paint_setting_item_iv_tint_color).data;
        if (layers != null)
            for (Layer layer : layers) {
                layer.setDirty(true);
            }

        notifyDataSetChanged();
    }

}
