/*
 * Shows a bubble panel holding a 3x3 grid of brush quick-parameter presets, fetched from
 * BrushQuickParamManager by brush id and type. onFinishInflate must run first: it finds the views,
 * builds the grid and adapter, and binds listeners, all of which show() and the setters rely on.
 * The adapter draws buildItems first, then saveItems, and renders any remaining cell of the nine
 * as empty. Cell taps, arrow taps and the add button go to a BrushOpacityListener. Long-pressing a
 * preset that is not built in places a floating delete button over that cell; confirming it asks
 * the manager to delete and reloads saveItems from its result.
 */
package net.evretro.hsjpro.paint.views;

import UiUtils.DensityUtil;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import brushparams.BrushQuickParamManager;

import cn.zenvano.painttools.utils.ToastHelper;

import com.ruffian.library.widget.RRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.managers.CantScrollGridManager;
import net.evretro.hsjpro.model.BrushQuickParamItem;
import net.evretro.hsjpro.views.bubbleview.BubbleRelativeLayout;

import codec.StringDecoder;

import device.OrientationChecker;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

/**
 * 选择预设值勾面板
 */
public class SelectBrushQuickParamView extends BubbleRelativeLayout implements View.OnClickListener, View.OnLongClickListener {

    private View head_view;
    private View delete_view;
    private ImageView add_arrow;
    private ImageView minus_arrow;
    private View bg_delete_view;
    private TextView tv_brush_Opacity;
    private ImageView iv_add;
    private RecyclerView recyclerView;

    private ItemAdapter adapter;
    private SpacingItemDecoration itemDecoration;

    /**
     * Preset category passed to the manager in show(); stored but not read again by this class.
     */
    private int type;
    /**
     * Grid capacity: the adapter always reports this many cells, and the add button is refused
     * once buildItems plus saveItems reach it.
     */
    private final int MAX_ITEM_COUNT = 9;
    /**
     * Brush width given to show(); onBindViewHolder scales each preview dot by it.
     */
    private float brushWidth;
    private BrushOpacityListener brushOpacityListener;
    /**
     * Empty until show() accepts a non-empty id; add and delete calls use it to address the
     * manager.
     */
    private String brushId = "";
    /**
     * User presets from the manager, replaced wholesale after every show, add or delete call.
     */
    private ArrayList<BrushQuickParamItem> saveItems = new ArrayList<>();
    /**
     * Items drawn ahead of saveItems in the grid; they count toward MAX_ITEM_COUNT.
     */
    private ArrayList<BrushQuickParamItem> buildItems = new ArrayList<>();

    public SelectBrushQuickParamView(Context context) {
        super(context);
    }

    public SelectBrushQuickParamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectBrushQuickParamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initInBuildOpacitys() {

    }

    private void initView() {
        head_view = findViewById(R.id.head_view);
        delete_view = findViewById(R.id.delete_view);
        bg_delete_view = findViewById(R.id.bg_delete_view);
        tv_brush_Opacity = findViewById(R.id.tv_brush_width);
        iv_add = findViewById(R.id.iv_add);
        minus_arrow = findViewById(R.id.minus_arrow);
        add_arrow = findViewById(R.id.add_arrow);
        recyclerView = findViewById(R.id.recyclerView);

        // Three columns with scrolling disabled in both directions, so the nine cells form a fixed
        // 3x3 block.
        CantScrollGridManager gridManager = new CantScrollGridManager(3, RecyclerView.VERTICAL);
        gridManager.setVerticalScrollEnabled(false);
        gridManager.setHorizontalScrollEnabled(false);
        recyclerView.setLayoutManager(gridManager);
        itemDecoration = new SpacingItemDecoration(3, DensityUtil.dp(1.0F));
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
    }


    /**
     * Only the panel's own controls are bound here; each grid cell registers itself in its
     * ViewHolder constructor.
     */
    private void bindListener() {
        head_view.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        minus_arrow.setOnClickListener(this);
        add_arrow.setOnClickListener(this);
        delete_view.setOnClickListener(this);
        bg_delete_view.setOnClickListener(this);
    }

