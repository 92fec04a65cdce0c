/*
 * RecyclerView adapter for one row of the share panel. It shows a mixed list of CustomerLogo and
 * Platform items as icon plus label and tags each item view with its data object. Every item view
 * gets the one click listener passed in. The type value chooses between the normal item layout and
 * a compact one.
 */
package cn.sharesdk.onekeyshare.themes.classic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.CustomerLogo;

import com.mob.tools.utils.ResHelper;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;

import net.evretro.hsjpro.R;

public class CustomPlatformPageAdapter extends RecyclerView.Adapter<CustomPlatformPageAdapter.ViewHolder> {

    private ArrayList<Object> mData;
    private Context mContext;
    private View.OnClickListener mClickListener;
    private int mType;

    public CustomPlatformPageAdapter(Context context , ArrayList<Object> data, View.OnClickListener clickListener, int type) {
        mContext = context;
        // The list is kept by reference; changes to it show only after the adapter is notified.
        mData = data;
        mClickListener = clickListener;
        mType = type;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, which CustomPlatformPage pairs with setHasStableIds(true).
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position){
        Object obj = mData.get(position);
        if (obj instanceof CustomerLogo) {
            CustomerLogo logo = (CustomerLogo) obj;
            holder.labelTv.setText(logo.label);
            holder.iconIv.setImageBitmap(logo.logo);

            int textColor = logo.textColor;
            // A color of 0 keeps the label color from the layout.
            if (textColor != 0) {
                holder.labelTv.setTextColor(textColor);
            }
        } else if (obj instanceof Platform) {
            Platform platform = (Platform) obj;
            // The lowercased name picks resources by convention: a platform named "Wechat" looks
            // up drawable "ssdk_oks_classic_wechat" and string "ssdk_wechat".
            String plName = platform.getName().toLowerCase();
            int bmpRes = ResHelper.getBitmapRes(mContext, "ssdk_oks_classic_" + plName);
            if (bmpRes > 0) {
                holder.iconIv.setImageResource(bmpRes);
            } else {
                // Clears the icon when no drawable is found, so a recycled view does not keep
                // another item's icon; the empty label does the same for the text.
                holder.iconIv.setImageBitmap(null);
            }

            int strRes = ResHelper.getStringRes(mContext, "ssdk_" + plName);
            if (strRes > 0) {
                holder.labelTv.setText(strRes);
            } else {
               holder.labelTv.setText("");
            }
        }
        // CustomPlatformPage's click listener reads this tag to decide between a custom logo and a
        // platform.
        holder.rootView.setTag(obj);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with the parent but without attaching gives the item the RecyclerView's layout
        // params.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.share_item, viewGroup, false);
         ViewHolder holder=new ViewHolder(rootView);
         return holder;
    }

     /**
      * Inner class so the constructor can read mType and mClickListener.
      */
     public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconIv;
         View rootView;
         TextView labelTv;
         ImageView image_bg;
         View share_img_parent;
         public ViewHolder(View rootView) {
            super(rootView);
            this .rootView = rootView;
             iconIv = (ImageView) rootView.findViewById(R.id.share_img);
             labelTv = (TextView) rootView.findViewById(R.id.share_tv);
             image_bg=rootView.findViewById(R.id.image_bg);
             share_img_parent=rootView.findViewById(R.id.share_img_parent);
             // compact item layout
             if(mType == 1){
                 // The background is hidden, the icon box is set to 31 dp square, each item is
                 // fixed at 68 dp wide and the label gets a 2 dp top margin.
                 image_bg.setVisibility(View.GONE);
                 LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) share_img_parent.getLayoutParams();
                 linearParams.width = DensityUtil.dp2px(31);
                 linearParams.height = DensityUtil.dp2px(31);
                 rootView.setLayoutParams(new RecyclerView.LayoutParams(DensityUtil.dp2px(68),ViewGroup.LayoutParams.WRAP_CONTENT));
                 LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) labelTv.getLayoutParams();
                 linearParams2.setMargins(0, DensityUtil.dp2px(2),0,0);
             }

            // Set once per holder, so recycled views keep the same listener and only their tag
            // changes.
            rootView.setOnClickListener(mClickListener);
         }
     }
}
