/*
 * Lays out a row of course collections for one category. Each tile is sized from the screen width
 * and a column count chosen from grid mode, the screen mode, the compact flag and the expanded
 * flag. Entries with id -3 use a no-data layout (view type 0); other entries use a collection
 * tile, where a positive id shows the cover and name and any other id shows a "look all" tile.
 * updateData replaces the list and all layout flags, snapshots grid mode and redraws. Tapping a
 * tile opens that course, or the category's collection list for the "look all" tile. Holders
 * pre-size tiles for four columns when space allows, and binding then resizes them to the real
 * column count.
 */
package net.evretro.hsjpro.adapter.course;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.app.Activity;
import android.graphics.Color;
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
import net.evretro.hsjpro.enums.ScreenModeType;
import net.evretro.hsjpro.model.course.CourseModel;
import net.evretro.hsjpro.utils.GlideUtil;

import navigation.CourseNavigator;

import common.CircleCoverTransform;
import session.UserSession;

import net.evretro.hsjpro.utils.DeviceUtils;

import helpers.ScreenModeHelper;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

public class CourseMainCollectedAdapter extends RecyclerView.Adapter<CourseMainCollectedAdapter.ItemViewHolder> implements View.OnClickListener {
    public Activity activity;
    public ArrayList<CourseModel> items;
    /**
     * Category passed to the collection list when the "look all" tile is tapped; 6 is used until
     * updateData sets it.
     */
    public int categoryId = 6;
    public RequestOptions requestOptions = new RequestOptions().error(R.drawable.ic_img_load_error).transform(new CircleCoverTransform(5));
    /**
     * Set only by updateData, so grid mode is a snapshot of ScreenModeHelper taken at that call.
     */
    public boolean gridMode;
    public boolean compactLayout;
    public boolean expanded;
    /**
     * Read once when the adapter is created; selects which no-data drawable the holder uses.
     */
    public boolean tabletMode = DeviceUtils.isTablet();

