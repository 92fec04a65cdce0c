/*
 * Lists colour palettes as rows, each with a title, a default radio button, delete and share
 * icons, and a nested swatch grid driven by a BaseColorSettingItemAdapter created on each bind.
 * Row actions are reported to a ColorActionListener using the row position stored in each view's
 * tag. Swatch picks come back through onColorSelect, which records the picked Point and forwards
 * it. Grid settings (spanCount, strokeWidth, colorIndex, hideActions) are only read at bind time,
 * and only setActivity triggers a refresh. A shared ColorfulTheme builder collects each holder's
 * views so onUiModeChange can restyle them.
 */
package net.evretro.hsjpro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.callback2.ViewItemListener;
import net.evretro.hsjpro.model.BaseColorModel;
import net.evretro.hsjpro.paint.utils.NightModeChecker;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.theme.ThemeChangeListener;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.ResourceUtils;

public class CustomColorSettingItemAdapter extends RecyclerView.Adapter<CustomColorSettingItemAdapter.MyViewHolder> implements BaseColorSettingItemAdapter.ColorSelectListener, View.OnClickListener, ThemeChangeListener {

    private Context context;
    private ArrayList<BaseColorModel> colorModels;
    private ColorActionListener listener;
    private int spanCount;
    /**
     * Starts at (-1,-1) and is replaced by setSelectedPoint or by a swatch pick in onColorSelect.
     * Each bind hands the current value to the new swatch adapter.
     */
    private Point selectedPoint = new Point(-1,-1);
    /**
     * The 0.67dp default is converted to pixels once, when the adapter is built. It is passed to
     * setSpacing of each swatch grid, and setStrokeWidth replaces it.
     */
    private int strokeWidth = DensityUtils.dpToPx(0.67f);
    private boolean hideActions = false;
    /**
     * Forwarded unchanged to each swatch adapter's setAvailableWidth. It stays 0 until
     * setColorIndex is called.
     */
    private int colorIndex;
    private Activity activity;

    /**
     * Handed to each swatch adapter as its colour action listener, separate from the row-level
     * ColorActionListener.
     */
    private ViewItemListener itemListener;

    public CustomColorSettingItemAdapter(Context context, ArrayList<BaseColorModel> colorModels, ColorActionListener listener) {
        this.context = context;
        this.colorModels = colorModels;
        this.listener = listener;
    }

    /**
     * Builds one title per model, in list order. Unlike onBindViewHolder, it substitutes no
     * fallback, so null or empty titles come back as stored.
     */
    public ArrayList<String> getTitles() {
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < colorModels.size(); i++) {
            titles.add(colorModels.get(i).getTitle());
        }
        return titles;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        BaseColorModel colorModel = colorModels.get(position);
        String title = colorModel.getTitle();
        if (title == null || title.isEmpty()) {
            // A null or empty title is shown as a fixed fallback string from StringDecryptor
            // instead.
            title = StringDecryptor.decrypt("gPTAldz1hcn5gPrYlf/O");
        }

        // Both controls are reset to visible first, so a recycled holder that was hidden by
        // hideActions or was a non-deletable row starts clean. They are narrowed again below.
        holder.deleteView.setVisibility(View.VISIBLE);
        holder.defaultRadio.setVisibility(View.VISIBLE);
        holder.titleView.setText(title);

        // 当不是默认色盘且不是系统色盘的时候才可以删除
        holder.deleteView.setVisibility(View.GONE);
        if (!colorModel.isDefaultTag() && !colorModel.isSystemColor()) {
            holder.deleteView.setVisibility(View.VISIBLE);
        }

        // 标记为默认设置按钮
        if (colorModel.isDefaultTag()) {
            // Both branches set the text colour and checked state explicitly, because a recycled
            // holder keeps whatever the previous row left there. resolveAttr's TypedValue carries
            // the resolved colour in data.
            TypedValue tTextColor = ThemeResolver.resolveAttr(context, R.attr.colorAccent);
            holder.defaultRadio.setTextColor(tTextColor.data);
            holder.defaultRadio.setChecked(true);
        } else {
            TypedValue tTextColor = ThemeResolver.resolveAttr(context, R.attr.name_text_color);
            holder.defaultRadio.setTextColor(tTextColor.data);
            holder.defaultRadio.setChecked(false);
        }