    /**
     * 展示
     */
    public void show(String brushId, int type, int value, float brushWidth) {
        // An empty id returns at once, leaving the previous brush's state and grid as they were.
        if (TextUtils.isEmpty(brushId)) {
            return;
        }
        this.brushId = brushId;
        this.brushWidth = brushWidth;
        this.type = type;
        // 添加创建时存在的预设透明度
        saveItems.clear();
        ArrayList<BrushQuickParamItem> brushQuickParamList = BrushQuickParamManager.getInstance().getItemsByType(brushId, type);
        if (brushQuickParamList != null) {
            saveItems.addAll(brushQuickParamList);
            // Only show() sorts, using BrushQuickParamItem's natural order; add and delete keep
            // whatever order the manager returns.
            Collections.sort(saveItems);
            adapter.notifyDataSetChanged();
        }
        // The label is the raw value followed by a decoded suffix string, the same format the grid
        // cells use.
        tv_brush_Opacity.setText(value + StringDecoder.decode("TQ=="));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views must be looked up in initView before bindListener attaches listeners to them.
        initInBuildOpacitys();
        initView();
        bindListener();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.item_brush_width) {
            // Both tags are set only on cells bound to an item, so taps on empty cells do nothing;
            // the label changes only when a listener is present.
            if (v.getTag() instanceof BrushQuickParamItem
                    && v.getTag(R.id.item_brush_width) instanceof View) {
                BrushQuickParamItem brushQuickParamItem = (BrushQuickParamItem) v.getTag();
                if (brushOpacityListener != null) {
                    tv_brush_Opacity.setText(brushQuickParamItem.getValue() + StringDecoder.decode("TQ=="));
                    brushOpacityListener.onItemClick(brushQuickParamItem);
                }
            }
        } else if (id == R.id.iv_add) {
            // Example: 2 built-in plus 7 saved items make 9, so a toast is shown and onAddClick is
            // not called.
            if (saveItems != null && saveItems.size() + buildItems.size() >= MAX_ITEM_COUNT) {
                ToastHelper.showNormalResource(R.string.cant_add_brush_opacity);
                return;
            }
            if (brushOpacityListener != null) {
                brushOpacityListener.onAddClick();
            }
        } else if (id == R.id.minus_arrow) {
            if (brushOpacityListener != null) {
                brushOpacityListener.onArrowClick(false);
            }
        } else if (id == R.id.add_arrow) {
            if (brushOpacityListener != null) {
                brushOpacityListener.onArrowClick(true);
            }
        } else if (id == R.id.delete_view) {
            // The tag is the item stored by showBrushOpacityDeleteView; both the button and its
            // backdrop are hidden after deleting.
            if (v.getTag() instanceof BrushQuickParamItem) {

                deleteBrushOpacity((BrushQuickParamItem) v.getTag());
                delete_view.setVisibility(GONE);
                bg_delete_view.setVisibility(GONE);
            }
        } else if (id == R.id.bg_delete_view) {
            bg_delete_view.setVisibility(GONE);
            delete_view.setVisibility(GONE);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        if (id == R.id.item_brush_width) {
            if (v.getTag() instanceof BrushQuickParamItem
                    && v.getTag(R.id.item_brush_width) instanceof View) {
                BrushQuickParamItem opacity = (BrushQuickParamItem) v.getTag();
                // Built-in items cannot be deleted, and nothing happens without a listener;
                // returning true consumes every long press, so no click follows it.
                if (!opacity.isInBuild() && brushOpacityListener != null) {
                    showBrushOpacityDeleteView((View) v.getTag(R.id.item_brush_width), opacity);
                }

            }
        }
        return true;
    }

    /**
     * 显示删除预设图标
     */
    private void showBrushOpacityDeleteView(View delete_view, BrushQuickParamItem BrushQuickParam) {
        // 获取组件可用区域的矩形从父类的
        Rect r1 = OrientationChecker.getViewRectInParent(delete_view, this);
        // The parameter is the cell's preview dot, which shadows the field, so this.delete_view is
        // the floating button. Example: if centerX is 200 and dp(56) gives 112, leftMargin is 144,
        // centering a 56dp-wide button over the dot and 34dp above its top.
        RelativeLayout.LayoutParams params0 = (RelativeLayout.LayoutParams) this.delete_view.getLayoutParams();
        params0.leftMargin = r1.centerX() - DensityUtil.dp(56.0F) / 2;
        params0.topMargin = r1.top - DensityUtil.dp(34.0F);
        this.delete_view.setVisibility(View.VISIBLE);
        bg_delete_view.setVisibility(VISIBLE);
        // 数据赋值
        this.delete_view.setTag(BrushQuickParam);
    }

    /**
     * 设置笔刷预设透明度监听
     */
    public void setBrushOpacityListener(BrushOpacityListener brushOpacityListener) {
        this.brushOpacityListener = brushOpacityListener;
    }

    public void setBrushWidthText(float width) {
        // Converts a width fraction to a whole percent, e.g. 0.456 becomes 46.
        tv_brush_Opacity.setText(Math.round(width * 100.0F) + StringDecoder.decode("TQ=="));
    }

