/*
 * Shows a grid of course cards with a cover image, a name, a level-and-learner-count line and
 * badges for VIP-free, free and non-type-1 courses, and opens the tapped course. Callers fill the
 * list with setCourses or addCourses and set the column count. Cover height is derived at bind
 * time from the screen width and that count. The adapter itself is the click listener for every
 * card and finds the course in the card's tag.
 */
package net.evretro.hsjpro.adapter.course;

import helpers.CourseLevelFormatter;

import net.evretro.hsjpro.utils.NumberFormatter;

import UiUtils.DensityUtil;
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

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.course.CourseModel;
import net.evretro.hsjpro.utils.GlideUtil;

import navigation.CourseNavigator;

import common.CircleCoverTransform;
import session.UserSession;


import theme.DrawableFactory;

public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.ItemViewHolder> implements View.OnClickListener {
    public Activity activity;
    public ArrayList<CourseModel> courses;
    /**
     * Used only to size covers; changing it through setColumnCount does not redraw rows already
     * bound.
     */
    public int columnCount = 2;// 每行列数
    /**
     * Shared request options: a load-error drawable plus the CircleCoverTransform, applied to
     * every cover.
     */
    public RequestOptions requestOptions = new RequestOptions().error(R.drawable.ic_img_load_error).transform(new CircleCoverTransform(5));

    public CourseListAdapter(Activity mActivity) {
        activity = mActivity;
    }

    /**
     * Appends to the list, creating it on first use, and calls no notify method, so new rows
     * appear only after the next refresh. A null argument would throw from addAll.
     */
    public void addCourses(ArrayList<CourseModel> courseModels) {
        if(courses==null){
            courses=new ArrayList<>();
        }
        courses.addAll(courseModels);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(activity).inflate(R.layout.item_course_list_sub,parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        CourseModel course=courses.get(position);
        try {
            GlideUtil.getContextManager(activity)
                    .load(course.getCoverUrl())
                    .apply(requestOptions)
                    .into(holder.getCoverImage());
            // Card width is the screen width minus columnCount + 1 gaps of 12dp, split evenly; the
            // height keeps 16:9. Example: 1080px screen, 12dp = 36px, 2 columns gives (1080 - 108)
            // / 2 = 486 wide and 273 high. Only the height is applied, and only if the Glide call
            // above did not throw.
            int width=(UserSession.screenWidth-DensityUtil.dpToPx(12.0f)*(columnCount+2-1))/columnCount;
            int height=(int)(width*9.0f/16.0f);
            holder.getCoverImage().getLayoutParams().height=height;
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        holder.getNameText().setText(course.getName());
        String typeCount= ResourceStrings.getString(R.string.type_and_count);
        // The format string receives the formatted course level and the formatted learned count,
        // in that order.
        typeCount=String.format(typeCount, CourseLevelFormatter.format(course.getCourseLevel()), NumberFormatter.formatCount(course.getLearnedCount()));
        holder.getTypeCountText().setText(typeCount);
        // Pay type 2 shows the VIP-free badge and any other pay type shows the free badge, so
        // exactly one of the two is visible. Type 1 courses hide the third badge, and the
        // choiceness badge is always hidden.
        holder.getVipFreeText().setVisibility(course.getPayType()==2?View.VISIBLE:View.GONE);
        holder.getFreeText().setVisibility(course.getPayType()==2?View.GONE:View.VISIBLE);
        holder.getTuwenText().setVisibility(course.getType()==1?View.GONE:View.VISIBLE);
        holder.getChoicenessText().setVisibility(View.GONE);
        // The tag is the course itself; onClick reads it back to open the course.
        holder.itemView.setTag(course);
    }

    /**
     * Replaces the list reference without notifying the adapter.
     */
    public void setCourses(ArrayList<CourseModel> coursesList){
        courses=coursesList;
    }

    public void setColumnCount(int count){
        columnCount=count;
    }

    @Override
    public int getItemCount() {
        if(courses==null){
            return 0;
        }
        return courses.size();
    }

    @Override
    public void onClick(View v) {
        // Acts only on the card layout id with a CourseModel tag, so other views routed here are
        // ignored.
        if(v.getId()==R.id.layout_course_list && v.getTag() instanceof CourseModel){
            CourseModel course=(CourseModel)v.getTag();
            CourseNavigator.openCourse(activity,course,true);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        public ImageView coverImage;
        public TextView nameText,typeCountText,choicenessText,vipFreeText,freeText,tuwenText;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage=itemView.findViewById(R.id.iv_cover);
            nameText=itemView.findViewById(R.id.tv_name);
            typeCountText=itemView.findViewById(R.id.tv_type_count);
            choicenessText=itemView.findViewById(R.id.tv_choiceness);
            vipFreeText=itemView.findViewById(R.id.tv_vip_free);
            freeText=itemView.findViewById(R.id.tv_free);
            tuwenText=itemView.findViewById(R.id.tv_tuwen);
            // All four badges get 2.67dp rounded backgrounds; each badge's colour is fixed, so it
            // is set once here rather than on every bind.
            choicenessText.setBackground(DrawableFactory.createRoundDrawable(DensityUtil.dpToPx(2.67f), ResourceStrings.getColor(R.color._FFB94C)));
            vipFreeText.setBackground(DrawableFactory.createRoundDrawable(DensityUtil.dpToPx(2.67f),ResourceStrings.getColor(R.color.vip_free)));
            freeText.setBackground(DrawableFactory.createRoundDrawable(DensityUtil.dpToPx(2.67f),ResourceStrings.getColor(R.color.free)));
            tuwenText.setBackground(DrawableFactory.createRoundDrawable(DensityUtil.dpToPx(2.67f),ResourceStrings.getColor(R.color.free)));
            itemView.setOnClickListener(CourseListAdapter.this);
        }

        public ImageView getCoverImage() {
            return coverImage;
        }

        public TextView getNameText() {
            return nameText;
        }

        public TextView getTypeCountText() {
            return typeCountText;
        }

        public TextView getChoicenessText() {
            return choicenessText;
        }

        public TextView getVipFreeText() {
            return vipFreeText;
        }

        public TextView getFreeText() {
            return freeText;
        }

        public TextView getTuwenText() {
            return tuwenText;
        }
    }
}
