/*
 * Shows a list of folder models as a path: each row shows a folder name, and an arrow follows
 * every entry except the last. One click listener, given at construction, is attached to each row
 * when its holder is created. Each bind stores the row's folder model as a tag on the row, so that
 * shared listener can find which folder was clicked.
 */
package net.evretro.hsjpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.DraftFolderModel;

public class FolderPathsAdapter extends RecyclerView.Adapter<FolderPathsAdapter.FolderViewHolder> {

    private List<DraftFolderModel> folders;
    private Context context;
    private View.OnClickListener clickListener;

    public FolderPathsAdapter(Context context,List<DraftFolderModel> folders,View.OnClickListener clickListener) {
        this.context = context;
        this.folders = folders;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        DraftFolderModel item = folders.get(position);
        // Only the last position hides its arrow: with three folders, positions 0 and 1 show it
        // and position 2 does not. Rebinding after the list changes is what moves the arrow.
        if (position != getItemCount() - 1) {
            holder.arrowView.setVisibility(View.VISIBLE);
        } else {
            holder.arrowView.setVisibility(View.GONE);
        }

        holder.nameView.setText(item.getName());
        // Keyed tag read back by the shared click listener; the key reuses the name view's id.
        holder.itemView.setTag(R.id.folder_name,item);
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.draft_folder_path_item,parent,false);
        return new FolderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return folders == null ? 0 : folders.size();
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView arrowView;
        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.folder_name);
            arrowView = itemView.findViewById(R.id.folder_arrow);
            itemView.setOnClickListener(clickListener);

        }
    }
}
