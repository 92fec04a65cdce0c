/*
 * Lists collected courses as cards, each with a cover, a name and a line that combines level and
 * learner count. addCourses appends a page and refreshes the list, while setCourses replaces the
 * list without refreshing. Binding loads the cover with Glide and sizes it to 16:9, using the
 * screen width divided among the columns. Every card's root view routes taps to the adapter's
 * onClick, which reads the CourseModel from the tag. A positive id opens the course, and any other
 * id shows a toast.
 */
package net.evretro.hsjpro.adapter.course;

import net.evretro.hsjpro.utils.NumberFormatter;

import UiUtils.ResourceStrings;
import UiUtils.DensityUtil;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenvano.painttools.utils.ToastHelper;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.course.CourseModel;
import net.evretro.hsjpro.utils.GlideUtil;

import codec.StringDecoder;

import navigation.CourseNavigator;

import common.CircleCoverTransform;
import session.UserSession;

import helpers.CourseLevelFormatter;

import theme.DrawableFactory;

public class CourseAllCollectedAdapter extends RecyclerView.Adapter<CourseAllCollectedAdapter.ItemViewHolder> implements View.OnClickListener
{

    public ArrayList<CourseModel> courses;

    /**
     * This is read only for the cover height. Set it before rows are bound so that the sizes match
     * the grid.
     */
    public int columns = 2;

    /**
     * One shared set of options applies the error image and the CircleCoverTransform to every
     * cover load.
     */
    public RequestOptions requestOptions = new RequestOptions()
            .error(R.drawable.ic_img_load_error)
            .transform(new CircleCoverTransform(5));
    public Activity activity;

    public CourseAllCollectedAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Null or empty input adds nothing but still refreshes the list. The list is created on the
     * first non-empty page.
     */
    public void addCourses(ArrayList<CourseModel> models) {
        if (models != null && models.size() > 0) {
            if (courses == null) {
                courses = new ArrayList<>();
            }
            courses.addAll(models);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_course_list, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        CourseModel model = courses.get(position);
        try {
            GlideUtil.getContextManager(activity).load(model.getCoverUrl()).apply(requestOptions).into(holder.getCoverView());
            // Sizing uses the session's screen width, not the RecyclerView's own width.
            int parentWidth = UserSession.screenWidth;
            int gap = DensityUtil.dp2px(12.0f);

            // The count columns + 1 covers the gaps, with one between each pair of cards and one
            // at each edge. For example, at a width of 1080 px, a gap of 36 px and 2 columns, the
            // card width is (1080 - 108) / 2 = 486 and the height is 486 × 9 / 16 = 273.
            int itemWidth = (parentWidth - gap * (columns + 2 - 1)) / columns;
            int itemHeight = (int) (itemWidth * 9.0f / 16.0f);
            // This sits inside the try block, so if getContextManager throws, the resize is
            // skipped too and the cover keeps the height it had from an earlier bind.
            holder.getCoverView().getLayoutParams().height = itemHeight;
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
        holder.getNameView().setText(model.getName());
        // The format string takes two arguments: the formatted level text and the formatted
        // learned count.
        holder.getTypeCountView().setText(String.format(ResourceStrings.getString(R.string.type_and_count), CourseLevelFormatter.format(model.getCourseLevel()), NumberFormatter.formatCount(model.getLearnedCount())));


        // onClick reads the model back from this tag.
        holder.itemView.setTag(model);
    }

    /**
     * This call does not notify the adapter, so the caller must refresh after replacing the list.
     */
    public void setCourses(ArrayList<CourseModel> models) {
        this.courses = models;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    @Override
    public int getItemCount() {
        return courses == null ? 0 : courses.size();
    }

    @Override
    public void onClick(View v) {

        // The check acts only when the card's root view carries this id and has a CourseModel tag.
        if (v.getId() ==  R.id.layout_course_list && v.getTag() instanceof CourseModel) {
            CourseModel model = (CourseModel) v.getTag();
            if (model.getId() > 0) {
                CourseNavigator.openCourse(activity, model, true);
            } else {
                // For an id of zero or below, a toast shows the id between two decoded strings,
                // and the course is not opened.
                ToastHelper.showNormal(StringDecoder.decode("ju/AlvvRhPjAARdX") + model.getId() + StringDecoder.decode("SJTw9JT6+JfY4w=="));
            }
        }
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;

        public ImageView getCoverView() {
            return coverView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getTypeCountView() {
            return typeCountView;
        }

        public TextView nameView;
        public TextView typeCountView;

        public TextView choicenessView;
        public TextView vipFreeView;
        public TextView freeView;

        public TextView tuwenView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            coverView = itemView.findViewById(R.id.iv_cover);
            nameView = itemView.findViewById(R.id.tv_name);
            typeCountView = itemView.findViewById(R.id.tv_type_count);
            choicenessView = itemView.findViewById(R.id.tv_choiceness);
            vipFreeView = itemView.findViewById(R.id.tv_vip_free);
            freeView = itemView.findViewById(R.id.tv_free);
            tuwenView = itemView.findViewById(R.id.tv_tuwen);

            // Each holder builds its badge backgrounds once, with a 2.67 dp radius. The last badge
            // shares the colour used for the free badge.
            choicenessView.setBackground(DrawableFactory.createRoundDrawable(DensityUtil.dp2px(2.67f), ResourceStrings.getColor(R.color._FFB94C)));
            vipFreeView.setBackground(DrawableFactory.createRoundDrawable(DensityUtil.dp2px(2.67f), ResourceStrings.getColor(R.color.vip_free)));
            freeView.setBackground(DrawableFactory.createRoundDrawable(DensityUtil.dp2px(2.67f), ResourceStrings.getColor(R.color.free)));
            tuwenView.setBackground(DrawableFactory.createRoundDrawable(DensityUtil.dp2px(2.67f), ResourceStrings.getColor(R.color.free)));

            // Every card's root sends taps to the adapter's single onClick.
            itemView.setOnClickListener(CourseAllCollectedAdapter.this);
        }
    }
}
