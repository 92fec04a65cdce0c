/*
 * Shows a grid with a camera tile at adapter position 0, followed by the images of the current
 * ImageFolder, and tracks which images are selected up to a maximum count. Each image's position
 * is one more than its index in folder.getDatas(), so selection code subtracts one to read images
 * and restoreSelection adds one when rebuilding. Tapping a checkbox goes through toggleSelection,
 * reports the new count to the OnImageSelectListener and redraws the whole grid. Tapping the
 * camera tile posts a PlaceholderHolder event, and tapping an image passes its position to the
 * listener. Setting a new folder discards the selection.
 */
package net.evretro.hsjpro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.holder.PlaceholderHolder;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.LocalImageActivity;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.common.RoundedCornersTransformation;
import net.evretro.hsjpro.model.ImageFolder;
import net.evretro.hsjpro.model.ImageInfo;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ToastHelper;

public class LocalImageAdapter extends RecyclerView.Adapter<LocalImageAdapter.ViewHolder> {
    private Context context;
    /**
     * Side length in pixels of each square cell, used both as the row height and as the Glide
     * override size.
     */
    private int itemSize;
    private int maxSelect;
    private RequestOptions requestOptions;
    private ImageFolder folder;

    /**
     * Holds the adapter positions of selected images in selection order, kept in step with
     * selectedImages. Both lists are null until the first selection and again after a folder
     * change.
     */
    private ArrayList<Integer> selectedPositions;
    private ArrayList<ImageInfo> selectedImages;

    private OnImageSelectListener listener;

    public interface OnImageSelectListener {
        void onSelectionChanged(int selectedCount);
        void onImageClick(int position);
    }

    /**
     * Returns false only when adding an image would go past maxSelect in multi-select mode.
     * Removing a selected image, swapping in single-select mode and adding below the limit all
     * return true. Both lists are created on first use.
     */
    private boolean toggleSelection(int position) {
        if (selectedPositions == null) {
            selectedPositions = new ArrayList<>();
        }
        if (selectedImages == null) {
            selectedImages = new ArrayList<>();
        }

        // 检查是否已经选中
        if (selectedPositions.contains(position)) {
            // Integer.valueOf makes this remove the value; remove(int) would instead remove the
            // element at index position.
            selectedPositions.remove(Integer.valueOf(position));
            selectedImages.remove(folder.getDatas().get(position - 1));
            return true;
        }


        // 未选中状态，检查是否可以添加
        if (selectedPositions.size() >= maxSelect) {
            // 单选模式下，替换当前选中项
            if (maxSelect == 1) {
                selectedPositions.clear();
                selectedPositions.add(position);
                selectedImages.clear();
                selectedImages.add(folder.getDatas().get(position - 1));
                return true;
            }
            // 多选模式下已达上限
            return false;
        }

        // 添加到选中列表
        selectedPositions.add(position);
        selectedImages.add(folder.getDatas().get(position - 1));
        return true;
    }

    /**
     * Returns the adapter's own list, which is null when nothing has been selected since the last
     * folder change.
     */
    public ArrayList<ImageInfo> getSelectedImages() {
        return selectedImages;
    }


    public ArrayList<Integer> getSelectedPositions() {
        return selectedPositions;
    }


    public void setFolder(ImageFolder folder) {
        this.folder = folder;
        // Old positions would point at images of the previous folder, so the selection is dropped
        // and the listener is told the count is zero.
        selectedPositions = null;
        selectedImages = null;
        if (listener != null) {
            listener.onSelectionChanged(0);
        }
    }

    public void setOnSelectListener(OnImageSelectListener listener) {
        this.listener = listener;
    }