        if(holder.recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) holder.recyclerView.getLayoutManager();
            layoutManager.setSpanCount(spanCount);
        }

        // 更新色盘
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        // A fresh GridLayoutManager with the current spanCount replaces whatever manager the
        // recycled view held.
        holder.recyclerView.setLayoutManager(layoutManager);
        BaseColorSettingItemAdapter itemAdapter = null;
        // The swatch adapter is created again on every bind so it carries this row's card ID;
        // colours and sizes are refreshed below.
        holder.recyclerView.setAdapter(null);
        if(holder.recyclerView.getAdapter() == null) {
            itemAdapter = new BaseColorSettingItemAdapter(context, null, colorModel.getCardID(), this);
            // The row position is passed in so swatch picks can report which palette they came
            // from.
            itemAdapter.setSelectedIndex(position);

            holder.recyclerView.setAdapter(itemAdapter);
        }

        // Selection, long-click and listener are applied to the adapter created for this bind.
        if(itemAdapter != null) {
            itemAdapter.setSelection(this.selectedPoint);
            // System palettes get swatch long-click disabled, matching the system-colour check on
            // the title long-click below.
            itemAdapter.setLongClickDisabled(colorModel.isSystemColor());
            itemAdapter.setColorActionListener(itemListener);
        }

        // Spacing, width, column count and colours are applied after the listener, and
        // notifyDataSetChanged then redraws the swatches with this row's values.
        if(holder.recyclerView.getAdapter() instanceof BaseColorSettingItemAdapter) {
            BaseColorSettingItemAdapter adapter = (BaseColorSettingItemAdapter) holder.recyclerView.getAdapter();
            int[] colors = colorModel.getColors();
            adapter.setSpacing(strokeWidth);
            adapter.setAvailableWidth(colorIndex);
            adapter.setColumns(spanCount);
            adapter.setColors(colors);
            adapter.notifyDataSetChanged();
        }

        // Each view's tag holds the row position from this bind, so the shared onClick and the
        // long-click handler know which palette was acted on.
        holder.deleteView.setTag(position);
        holder.defaultRadio.setTag(position);
        holder.shareView.setTag(position);
        holder.titleView.setTag(position);

        // The adapter itself is the click listener for all three views, and onClick tells them
        // apart by view id.
        holder.deleteView.setOnClickListener(this);
        holder.defaultRadio.setOnClickListener(this);
        holder.shareView.setOnClickListener(this);

        // A long press on the title calls setTitleOnLongClick only for non-system palettes. It
        // returns true either way, so the press is always consumed.
        holder.titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(listener != null && !colorModel.isSystemColor()) {
                    listener.setTitleOnLongClick((int) v.getTag());
                }
                return true;
            }
        });

        // Applied last so it overrides the visibility choices above. The share icon stays visible.
        if(this.hideActions) {
            holder.deleteView.setVisibility(View.GONE);
            holder.defaultRadio.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_custom_color_item, parent, false);

        return new MyViewHolder(inflate);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        if(this.themeBinder == null) this.themeBinder = new ColorfulTheme.ColorfulBuilder(activity);
        // Only this setter triggers a refresh; the other setters take effect at the next bind.
        notifyDataSetChanged();
    }
    public void setSelectedPoint(Point point) {
        this.selectedPoint = point;
    }
    public void setColorModels(ArrayList<BaseColorModel> colorModels) {
        this.colorModels = colorModels;
    }

    /**
     * This must be at least 1 before the first bind, because GridLayoutManager rejects a span
     * count below 1.
     */
    public void setSpanCount3(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setItemListener(ViewItemListener listener){
        this.itemListener = listener;
    }

    public void setHideActions(boolean isHide) {
        this.hideActions = isHide;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return colorModels == null ? 0 : colorModels.size();
    }

    @Override
    public void onClick(View v) {
        // The tag cast back to Integer is the row position stored in onBindViewHolder.
        switch(v.getId()) {
            case R.id.delete_iv:
                if(this.listener != null) {
                    this.listener.deleteCustomBaseColors((Integer) v.getTag());
                }
                break;
            case R.id.set_default_rb:
                if(this.listener != null) {
                    this.listener.setDefaultBaseColor((Integer) v.getTag());
                }
                break;
            case R.id.share_iv:
                if(this.listener != null) {
                    this.listener.shareColors((Integer) v.getTag());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onColorSelect(Point pos, int position) {
        // The picked point is stored only when a listener exists. The next bind then passes it to
        // the swatch grids.
        if(this.listener != null) {
            this.selectedPoint = pos;
            this.listener.onColorSelected(pos, position);
        }
    }

    /**
     * Created lazily by setActivity or by the first holder, then shared by all holders. Each
     * holder adds its views, so the builder accumulates views as holders are created.
     */
    private ColorfulTheme.ColorfulBuilder themeBinder;

    @Override
    public void onUiModeChange(Resources.Theme theme, int theModeUi) {
        // Does nothing until a builder exists. Otherwise it builds the theme and applies the new
        // UI mode to the registered views.
        if (themeBinder != null){
            themeBinder.build().setTheme(theModeUi);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private View headView;
        private TextView titleView;
        private RadioButton defaultRadio;
        private ImageView deleteView, shareView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.recyclerView);
            headView = itemView.findViewById(R.id.head_view);
            titleView = itemView.findViewById(R.id.item_title_tv);
            defaultRadio = itemView.findViewById(R.id.set_default_rb);
            deleteView = itemView.findViewById(R.id.delete_iv);
            shareView = itemView.findViewById(R.id.share_iv);
            TypedValue tTextColor = ThemeResolver.resolveAttr(context,R.attr.name_text_color);
            titleView.setTextColor(tTextColor.data);


            int tBg;
            // The grid background colour is chosen once, when the holder is created: one colour
            // resource in night mode, another otherwise. It is drawn as a rounded drawable of 1dp
            // converted to pixels.
            if (NightModeChecker.getInstance().isNightMode()) {
                tBg = ResourceUtils.getColor(R.color._333333);
            }else {
                tBg = ResourceUtils.getColor(R.color._fafafa);
            }
            recyclerView.setBackground(ThemeDrawables.createRoundedDrawable(DensityUtils.dpToPx(1.0f), tBg));


            // The holder registers its title, radio, icons and grid with the shared builder so
            // later theme changes reach them.
            if(themeBinder == null) themeBinder = new ColorfulTheme.ColorfulBuilder(activity);
            themeBinder.addTextColor(R.attr.name_text_color, titleView);
            themeBinder.addRadioButtonTint(R.attr.radiobutton_style,defaultRadio);
            themeBinder.addImageTint(R.attr.paint_setting_item_iv_tint_color, deleteView, shareView);
            themeBinder.addBackgroundColor(R.attr.paint_setting_item_bg_color, recyclerView);
        }
    }

    /**
     * Every position passed to these callbacks is the row position read from a view tag set during
     * bind.
     */
    public interface ColorActionListener{
        void setDefaultBaseColor(int position);
        void deleteCustomBaseColors(int position);
        void shareColors(int position);
        void setTitleOnLongClick(int position);
        void onColorSelected(Point pos, int position);
    }
}
