/*
 * Shows image thumbnails through Glide and frames the item whose id matches selectedPosition. Each
 * item is a Parcelable record of key, id and path. The load URI is a decrypted prefix followed by
 * the path, or by the key while path is null, so updateItemPath switches a row from its key to a
 * real path. Clicks go to the listener given at construction, which reads the bound item from the
 * view's tag.
 */
package net.evretro.hsjpro.adapter;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.utils.GlideUtil;

public class SelImgThumbNailAdapter extends RecyclerView.Adapter<SelImgThumbNailAdapter.SelImgThumbNailViewHolder> {

    private RequestOptions requestOptions;
    private int selectedPosition;
    private ArrayList<SelImgThumbNailItem> items;
    private Context context;
    private View.OnClickListener itemClickListener;

    public SelImgThumbNailAdapter(Context context, ArrayList<SelImgThumbNailItem> items, int selectedPosition, View.OnClickListener itemClickListener) {
        this.context = context;
        // Thumbnails are requested at 50dp square and center-cropped. DiskCacheStrategy.ALL keeps
        // both the source and the resized data on disk.
        int qr = DensityUtil.dp2px(50.0F);
        requestOptions = new RequestOptions().override(qr, qr)
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public SelImgThumbNailAdapter.SelImgThumbNailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.selimg_thumbnail_item, parent, false);
        // The listener is attached once per created view. The tag set in onBindViewHolder tells it
        // which item was clicked.
        if (itemClickListener != null) {
            view.setOnClickListener(itemClickListener);
        }
        return new SelImgThumbNailViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull SelImgThumbNailAdapter.SelImgThumbNailViewHolder holder, int position) {
        SelImgThumbNailItem item = items.get(position);

        try {
            // If getContextManager throws, the exception is only printed and the recycled
            // ImageView keeps whatever it showed before.
            GlideUtil.getContextManager(context).load(StringDecryptor.decrypt("DhoGFUhATg==") + (item.path == null ? item.key : item.path)).apply(requestOptions).into(holder.thumbnailView);
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        // selectedPosition is compared with item.id, not with the list index, so callers pass an
        // id; positionOfId maps an id back to an index.
        holder.rectView.setSelected(item.id == selectedPosition);
        holder.itemView.setTag(item);
    }

    static public class SelImgThumbNailViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailView;
        public View rectView;

        public SelImgThumbNailViewHolder(View itemView, Context context) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.sel_img_thumbnail);
            rectView = itemView.findViewById(R.id.sel_img_rect);
            rectView.setBackground(ThemeDrawables.createSelectorBackground(context, DensityUtil.dp2px(2.0F), 0.0F));
        }

    }

    static public class SelImgThumbNailItem implements Parcelable {
        public static final Creator<SelImgThumbNailItem> CREATOR = new Creator<SelImgThumbNailItem>() {
            @Override
            public SelImgThumbNailItem createFromParcel(Parcel in) {
                return new SelImgThumbNailItem(in);
            }

            @Override
            public SelImgThumbNailItem[] newArray(int size) {
                return new SelImgThumbNailItem[size];
            }
        };
        public String key;
        public int id;
        public String path;

        public SelImgThumbNailItem(String key, int id, String path) {
            this.key = key;
            this.id = id;
            this.path = path;
        }

        /**
         * The read order must match writeToParcel: key, id, then path.
         */
        public SelImgThumbNailItem(Parcel in) {
            key = in.readString();
            id = in.readInt();
            path = in.readString();
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeInt(id);
            dest.writeString(path);
        }
    }

    public void setItems(ArrayList<SelImgThumbNailItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Linear search that returns the first index with a matching id, or -1 when the list is null
     * or no id matches.
     */
    public int positionOfId(int id) {
        if (items == null) {
            return -1;
        }
        int index = 0;
        for (SelImgThumbNailItem item : items) {
            if (item.id == id) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Only the first item with an equal key is updated and redrawn. When nothing matches, nothing
     * is redrawn.
     */
    public void updateItemPath(String key, String path) {
        if (items != null) {
            for (SelImgThumbNailItem item : items) {
                if (item.key.equals(key)) {
                    item.path = path;
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
