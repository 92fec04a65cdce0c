/*
 * Shows a list of image folders, one row per folder, with the folder's name and, when the folder
 * has a data list, that list's size placed between two strings from StringDecryptor. Tapping a row
 * posts a FolderHolder wrapping that row's folder on the default EventBus. The folder list comes
 * from setFolders and is read by position during binding.
 */
package net.evretro.hsjpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.holder.FolderHolder;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.ImageFolder;

import org.greenrobot.eventbus.EventBus;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {
    /**
     * Stays null until setFolders is called; while it is null getItemCount reports zero, so no row
     * is ever bound against it.
     */
    private List<ImageFolder> folders = null;


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_albumfolder, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageFolder folder = folders.get(position);
        List datas = folder.getDatas();
        String name = folder.getName();
        // A folder whose data list is null shows only its name, with no count.
        if (datas != null) {
            name = name + StringDecryptor.decrypt("QA==") + datas.size()+StringDecryptor.decrypt("QQ==");
        }
        holder.nameView.setText(name);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the folder bound at this position, so subscribers receive
                // the folder of the tapped row.
                EventBus.getDefault().post(new FolderHolder(folder));
            }
        });
    }

    /**
     * Keeps the caller's list as given and does not notify the adapter, so the caller has to
     * trigger a refresh after setting or changing it.
     */
    public void setFolders(List<ImageFolder> folders) {
        this.folders = folders;
    }

    @Override
    public int getItemCount() {
        return folders == null ? 0 : folders.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        final View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.textview);
            rootView = itemView;
        }
    }

    public void setContext(Context context) {

    }
}
