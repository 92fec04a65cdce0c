/*
 * Lists cloud folders with their name and file count, and lets the user pick one by tapping its
 * row. The picked row gets a rounded border in the theme accent color, and the other rows get the
 * theme stroke color. Selection is matched by folder id, not by object, so a reloaded list still
 * shows the highlight. The list and selection setters only change state and leave the redraw to
 * the caller, while a tap redraws the list itself.
 */
package net.evretro.hsjpro.adapter;

import net.evretro.hsjpro.utils.DensityUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.cloud.CloudFolderModel;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

/**
 *
 * 云端文件选中模块
 */
public class SelectCloudFolderAdapter extends RecyclerView.Adapter<SelectCloudFolderAdapter.FolderViewHolder> implements View.OnClickListener {

    public Context context;
    public ArrayList<CloudFolderModel> folders;
    /**
     * The chosen folder, null until a tap or setSelectedFolder, and read back through
     * getSelectedFolder.
     */
    public CloudFolderModel selectedFolder;
    public Drawable normalBackground;
    public Drawable selectedBackground;

    // 经过换色的，适配主题特色！
    public SelectCloudFolderAdapter(Context context){
        this.context = context;
        // Both backgrounds share the same fill, a 3dp corner and a 1dp stroke, and differ only in
        // stroke color. The colors are resolved from the theme once, at construction.
        int backgroundColor = ThemeAttrResolver.resolveAttribute(context,R.attr.item_clor).data;
        normalBackground = DrawableFactory.createRoundRect(DensityUtils.dp2px(3.0f), backgroundColor,
                DensityUtils.dp2px(1.0f), ThemeAttrResolver.resolveAttribute(context,R.attr.cloud_folder_bg_stroke_color).data);
        selectedBackground = DrawableFactory.createRoundRect(DensityUtils.dp2px(3.0f),backgroundColor,
                DensityUtils.dp2px(1.0f),ThemeAttrResolver.resolveAttribute(context,R.attr.colorAccent).data);
    }

    /**
     * Appends the given folders to the adapter's list, creating that list on first use, and
     * ignores a null argument. After setFolders this appends into the list passed there. It makes
     * no notify call, so the caller must refresh.
     */
    public void addFolders(ArrayList<CloudFolderModel> list){
        if (folders == null) {
            folders = new ArrayList<>();
        }
        if (list != null) {
            folders.addAll(list);
        }
    }

    public ArrayList<CloudFolderModel> getFolders(){
        return folders;
    }

    public void addFolder(CloudFolderModel folderModel){
        if (folders == null) {
            folders = new ArrayList<>();
        }
        if (folderModel != null) {
            folders.add(folderModel);
        }
    }

    public CloudFolderModel getSelectedFolder(){
        return selectedFolder;
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_folder_cloud,parent,false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        CloudFolderModel model = folders.get(position);
        holder.nameView.setText(model.getName());
        holder.countView.setText(model.getFileCount() + "");
        // Ids are compared, so a different object for the same folder still shows as selected.
        if (selectedFolder != null && selectedFolder.getId() == model.getId()) {
            holder.itemView.setBackground(selectedBackground);
        } else {
            holder.itemView.setBackground(normalBackground);
        }
        holder.itemView.setTag(model);
        // The adapter itself is the listener, and onClick reads the model from the tag set just
        // above.
        holder.itemView.setOnClickListener(this);
    }

    /**
     * Keeps the given list itself, so later addFolder or addFolders calls change the caller's
     * list.
     */
    public void setFolders(ArrayList<CloudFolderModel> folders) {
        this.folders = folders;
    }

    /**
     * Makes no notify call, so the highlight shows only after the caller refreshes.
     */
    public void setSelectedFolder(CloudFolderModel selectedFolder){
        this.selectedFolder = selectedFolder;
    }

    @Override
    public int getItemCount() {
        return folders == null ? 0 : folders.size();
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder{

        public ImageView arrowView;
        public TextView nameView;
        public TextView countView;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            arrowView = itemView.findViewById(R.id.iv_arror);
            nameView = itemView.findViewById(R.id.tv_group_name);
            countView = itemView.findViewById(R.id.tv_count);
            // INVISIBLE hides the more icon but keeps its space in the layout.
            itemView.findViewById(R.id.iv_more).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Acts only on a view with id layout_folder_cloud that carries a folder tag. Tapping the
        // folder that is already selected keeps it selected and skips the redraw, so a tap never
        // clears the selection.
        if (id == R.id.layout_folder_cloud && v.getTag() instanceof CloudFolderModel) {
            CloudFolderModel folderModel = (CloudFolderModel) v.getTag();
            if (selectedFolder == null) {
                selectedFolder = folderModel;
                notifyDataSetChanged();
            } else if (selectedFolder.getId() != folderModel.getId()) {
                selectedFolder = folderModel;
                notifyDataSetChanged();
            }
        }
    }
}
