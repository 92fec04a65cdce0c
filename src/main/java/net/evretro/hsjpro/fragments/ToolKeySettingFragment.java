package net.evretro.hsjpro.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.holder.ItemListHolder;
import net.evretro.hsjpro.managers.PaintLeftItemManager;
import net.evretro.hsjpro.model.PaintLeftItemModel;
import net.evretro.hsjpro.model.result.ToolKeyResult;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.JsonUtils;

/**
 * The tool keys of the painting screen's left bar: each configurable tool can be shown in the bar or not
 * (switch) and the rows are dragged into the bar's order. Every change is written to the tool-key file
 * (FileHelper.getToolKeyConfigPath, read back by PaintLeftItemManager.loadItems) and posted as an
 * ItemListHolder, on which PaintActivity re-sorts its bar. Shown as a dialog on tablets (PaintActivity)
 * and inside ToolKeySettingActivity on phones.
 */
public class ToolKeySettingFragment extends BaseDialogFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    public interface CloseListener {
        void onClose();
    }

    private CloseListener closeListener;
    private boolean fullScreen = true;
    private ArrayList<PaintLeftItemModel> items;
    private ItemAdapter adapter;

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    protected boolean isFullScreenDialog() {
        return fullScreen;
    }

    @Override
    protected boolean isTransparentBackground() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tool_key_setting, container, false);
        if (getDialog() != null) {
            applyDefaultWindowStyle(getDialog().getWindow(), view);
        }
        readArguments();
        ImageView closeIcon1 = view.findViewById(R.id.close_iv1);
        ImageView closeIcon2 = view.findViewById(R.id.close_iv2);
        closeIcon1.setOnClickListener(this);
        closeIcon2.setOnClickListener(this);
        if (DeviceUtils.isTablet()) {
            closeIcon1.setVisibility(View.GONE);
            closeIcon2.setVisibility(View.VISIBLE);
            view.setBackgroundColor(Color.TRANSPARENT);
        } else {
            closeIcon1.setVisibility(View.VISIBLE);
            closeIcon2.setVisibility(View.GONE);
        }
        items = PaintLeftItemManager.getInstance().loadItems();
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                moveItem(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
            }
        }).attachToRecyclerView(recyclerView);
        return view;
    }

    /** Moves the tool at position from to position to and saves the new order. */
    void moveItem(int from, int to) {
        if (from < 0 || to < 0 || from == to) {
            return;
        }
        items.add(to, items.remove(from));
        adapter.notifyItemMoved(from, to);
        saveItems();
    }

    /** Writes the tools to the tool-key file and tells the painting screen. */
    void saveItems() {
        ToolKeyResult result = new ToolKeyResult();
        result.setItemModels(items);
        JsonUtils.saveToAppFile(FileHelper.getToolKeyConfigPath(), result);
        EventBus.getDefault().post(new ItemListHolder(items));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PaintLeftItemModel item = (PaintLeftItemModel) buttonView.getTag();
        if (item != null && item.isFastKey() != isChecked) {
            item.setFastKey(isChecked);
            saveItems();
        }
    }

    @Override
    public void onClick(View v) {
        if (closeListener != null) {
            closeListener.onClose();
        } else {
            dismiss();
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameView;
        final SwitchCompat switchView;

        ItemHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.icon_iv);
            nameView = view.findViewById(R.id.name);
            switchView = view.findViewById(R.id.switch_compat);
            switchView.setOnCheckedChangeListener(ToolKeySettingFragment.this);
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {
        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tool_key_setting_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            PaintLeftItemModel item = items.get(position);
            holder.nameView.setText(item.getName());
            int drawableId = item.getDrawableId();
            if (drawableId > 0) {
                holder.iconView.setImageResource(drawableId);
            } else {
                holder.iconView.setImageDrawable(null);
            }
            // The tag is cleared while binding so that setChecked does not count as a change.
            holder.switchView.setTag(null);
            holder.switchView.setChecked(item.isFastKey());
            holder.switchView.setTag(item);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }
}