    public CourseMainCollectedAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is the no-data placeholder and anything else is the collection tile;
        // getItemViewType returns only 0 or 1.
        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_course_no_data, parent, false);
            return new ItemViewHolder(view, viewType);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_course_main_collect, parent, false);
            return new ItemViewHolder(view, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        CourseModel course = items.get(position);
        int itemViewType = getItemViewType(position);
        // Column count: grid mode uses 4 on phones or in the compact layout, otherwise 6 when
        // expanded and 4 when not; outside grid mode it is 3.
        int columnCount = 3;
        if (gridMode) {
            if (ScreenModeHelper.mode == ScreenModeType.PHONE || compactLayout) {
                columnCount = 4;
            } else {
                if (expanded) {
                    columnCount = 6;
                } else {
                    columnCount = 4;
                }
            }
        } else {
            columnCount = 3;
        }
        if (itemViewType == 1) {
            // 获取合集封面高度
            int coverHeight = (int) (UserSession.screenWidth * 1.0f / columnCount * 9.0f / 16.0f);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // A view not yet attached may have no layout params, so default ones are created
            // before the size is set.
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.width = UserSession.screenWidth / columnCount;
            params.height = coverHeight + DensityUtil.dpToPx(30.0f);
            holder.itemView.setLayoutParams(params);

            ViewGroup.LayoutParams coverParentParams = holder.getCoverParent().getLayoutParams();
            if (coverParentParams == null) {
                coverParentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The cover container matches the tile width and takes only the cover height, leaving
            // the 30dp below for the name.
            coverParentParams.width = params.width;
            coverParentParams.height = coverHeight;
            holder.getCoverParent().setLayoutParams(coverParentParams);
        } else {
            // The placeholder gets the same height as a tile so the row keeps one height, but it
            // keeps its own width.
            int coverHeight = (int) (UserSession.screenWidth * 1.0f / columnCount * 9.0f / 16.0f);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            params.height = coverHeight + DensityUtil.dpToPx(30.0f);
            holder.itemView.setLayoutParams(params);
        }
        // Placeholder holders never look up the tile views, so those fields are null for them; the
        // -3 guard keeps binding away from them.
        if (course.getId() != -3) {
            // Positive ids are real collections. Other ids show the "look all" tile, with name and
            // cover hidden and a rounded 5dp background from the theme's bg_color; the positive
            // branch clears that background to transparent for recycled holders.
            if (course.getId() > 0) {
                try {
                    GlideUtil.getContextManager(activity)
                            .load(course.getCoverUrl())
                            .apply(requestOptions)
                            .into(holder.getCoverImage());
                } catch (GlideUtil.GlideException e) {
                    e.printStackTrace();
                }
                holder.getNameText().setText(course.getName());
                holder.getNameText().setVisibility(View.VISIBLE);
                holder.getCoverImage().setVisibility(View.VISIBLE);
                holder.getLookAllText().setVisibility(View.GONE);
                holder.getCoverParent().setBackgroundColor(Color.TRANSPARENT);
            } else {
                holder.getNameText().setVisibility(View.GONE);
                holder.getCoverImage().setVisibility(View.GONE);
                holder.getLookAllText().setVisibility(View.VISIBLE);
                holder.getCoverParent().setBackground(DrawableFactory.createRoundDrawable(DensityUtil.dpToPx(5.0f), ThemeAttrResolver.resolveAttr(activity, R.attr.bg_color).data));
            }
        }
        holder.itemView.setTag(course);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the item directly, so it relies on items being non-null, which holds whenever
        // getItemCount is above 0.
        if (items.get(position).getId() == -3) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_course_collect && v.getTag() instanceof CourseModel) {
            CourseModel collection = (CourseModel) v.getTag();
            // Ids of 0 or below open the collection list for categoryId instead of a single
            // course.
            if (collection.getId() <= 0) {
                CourseNavigator.openCollection(activity, categoryId);
            } else {
                CourseNavigator.openCourse(activity, collection, true);
            }
        }
    }

    /**
     * Replaces the list reference, the flags and the category in one call and redraws every row;
     * the column count is recomputed from these values on each bind.
     */
    public void updateData(int categoryId,
                           ArrayList<CourseModel> collects, boolean expand, boolean compactLayout) {
        //分类id
        this.categoryId = categoryId;
        this.expanded = expand;
        this.items = collects;
        this.gridMode = ScreenModeHelper.isGridMode();
        this.compactLayout = compactLayout;
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public View coverParent;
        public ImageView coverImage;
        public TextView lookAllText, nameText;
        public ImageView noDataImage;

        /**
         * Tile holders find the cover, the name, the "look all" text and an optional no-data
         * image. Only tile holders get the click listener, so the placeholder cannot be tapped.
         */
        public ItemViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            if (viewType == 1) {
                coverParent = itemView.findViewById(R.id.cover_parent);
                coverImage = itemView.findViewById(R.id.iv_cover);
                nameText = itemView.findViewById(R.id.tv_name);
                lookAllText = itemView.findViewById(R.id.tv_look_all);
                noDataImage = itemView.findViewById(R.id.imageView_no_data);
                // The tile layout may not contain this image, hence the null check; tablets get
                // the night no-data drawable.
                if (noDataImage != null) {
                    noDataImage.setImageDrawable(activity.getResources().getDrawable(tabletMode ? R.drawable.no_data_draft_night : R.drawable.no_data_draft));
                }
                // When 126dp is narrower than a quarter of the screen, the tile is pre-sized for
                // four columns at 16:9 plus 30dp; onBindViewHolder later resizes it to the actual
                // column count.
                if (ResourceStrings.getDimension(R.dimen.dp_126) < UserSession.screenWidth * 1.0f / 4) {
                    int coverHeight = (int) (UserSession.screenWidth * 1.0f / 4 * 9.0f / 16.0f);
                    ViewGroup.LayoutParams params = itemView.getLayoutParams();
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    params.width = UserSession.screenWidth / 4;
                    params.height = coverHeight + DensityUtil.dpToPx(30.0f);
                    itemView.setLayoutParams(params);

                    ViewGroup.LayoutParams coverParentParams = coverParent.getLayoutParams();
                    if (coverParentParams == null) {
                        coverParentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    coverParentParams.width = params.width;
                    coverParentParams.height = coverHeight;
                    coverParent.setLayoutParams(coverParentParams);
                }
                itemView.setOnClickListener(CourseMainCollectedAdapter.this);
            } else {
                // Placeholder holders get only the four-column height, under the same condition.
                if (ResourceStrings.getDimension(R.dimen.dp_126) < UserSession.screenWidth * 1.0f / 4) {
                    ViewGroup.LayoutParams params = itemView.getLayoutParams();
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    params.height = (int) ((UserSession.screenWidth * 1.0f / 4) * 9.0f / 16.0f) + DensityUtil.dpToPx(30.0f);
                    itemView.setLayoutParams(params);
                }
            }
        }

        public View getCoverParent() {
            return coverParent;
        }

        public ImageView getCoverImage() {
            return coverImage;
        }

        public TextView getLookAllText() {
            return lookAllText;
        }

        public TextView getNameText() {
            return nameText;
        }
    }
}