    /**
     * 添加笔刷预设透明度
     */
    public void addBrushQuickParams(int type, int value) {
        // The manager returns the full updated list for the brush, which replaces saveItems rather
        // than being appended to it.
        ArrayList<BrushQuickParamItem> addData = BrushQuickParamManager.getInstance().getItems(brushId, type, value);
        if (addData != null) {
            saveItems.clear();
            saveItems.addAll(addData);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除笔刷预设透明度
     */
    public void deleteBrushOpacity(BrushQuickParamItem BrushQuickParamItem) {
        // As with adding, the manager's returned list becomes the new saveItems; a null result
        // leaves the grid unchanged.
        ArrayList<BrushQuickParamItem> deleteData = BrushQuickParamManager.getInstance().deleteItem(brushId, BrushQuickParamItem);
        if (deleteData != null) {
            saveItems.clear();
            saveItems.addAll(deleteData);
            adapter.notifyDataSetChanged();
        }
    }


    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_brush_width, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            BrushQuickParamItem item = null;
            // Maps grid position onto the two lists: with 2 built-in items, position 4 reads
            // saveItems[2], and positions past both lists stay null.
            if (position < buildItems.size()) {
                item = buildItems.get(position);
            } else if (saveItems != null && position < buildItems.size() + saveItems.size()) {
                item = saveItems.get(position - buildItems.size());
            }
            int maxSize = DensityUtil.dp(30.0F);
            if (item != null) {
                int size = maxSize;
                // The dot scales linearly with brush width up to 120, then caps: a width of 60
                // with maxSize 60px gives 30px. The max(…, 1) keeps a tiny width from producing a
                // zero-size view.
                if (brushWidth < 120) {
                    size = (int) (maxSize * brushWidth * 1.0f / 120);
                }
                size = Math.max(size, 1);
                Drawable drawable = DrawableFactory.createCircleDrawable(size / 2, ThemeAttrResolver.getThemeAttr(getContext(), R.attr.paint_setting_item_iv_tint_color).data);
                // Preset value is treated as a percent of full alpha: 50 gives 127.
                int alpha = (int) (item.getValue() / 100.0F * 255.0F);
                drawable.setAlpha(alpha);
                holder.colorView.setBackground(drawable);
                ViewGroup.LayoutParams layoutParams = holder.colorView.getLayoutParams();
                layoutParams.width = size;
                layoutParams.height = size;
                holder.widthText.setText(item.getValue() + StringDecoder.decode("TQ=="));
                holder.itemView.setTag(item);
                holder.itemView.setTag(R.id.item_brush_width, holder.colorView);
            } else {
                // Clearing the tags matters because holders are recycled; otherwise an empty cell
                // could still carry an old item to onClick.
                holder.colorView.setBackground(null);
                holder.widthText.setText("");
                holder.itemView.setTag(null);
                holder.itemView.setTag(R.id.item_brush_width, null);
            }
            int r = DensityUtil.dp(4.0F);
            // 3x3 网格的四个角设置圆角
            if (position == 0) {
                holder.root.getHelper().setCornerRadiusTopLeft(r);
            } else if (position == 2) {
                holder.root.getHelper().setCornerRadiusTopRight(r);
            } else if (position == 6) {
                holder.root.getHelper().setCornerRadiusBottomLeft(r);
            } else if (position == 8) {
                holder.root.getHelper().setCornerRadiusBottomRight(r);
            }
        }

        @Override
        public int getItemCount() {
            // Always nine cells whatever the data size, so the grid keeps its shape and unused
            // cells render empty.
            return MAX_ITEM_COUNT;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public RRelativeLayout root;
            public View colorView;
            public TextView widthText;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                root = (RRelativeLayout) itemView;
                colorView = itemView.findViewById(R.id.view);
                widthText = itemView.findViewById(R.id.tv_width);
                // Cell taps and long presses reach the outer onClick and onLongClick, which match
                // them by the id R.id.item_brush_width.
                itemView.setOnLongClickListener(SelectBrushQuickParamView.this);
                itemView.setOnClickListener(SelectBrushQuickParamView.this);
            }
        }
    }


    /**
     * Gives columns after the first a left gap and every cell a bottom gap of the same size.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        public int spacing;
        public int spanCount;

        public SpacingItemDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            // Example with 3 spans: position 3 has remainder 0 and gets no left gap, while
            // position 4 has remainder 1 and gets spacing.
            if (position % spanCount == 0) {
                outRect.left = 0;
            } else {
                outRect.left = spacing;
            }

            outRect.bottom = spacing;
        }
    }

    /**
     * onArrowClick receives true from add_arrow and false from minus_arrow; onItemClick and
     * onAddClick fire only after the checks in onClick pass.
     */
    public interface BrushOpacityListener {

        void onItemClick(BrushQuickParamItem item);

        void onArrowClick(boolean isUp);

        void onAddClick();
    }
}