    public LocalImageAdapter(Context context, int itemPadding, int maxSelect) {
        this.context = context;
        // Worked example: if realWidth is 1000 px, itemPadding is 10 and spanCount is 4, itemSize
        // is (1000 - 30) / 4 = 242 px.
        int realWidth = AppState.brushSize - 2 * DensityUtils.dpToPx(10.0F);
        itemSize = (int) ((float) (realWidth - itemPadding * (LocalImageActivity.spanCount - 1)) / LocalImageActivity.spanCount);

        // Thumbnails are resized to the cell size, given rounded corners and cached on disk in
        // both source and transformed form.
        requestOptions = new RequestOptions()
                .override(itemSize, itemSize)
                .transform(new RoundedCornersTransformation(4))
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        this.maxSelect = maxSelect;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view is inflated without a parent, then given layout params directly: full width and
        // a height of itemSize.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_local_image, null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize);
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        if (position == 0) {
            viewHolder.imageView.setImageResource(R.drawable.ic_camera);
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.checkBox.setOnClickListener(null);
            viewHolder.cameraText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cameraText.setVisibility(View.GONE);
            // The camera tile takes position 0, so image n of the folder is bound at position n +
            // 1.
            ImageInfo imageInfo = folder.getDatas().get(position - 1);
            try {
                // A decrypted prefix is put in front of the file path. The edited copy is shown
                // when editPath is set, otherwise the original path.
                GlideUtil.getContextManager(context)
                        .load(StringDecryptor.decrypt("DhoGFUhATg==") +
                                (imageInfo.editPath == null ? imageInfo.path : imageInfo.editPath))
                        .apply(requestOptions)
                        .into(viewHolder.imageView);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }

            viewHolder.checkBox.setVisibility(View.VISIBLE);

            // The checkbox state comes only from selectedPositions and is set on every bind, so
            // recycled holders never keep a stale mark.
            if (selectedPositions != null && selectedPositions.contains(position)) {
                viewHolder.checkBox.setSelected(true);
            } else {
                viewHolder.checkBox.setSelected(false);
            }

            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured from this bind. The notifyDataSetChanged below rebinds
                    // every holder, which renews both the captured positions and the checkbox
                    // states. When the limit is reached, a toast shows the maximum count.
                    boolean success = toggleSelection(position);
                    if (success) {
                        if (listener != null) {
                            listener.onSelectionChanged(selectedPositions != null ? selectedPositions.size() : 0);
                        }
                    } else {
                        // 显示提示信息
                        ToastHelper.show(String.format(ResourceUtils.getString(R.string.max_sel_img), maxSelect));
                    }
                    // Runs even when the selection was refused, so the whole grid is redrawn after
                    // every checkbox tap.
                    notifyDataSetChanged();
                }
            });
        }

        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the camera tile go out as an EventBus event, not through the listener.
                if (position == 0) {
                    EventBus.getDefault().post(new PlaceholderHolder());
                } else {
                    if (listener != null) {
                        listener.onImageClick(position);
                    }
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the adapter positions.
        return position;
    }

    @Override
    public int getItemCount() {
        // Without a folder or its data, the grid still shows the camera tile, so the count never
        // drops below 1.
        if (folder == null || folder.getDatas() == null) {
            return 1;
        }
        return folder.getDatas().size() + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView cameraText;
        ImageView imageView;
        ImageView checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            cameraText = itemView.findViewById(R.id.tv_camera);
            imageView = itemView.findViewById(R.id.imageView);
            checkBox = itemView.findViewById(R.id.checkbtn);
            checkBox.setImageDrawable(ThemeDrawables.getCheckDrawable(context));

            // The image background is a rounded shape with a 4 dp radius, tinted with the theme's
            // replied_comment_bg colour.
            Drawable loadImgDrawable = ThemeDrawables.getBackgroundDrawable(
                    com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(4.0F),
                    ThemeResolver.resolveAttribute(context, R.attr.replied_comment_bg).data
            );
            imageView.setBackground(loadImgDrawable);
        }
    }

    /**
     * Takes zero-based folder indices; for example, saved [0, 2] becomes positions 1 and 3,
     * holding images 0 and 2. Each index goes through toggleSelection, so a repeated index is
     * deselected again, and in multi-select mode indices past maxSelect are dropped. A folder must
     * already be set because toggling reads its images. Passing null clears the selection, and the
     * listener then gets the final count.
     */
    public void restoreSelection(ArrayList<Integer> positions) {
        if (positions != null) {
            selectedPositions = new ArrayList<>();
            selectedImages = new ArrayList<>();
            for (Integer pos : positions) {
                toggleSelection(pos + 1);  // +1 因为有相机位置占位
            }
        } else {
            selectedPositions = null;
            selectedImages = null;
        }
        if (listener != null) {
            listener.onSelectionChanged(selectedPositions == null ? 0 : selectedPositions.size());
        }
    }
}
