/*
 * Renders one course's video list as numbered rows. Each row shows a lock icon or a trial badge
 * decided by the course's pay state, the user's VIP level and the purchase record, and the row
 * that CourseHelper reports as selected is highlighted. setCourse supplies both the course and its
 * video list and refreshes the list; until it is called the adapter reports zero rows, and binding
 * reads the course, so rows only appear after it. Night mode is fixed at construction: it styles
 * each row once in the holder and switches selection feedback from a background swap to a title
 * colour. Each row carries its video and position as tags and shares one click listener.
 */
package net.evretro.hsjpro.adapter.course;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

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
import net.evretro.hsjpro.model.course.CourseModel;
import net.evretro.hsjpro.model.course.VideoItemModel;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;

import helpers.CourseHelper;
import helpers.PurchaseChecker;

import net.evretro.hsjpro.utils.TimeFormatter;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

public class CourseDirectoryItemAdapter extends RecyclerView.Adapter<CourseDirectoryItemAdapter.ViewHolder> {
    public CourseModel course;
    public ArrayList<VideoItemModel> videos;
    public View.OnClickListener itemClickListener;
    public Context context;
    public boolean nightMode;
    /**
     * Rounded 6dp backgrounds built once from theme attributes in the constructor and reused for
     * every row in day mode; the selected one marks the row CourseHelper reports as selected.
     */
    public Drawable normalBackground;
    public Drawable selectedBackground;

    public CourseDirectoryItemAdapter(Context mContext, boolean nightMode, View.OnClickListener listener) {
        context = mContext;
        this.nightMode = nightMode;
        itemClickListener = listener;
        normalBackground = DrawableFactory.createRoundDrawable(DensityUtil.dpToPx(6.0f),
                ThemeAttrResolver.resolveAttr(mContext, R.attr.course_normal_bg_color).data);
        selectedBackground = DrawableFactory.createRoundDrawable(DensityUtil.dpToPx(6.0f),
                ThemeAttrResolver.resolveAttr(mContext, R.attr.course_select_bg_color).data);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_course_dict, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoItemModel video = videos.get(position);
        // Row numbers are 1-based: position 0 shows "1", position 4 shows "5".
        holder.getNumberText().setText("" + (position + 1));
        // 根据课程的付费状态显示UI
        if (course.getPayType() == 1 || course.getUserId() == AppState.loginUser.getId()) {
            holder.getTryLookText().setVisibility(View.GONE);
            holder.getLockIcon().setVisibility(View.GONE);
        }else if(course.getPayType()==2){
            // Pay type 2 locks rows only for users with no VIP id above 0 who have not purchased
            // this course; VIP or purchased users see neither mark.
            if (AppState.loginUser.getVipId() <=0 && !PurchaseChecker.isPurchased(course.getId())){
                // When trial is allowed, only the first video is open as a trial: position 0 gets
                // the badge, positions 1 and up get the lock.
                if (course.getAllowTry()==1){
                    if (position == 0) {
                        holder.getTryLookText().setVisibility(View.VISIBLE);
                        holder.getLockIcon().setVisibility(View.GONE);
                    } else {
                        holder.getTryLookText().setVisibility(View.GONE);
                        holder.getLockIcon().setVisibility(View.VISIBLE);
                    }
                }else {
                    holder.getTryLookText().setVisibility(View.GONE);
                    holder.getLockIcon().setVisibility(View.VISIBLE);
                }
            }else {
                holder.getTryLookText().setVisibility(View.GONE);
                holder.getLockIcon().setVisibility(View.GONE);
            }
        }else {
            // Any other pay type locks every row, with no trial.
            holder.getTryLookText().setVisibility(View.GONE);
            holder.getLockIcon().setVisibility(View.VISIBLE);
        }
        // In night mode the holder already styled the row, so selection only switches the title
        // colour between the accent and the plain line colour; in day mode it swaps between the
        // two shared backgrounds instead.
        if (nightMode) {
            if (CourseHelper.isSelectedIndex(position)) {
                holder.getTitleText().setTextColor(ThemeAttrResolver.resolveAttr(context, R.attr.colorAccent).data);
            } else {
                holder.getTitleText().setTextColor(ResourceStrings.getColor(R.color.line));
            }
        } else {
            if (CourseHelper.isSelectedIndex(position)) {
                holder.getBackgroundView().setBackground(selectedBackground);
            } else {
                holder.getBackgroundView().setBackground(normalBackground);
            }
        }
        holder.getTitleText().setText(video.getChapter());
        // The duration value is multiplied by 1000 as a long before formatting, so a value of 90
        // is passed as 90000 and large values do not overflow int.
        holder.getDurationText().setText(TimeFormatter.formatDuration(video.getTime() * 1000L));
        // The video goes in the default tag and the position under the row layout id, so the
        // shared click listener can read both from the clicked view.
        holder.itemView.setTag(video);
        holder.itemView.setTag(R.id.layout_course_video_item, position);
    }

    @Override
    public int getItemCount() {
        if (videos == null) {
            return 0;
        }
        return videos.size();
    }

    /**
     * Takes the video list straight from the course and redraws every row; a course whose video
     * list is null leaves the adapter with zero rows.
     */
    public void setCourse(CourseModel courseModel) {
        course = courseModel;
        videos = course.getVideoObj();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View background, divider;
        public TextView numberText, tryLookText, durationText, titleText;
        public ImageView lockIcon;

        /**
         * Resolves the row's views once. In night mode it hides the divider, greys the number,
         * duration and lock icon, sets the title colour and gives the row a 6.67dp rounded dark
         * background. These settings are never undone on rebind, which holds together because
         * night mode cannot change after construction.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.v_bg);
            numberText = itemView.findViewById(R.id.tv_no);
            tryLookText = itemView.findViewById(R.id.tv_test_look);
            lockIcon = itemView.findViewById(R.id.iv_lock);
            titleText = itemView.findViewById(R.id.tv_video_title);
            durationText = itemView.findViewById(R.id.tv_duration);
            divider = itemView.findViewById(R.id.line);
            if (nightMode) {
                divider.setVisibility(View.GONE);
                int disableTextColor = ResourceStrings.getColor(R.color.recommend_btn_txt_disable);
                numberText.setTextColor(disableTextColor);
                ThemeAttrResolver.applyTint(lockIcon,disableTextColor);
                titleText.setTextColor(ResourceStrings.getColor(R.color.line));
                durationText.setTextColor(disableTextColor);
                itemView.setBackground(DrawableFactory.createRoundDrawable(DensityUtil.dpToPx(6.67f), ResourceStrings.getColor(R.color.black_07)));
            }
            // The trial badge gets an accent-coloured rounded background in both modes.
            tryLookText.setBackground(DrawableFactory.createRoundDrawable(DensityUtil.dpToPx(2.67f),
                    ThemeAttrResolver.resolveAttr(context, R.attr.colorAccent).data));
            itemView.setOnClickListener(itemClickListener);
        }

        public View getBackgroundView() {
            return background;
        }

        public TextView getNumberText() {
            return numberText;
        }

        public TextView getTryLookText() {
            return tryLookText;
        }

        public ImageView getLockIcon() {
            return lockIcon;
        }

        public TextView getTitleText() {
            return titleText;
        }

        public TextView getDurationText() {
            return durationText;
        }
    }
}
