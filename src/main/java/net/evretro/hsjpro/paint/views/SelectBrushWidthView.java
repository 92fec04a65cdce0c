/*
 * A bubble-shaped panel that shows the current brush width as a whole number and a fixed 3x3 grid
 * of width presets for one brush id. show loads the presets from the repository and sorts them,
 * while addBrushWidth and deleteBrushWidth replace the list with whatever the repository returns
 * after the change. Taps on grid cells, the step arrows and the add button are passed to a
 * BrushWidthListener. A long press on a preset that is not built in places a delete button above
 * it, with a backdrop that dismisses it. Each grid cell carries its item and swatch view as tags
 * so the shared click handlers can find them, and onFinishInflate must have run before show or any
 * setter that touches views.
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

import cn.zenvano.painttools.utils.ToastHelper;

import com.ruffian.library.widget.RRelativeLayout;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.managers.CantScrollGridManager;
import net.evretro.hsjpro.model.BrushWidthItem;
import net.evretro.hsjpro.views.bubbleview.BubbleRelativeLayout;

import device.OrientationChecker;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

public class SelectBrushWidthView extends BubbleRelativeLayout implements View.OnClickListener, View.OnLongClickListener {
    /**
     * The grid always has nine cells. The add button refuses new presets once built-in plus saved
     * items reach this count.
     */
    private final int MAX_ITEM_COUNT = 9;
    private View head_view;
    private ImageView iv_add;
    private ImageView minus_arrow;
    private ImageView add_arrow;
    private TextView tv_brush_width;
    private RecyclerView recyclerView;
    private ItemAdapter adapter;

    private View delete_view;
    private View bg_delete_view;
    private SpacingItemDecoration itemDecoration;

    private NumberFormat numberFormat;
    private BrushWidthListener brushWidthListener;
    /**
     * Set by show. addBrushWidth and deleteBrushWidth pass it to the repository, so calling them
     * before a successful show uses the empty id.
     */
    private String brushId = "";
    /**
     * User presets, shown in the grid after buildItems and replaced wholesale on every show, add
     * or delete.
     */
    private ArrayList<BrushWidthItem> saveItems = new ArrayList<>();
    /**
     * Built-in presets, which take the first grid positions; initInBuildWidths adds none, so this
     * stays empty.
     */
    private ArrayList<BrushWidthItem> buildItems = new ArrayList<>();

    public SelectBrushWidthView(Context context) {
        super(context);
        // Each constructor creates the formatter, and initView later limits it to whole numbers
        // with no grouping, so 1234.6 prints as "1235".
        numberFormat = NumberFormat.getNumberInstance(Locale.US);
    }

    public SelectBrushWidthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        numberFormat = NumberFormat.getNumberInstance(Locale.US);
    }

    public SelectBrushWidthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        numberFormat = NumberFormat.getNumberInstance(Locale.US);
    }

    private void bindListener() {
        head_view.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        minus_arrow.setOnClickListener(this);
        add_arrow.setOnClickListener(this);
        delete_view.setOnClickListener(this);
        bg_delete_view.setOnClickListener(this);
    }

    private void initView() {
        numberFormat.setMaximumFractionDigits(0);
        numberFormat.setMinimumFractionDigits(0);
        numberFormat.setGroupingUsed(false);
        head_view = findViewById(R.id.head_view);
        delete_view = findViewById(R.id.delete_view);
        bg_delete_view = findViewById(R.id.bg_delete_view);

        tv_brush_width = findViewById(R.id.tv_brush_width);
        iv_add = findViewById(R.id.iv_add);
        minus_arrow = findViewById(R.id.minus_arrow);
        add_arrow = findViewById(R.id.add_arrow);
        recyclerView = findViewById(R.id.recyclerView);

        // Scrolling is turned off in both directions so the nine cells stay fixed in place.
        CantScrollGridManager gridManager = new CantScrollGridManager(3, 1);
        gridManager.setVerticalScrollEnabled(false);
        gridManager.setHorizontalScrollEnabled(false);
        recyclerView.setLayoutManager(gridManager);
        // Adds a 1dp gap below every cell and to the left of every cell outside the first of three
        // columns.
        itemDecoration = new SpacingItemDecoration(3, DensityUtil.dp2px(1.0F));
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
    }

    // No built-in widths are added, so buildItems stays empty.
    private void initInBuildWidths() {
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views must be looked up in initView before bindListener attaches handlers to them.
        initInBuildWidths();
        initView();
        bindListener();
    }

    public void setBrushWidthText(float width) {
        // Rounds before formatting, so 7.5 shows as "8".
        tv_brush_width.setText(numberFormat.format(Math.round(width)));
    }

    public void show(String brushId, float brushWidth) {
        // An empty id ignores the call and keeps the previous brush and list.
        if (TextUtils.isEmpty(brushId)) {
            return;
        }
        this.brushId = brushId;
        saveItems.clear();
        ArrayList<BrushWidthItem> brushWidthItems = brushwidth.BrushWidthRepository.getInstance().getWidths(brushId);
        if (brushWidthItems != null) {
            saveItems.addAll(brushWidthItems);
            // Only this path sorts, using BrushWidthItem's natural order; add and delete keep the
            // order the repository returns.
            Collections.sort(saveItems);
            adapter.notifyDataSetChanged();
        }
        setBrushWidthText(brushWidth);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_brush_width:
                // Only filled cells get both tags in onBindViewHolder, so taps on empty cells do
                // nothing.
                if (v.getTag() instanceof BrushWidthItem && v.getTag(R.id.item_brush_width) instanceof View) {
                    BrushWidthItem item = (BrushWidthItem) v.getTag();
                    if (brushWidthListener != null) {
                        // The label changes only when a listener is attached to receive the
                        // selection.
                        tv_brush_width.setText(numberFormat.format(Math.round(item.getWidth())));
                        brushWidthListener.onBrushWidthSelected(item);
                    }
                }
                break;
            case R.id.add_arrow:
                if (brushWidthListener != null) {
                    brushWidthListener.onWidthStep(true);
                }
                break;
            case R.id.minus_arrow:
                if (brushWidthListener != null) {
                    brushWidthListener.onWidthStep(false);
                }
                break;
            case R.id.iv_add:
                // Counts built-in and saved presets together against the nine-cell limit.
                if (saveItems != null && (saveItems.size() + buildItems.size()) >= MAX_ITEM_COUNT) {
                    ToastHelper.showNormalResource(R.string.cant_add_brush_width);
                    return;
                }
                if (brushWidthListener != null) {
                    brushWidthListener.onAddBrushWidth();
                }
                break;
            case R.id.delete_view:
                // The tag is the item stored by showBrushWidthDeleteView during the long press.
                if (v.getTag() instanceof BrushWidthItem) {
                    deleteBrushWidth((BrushWidthItem) v.getTag());
                    delete_view.setVisibility(View.GONE);
                    bg_delete_view.setVisibility(View.GONE);
                }
                break;
            case R.id.bg_delete_view:
                // Tapping the backdrop hides the delete button without deleting anything.
                bg_delete_view.setVisibility(View.GONE);
                delete_view.setVisibility(View.GONE);
                break;
        }
    }

    public void setBrushWidthListener(BrushWidthListener brushWidthListener) {
        this.brushWidthListener = brushWidthListener;
    }

    public void addBrushWidth(float brushWidth) {
        // The repository returns the full updated list, which replaces saveItems; a null result
        // leaves the grid unchanged.
        ArrayList<BrushWidthItem> brushWidthItems = brushwidth.BrushWidthRepository.getInstance().addWidth(brushId, brushWidth);
        if (brushWidthItems != null) {
            saveItems.clear();
            saveItems.addAll(brushWidthItems);
            adapter.notifyDataSetChanged();
        }
    }

    public void deleteBrushWidth(BrushWidthItem brushWidthItem) {
        ArrayList<BrushWidthItem> brushWidthItems = brushwidth.BrushWidthRepository.getInstance().deleteWidth(brushId, brushWidthItem);
        if (brushWidthItems != null) {
            saveItems.clear();
            saveItems.addAll(brushWidthItems);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no click is also delivered when the finger
        // lifts.
        if (v.getId() == R.id.item_brush_width) {
            if (v.getTag() instanceof BrushWidthItem && v.getTag(R.id.item_brush_width) instanceof View) {
                BrushWidthItem item = (BrushWidthItem) v.getTag();
                // Built-in presets cannot be deleted, and the delete button is not offered when no
                // listener is attached.
                if (!item.isInBuild() && brushWidthListener != null) {
                    showBrushWidthDeleteView((View) v.getTag(R.id.item_brush_width), item);
                }
            }
        }
        return true;
    }

    private void showBrushWidthDeleteView(View v, BrushWidthItem brushWidthItem) {
        // The swatch's rect relative to this view centers a 56dp-wide button over it, 34dp above
        // its top. For example, with centerX 200 and dp2px(56) returning 112, leftMargin becomes
        // 200 - 56 = 144.
        Rect rect = OrientationChecker.getRelativeRect(v, this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) delete_view.getLayoutParams();
        layoutParams.leftMargin = rect.centerX() - DensityUtil.dp2px(56.0F) / 2;
        layoutParams.topMargin = rect.top - DensityUtil.dp2px(34.0F);
        delete_view.setVisibility(VISIBLE);
        bg_delete_view.setVisibility(VISIBLE);
        // onClick reads this tag to know which item to delete.
        delete_view.setTag(brushWidthItem);
    }

    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(getContext()).
                    inflate(R.layout.item_brush_width, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            BrushWidthItem item = null;
            // Built-in items come first, then saved ones; with 2 built-in and 3 saved items,
            // position 3 maps to saveItems index 1, and positions 5 to 8 stay empty.
            if (position < buildItems.size()) {
                item = buildItems.get(position);
            } else {
                if (saveItems != null && position < buildItems.size() + saveItems.size()) {
                    item = saveItems.get(position - buildItems.size());
                } else {
                    item = null;
                }
            }
            final int defHeight = DensityUtil.dp2px(30.0F);
            if (item != null) {
                int calHeight = defHeight;
                // Widths of 120 or more get the full 30dp swatch, and smaller ones scale in
                // proportion. If defHeight is 60px, width 30 gives 60 * 30 / 120 = 15px, and the
                // result is never below 1px.
                if (item.getWidth() < 120) {
                    calHeight = (int) (defHeight * item.getWidth() * 1f / 120);
                }
                calHeight = Math.max(calHeight, 1);
                // Half the size as the corner radius turns the square swatch into a circle.
                final int radius = calHeight / 2;
                final Drawable drawableBg = DrawableFactory.createRoundDrawable(radius,
                        ThemeAttrResolver.resolveAttr(getContext(), R.attr.paint_setting_item_iv_tint_color).data);
                ViewHolder.getSwatchView(holder).setBackground(drawableBg);
                ViewGroup.LayoutParams layoutParams = ViewHolder.getSwatchView(holder).getLayoutParams();
                layoutParams.width = calHeight;
                layoutParams.height = calHeight;
                ViewHolder.getWidthText(holder).setText(numberFormat.format(Math.round(item.getWidth())));
                holder.itemView.setTag(item);
                // The swatch is kept as a second tag so a long press can place the delete button
                // over it.
                holder.itemView.setTag(R.id.item_brush_width, ViewHolder.getSwatchView(holder));
            } else {
                // Holders are recycled, so empty cells must clear any swatch, text and tags left
                // from an earlier binding.
                ViewHolder.getSwatchView(holder).setBackground(null);
                ViewHolder.getWidthText(holder).setText("");
                holder.itemView.setTag(null);
                holder.itemView.setTag(R.id.item_brush_width, null);
            }

            final int radius = DensityUtil.dp2px(4.0F);
            // Positions 0, 2, 6 and 8 are the four outer corners of the 3x3 grid and get rounded
            // corners.
            if (position == 0) {
                ViewHolder.getRoot(holder).getHelper().setCornerRadiusTopLeft(radius);
            } else if (position == 2) {
                ViewHolder.getRoot(holder).getHelper().setCornerRadiusTopRight(radius);
            } else {
                if (position == 6) {
                    ViewHolder.getRoot(holder).getHelper().setCornerRadiusBottomLeft(radius);
                } else if (position == 8) {
                    ViewHolder.getRoot(holder).getHelper().setCornerRadiusBottomRight(radius);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Always nine cells, even with fewer presets; the extra cells are bound empty.
            return MAX_ITEM_COUNT;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public RRelativeLayout root;
            public View swatchView;
            public TextView widthText;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                // The cast requires the root of the item layout to be an RRelativeLayout.
                root = (RRelativeLayout) itemView;
                swatchView = itemView.findViewById(R.id.view);
                widthText = itemView.findViewById(R.id.tv_width);
                // Every cell uses the outer view as its click and long-click handler, and onClick
                // tells the cells apart by view id.
                itemView.setOnLongClickListener(SelectBrushWidthView.this);
                itemView.setOnClickListener(SelectBrushWidthView.this);
            }

            public static View getSwatchView(ViewHolder holder) {
                return holder.swatchView;
            }

            public static TextView getWidthText(ViewHolder holder) {
                return holder.widthText;
            }

            public static RRelativeLayout getRoot(ViewHolder holder) {
                return holder.root;
            }
        }
    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        public int spanCount;
        public int spacing;

        public SpacingItemDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The first column of each row gets no left gap, so the grid stays flush with its left
            // edge.
            if (parent.getChildAdapterPosition(view) % spanCount == 0) {
                outRect.left = 0;
            } else {
                outRect.left = spacing;
            }
            outRect.bottom = spacing;
        }

    }


    /**
     * Receives the user's actions. Adding the new width itself is left to the caller, through
     * addBrushWidth.
     */
    public interface BrushWidthListener {
        void onBrushWidthSelected(BrushWidthItem item);

        void onWidthStep(boolean isAdd);

        void onAddBrushWidth();
    }
}
