package net.evretro.hsjpro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RFrameLayout;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.theme.UiMode;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.hsjpro.views.MaskRImageView;

import display.DpConverter;

import session.UserSession;

import prefs.CloudLayoutPrefs;

public class AddImageContainerAdapter extends RecyclerView.Adapter<AddImageContainerAdapter.MyViewHolder> {
    public OnAddClickListener addClickListener;
    public Activity activity;
    public ArrayList<String> imageList;
    public int maxCount = 3;
    public boolean isShowMask;
    public int spacing = 12;
    public int margin = 40;
    public int columns = 5;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RFrameLayout bgView;
        public ImageView clearButton;
        public MaskRImageView imageView;
        public RFrameLayout maskView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            this.bgView = (RFrameLayout) itemView.findViewById(R.id.bg_view);
            this.imageView = (MaskRImageView) itemView.findViewById(R.id.iv_jubao);
            this.clearButton = (ImageView) itemView.findViewById(R.id.iv_clear);
            this.maskView = (RFrameLayout) itemView.findViewById(R.id.maskView);
            this.imageView.setIsShowMask(AddImageContainerAdapter.this.isShowMask);
        }
    }

    public AddImageContainerAdapter(Activity activity) {
        this.activity = activity;
        this.isShowMask = CloudLayoutPrefs.getUiMode() == UiMode.NIGHT.ordinal();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.activity).inflate(R.layout.item_add_img_for_manualverification, parent, false);
        return new MyViewHolder(itemView);
    }

    public final void removeImage(int index) {
        ArrayList<String> arrayList = this.imageList;
        if (arrayList != null && index >= 0 && index < arrayList.size()) {
            this.imageList.remove(index);
            notifyDataSetChanged();
        }
    }

    public void addImage(String path) {
        if (this.imageList == null) {
            this.imageList = new ArrayList<>();
        }
        this.imageList.add(path);
    }

    public ArrayList<String> getImages() {
        if (this.imageList == null) {
            this.imageList = new ArrayList<>();
        }
        return this.imageList;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.maskView.setVisibility(this.isShowMask ? View.VISIBLE : View.GONE);
        if (this.imageList == null) {
            showAddPlaceholder(holder);
        } else if (position < this.imageList.size()) {
            try {
                GlideUtil.with(this.activity).load(this.imageList.get(position)).into(holder.imageView);
                holder.maskView.setVisibility(View.GONE);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.clearButton.setVisibility(View.VISIBLE);
        } else {
            showAddPlaceholder(holder);
        }
        int itemWidth = (UserSession.screenWidth - DpConverter.dpToPx(this.margin)) - DpConverter.dpToPx(this.spacing) * (this.columns - 1);
        int itemWidth2 = itemWidth / this.columns;
        ViewGroup.MarginLayoutParams bgParams = (GridLayoutManager.LayoutParams) holder.bgView.getLayoutParams();
        if (bgParams == null) {
            bgParams = new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        bgParams.height = itemWidth2;
        holder.bgView.setLayoutParams(bgParams);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                int index;
                int position2 = position;
                if (AddImageContainerAdapter.this.imageList != null && position2 < AddImageContainerAdapter.this.imageList.size()) {
                    index = position;
                } else {
                    index = -1;
                }
                if (AddImageContainerAdapter.this.addClickListener != null && index == -1) {
                    AddImageContainerAdapter.this.addClickListener.onAddClick();
                }
            }
        });
        holder.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                AddImageContainerAdapter.this.removeImage(position);
            }
        });
    }

    public final void showAddPlaceholder(MyViewHolder holder) {
        holder.imageView.setImageResource(R.drawable.icon_add_pic);
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holder.clearButton.setVisibility(View.GONE);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setAddClickListener(OnAddClickListener listener) {
        this.addClickListener = listener;
    }

    public void setGridLayout(int spacing, int margin, int columns) {
        this.spacing = spacing;
        this.margin = margin;
        this.columns = columns;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        int totalCount = 1;
        ArrayList<String> arrayList = this.imageList;
        if (arrayList != null) {
            int totalCount2 = arrayList.size();
            if (this.imageList.size() < this.maxCount) {
                totalCount = totalCount2 + 1;
            } else {
                totalCount = this.maxCount;
            }
        }
        return totalCount;
    }

    public interface OnAddClickListener {
        void onAddClick();
    }
}
