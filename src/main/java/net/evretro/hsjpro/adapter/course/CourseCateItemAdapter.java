/*
 * Shows course categories as cards, each with a cover and a name. A model with id -1 is handled
 * separately. Its cover comes from a bundled image instead of a URL, and tapping it opens the web
 * guide page. Any other category opens through CourseNavigator and sends a TalkingData event that
 * carries the category name. setCategories replaces the list and refreshes it. Click handling goes
 * through the adapter's onClick, which reads the model from each card's tag.
 */
package net.evretro.hsjpro.adapter.course;

import UiUtils.ResourceStrings;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.WebViewActivity;
import net.evretro.hsjpro.model.course.CourseCateModel;
import net.evretro.hsjpro.utils.GlideUtil;

import codec.StringDecoder;

import navigation.CourseNavigator;

import common.WebPages;
import common.CircleCoverTransform;

public class CourseCateItemAdapter extends RecyclerView.Adapter<CourseCateItemAdapter.ItemViewHolder> implements View.OnClickListener {
    public ArrayList<CourseCateModel> categories;

    public RequestOptions requestOptions = new RequestOptions()
            .error(R.drawable.ic_img_load_error)
            .transform(new CircleCoverTransform(5));
    public Activity activity;

    public CourseCateItemAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        CourseCateModel model = categories.get(position);
        if (model.getId() == -1) {// 代表是使用指南
            // A failed load here is ignored without logging, and the cover stays empty.
            try {
                GlideUtil.getContextManager(activity).load(R.mipmap.ic_use_guide).apply(requestOptions).into(holder.getCoverView());
            } catch (GlideUtil.GlideException e) {
            }
        } else {
            try {
                // Other categories load their cover from the model's URL.
                GlideUtil.getContextManager(activity).load(model.getUrl()).apply(requestOptions).into(holder.getCoverView());
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
        }
        holder.getNameView().setText(model.getName());
        // onClick reads the category back from this tag.
        holder.itemView.setTag(model);
    }

    public void setCategories(ArrayList<CourseCateModel> categories) {
        // The whole list is replaced and redrawn, and a null list shows zero cards.
        this.categories = categories;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_course_cate, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public void onClick(View v) {
        // The check acts only when the card's root view has this id and carries a CourseModel tag.
        if (v.getId() == R.id.item_course_cate && v.getTag() instanceof CourseCateModel) {
            CourseCateModel model = (CourseCateModel) v.getTag();

            if (model.getId() == -1) { // 使用教程
                String url = WebPages.USE_GUIDE;
                WebViewActivity.startWithOptions(activity, ResourceStrings.getString(R.string.use_guide_title), url, true);
                // Returning here keeps a guide tap from opening a category or recording the
                // analytics event.
                return;
            }

            CourseNavigator.openCategory(activity, model);

            //talkingdata
            Map<String, Object> params = new HashMap<>();
            // The event's only parameter is the category name, sent under a decoded key, and the
            // event value is 0.0.
            params.put(StringDecoder.decode("CxwfAgEKPgQJGBY1HRMfPhsVEQ=="), model.getName());
            TalkingDataSDK.onEvent(activity, StringDecoder.decode("CxwfAgEKPgQJGBY1Ex4GAhs="), 0.0, params);
        }
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public TextView nameView;


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            coverView = itemView.findViewById(R.id.iv_cover);
            nameView = itemView.findViewById(R.id.tv_name);


            // The holder wires its root to the adapter, so all card taps go through one onClick.
            itemView.setOnClickListener(CourseCateItemAdapter.this);
        }

        public ImageView getCoverView() {
            return coverView;
        }

        public TextView getNameView() {
            return nameView;
        }
    }
}
