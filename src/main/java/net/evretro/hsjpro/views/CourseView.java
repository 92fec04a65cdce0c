/*
 * Shows one course as a rounded tag inside a FlowLayout: a prefix label, the course name and, for
 * trial use, a right-hand label and an arrow that open the course. Both setCourseView overloads
 * clear earlier children and build one tag; the CourseModel overload first copies id and name into
 * a CourseModelParcelable. Item height and bottom padding are read while the tag is built, so they
 * only affect tags built after they are set. The activity passed to setCourseView is kept for the
 * click handlers.
 */
package net.evretro.hsjpro.views;

import UiUtils.DensityUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.course.CourseModel;
import net.evretro.paintlib.model.CourseModelParcelable;

import display.DpConverter;

import codec.StringDecoder;

import navigation.CourseNavigator;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

import org.apmem.tools.layouts.FlowLayout;

public class CourseView extends FlowLayout {

    private Context mContext;
    /**
     * Minimum tag height in pixels; 40 dp by default, set in init.
     */
    private int mItemHeight;
    /**
     * Makes init run its setup only once per instance.
     */
    private boolean bInit = false;
    private int bottomPadding;//中间件底部padding,距离下个item的间距
    /**
     * Kept from the last setCourseView call and used when a trial-use label or arrow is clicked.
     */
    private Activity activity;

    public CourseView(Context context) {
        super(context);
        init();
    }

    public CourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CourseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * A null model leaves the view empty, because the old children are removed first.
     */
    public void setCourseView(Activity activity, CourseModel model, boolean trialUse) {
        this.activity = activity;
        removeAllViews();
        if (model != null) {
            CourseModelParcelable courseModelParcelable=new CourseModelParcelable();
            courseModelParcelable.setId(model.getId());
            courseModelParcelable.setName(model.getName());
            addTag(courseModelParcelable, trialUse);
        }
    }

    public void setCourseView(Activity activity, CourseModelParcelable modelParcelable, boolean trialUse) {
        this.activity = activity;
        removeAllViews();
        if (modelParcelable != null) {
            addTag(modelParcelable, trialUse);
        }
    }

    /**
     * Builds a tag in two layers: an outer FrameLayout that carries the bottom spacing and a
     * rounded 4 dp background, and an inner horizontal layout with the theme's tag color that
     * holds the labels and arrow.
     */
    private void addTag(CourseModelParcelable modelParcelable, boolean trialUse) {

        if (modelParcelable == null) {
            return;
        }
        FrameLayout tagContainer = new FrameLayout(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        tagContainer.setPadding(0, 0, 0, bottomPadding);
        tagContainer.setLayoutParams(layoutParams);
        tagContainer.setBackground(DrawableFactory.createRoundedDrawable(DpConverter.toPx(4), Color.parseColor(StringDecoder.decode("S0NaQEJfUUBA"))));

        LinearLayout tagLayout = new LinearLayout(mContext);
        FrameLayout.LayoutParams tagLayoutLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        tagContainer.addView(tagLayout);
        tagLayout.setOrientation(LinearLayout.HORIZONTAL);
        tagLayoutLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // mItemHeight is only a minimum, so the inner layout grows taller when its content needs
        // it.
        tagLayout.setMinimumHeight(mItemHeight);
        tagLayout.setLayoutParams(tagLayoutLayoutParams);
        tagLayout.setGravity(Gravity.CENTER_VERTICAL);
        tagLayout.setPadding(DpConverter.toPx(7), 0, DpConverter.toPx(7), 0);


        //标签背景色
        int tagBgColor = ThemeAttrResolver.resolve(mContext, R.attr.tag_bg_color0).data;
        tagLayout.setBackground(DrawableFactory.createRoundedDrawable(DpConverter.toPx(4), tagBgColor));


        //文字颜色
        int courseTextColor = mContext.getResources().getColor(R.color.tag_txt_color1);


        //前缀标签
        TextView textView0 = new TextView(mContext);
        textView0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView0.setTextColor(Color.WHITE);
        textView0.setText(StringDecoder.decode("jubzl9rk"));
        textView0.setIncludeFontPadding(false);
        LinearLayout.LayoutParams textViewLayoutParams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams0.rightMargin = DpConverter.toPx(6);
        textViewLayoutParams0.gravity = Gravity.CENTER;
        textView0.setLayoutParams(textViewLayoutParams0);
        textView0.setPadding(DensityUtil.dpToPx(4), DensityUtil.dpToPx(2), DensityUtil.dpToPx(4), DensityUtil.dpToPx(2));
        textView0.setBackground(mContext.getResources().getDrawable(R.drawable.bg_course_activity));
        tagLayout.addView(textView0);


        //课程名称
        TextView textView = new TextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(courseTextColor);
        textView.setIncludeFontPadding(false);
        // Weight 1 lets the name take the free width, which pushes the trial-use label and arrow
        // to the right end.
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        textViewLayoutParams.rightMargin = DensityUtil.dpToPx(3);
        textViewLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        textView.setLayoutParams(textViewLayoutParams);

        textView.setText(modelParcelable.getName());
        tagLayout.addView(textView);

        // Only trial-use tags get clickable parts. The label and arrow share one handler, and the
        // tag itself has no click listener.
        if (trialUse) {
            //右侧文字
            int color = ThemeAttrResolver.resolve(mContext, R.attr.time_text_color).data;
            TextView c=new TextView(mContext);
            c.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            c.setTextColor(color);
            LinearLayout.LayoutParams textViewLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textViewLayoutParams2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            c.setLayoutParams(textViewLayoutParams2);
            c.setText(StringDecoder.decode("jd7MlMvP"));
            tagLayout.addView(c);

            //箭头
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.go_next);
            ImageView jiantou = new ImageView(mContext);
            jiantou.setImageDrawable(drawable);
            tagLayout.addView(jiantou);
            // The arrow is tinted with the same theme color as the trial-use label.
            ThemeAttrResolver.setTint(jiantou, ThemeAttrResolver.resolve(mContext, R.attr.time_text_color).data);

            setOnClickListener(c, modelParcelable);
            setOnClickListener(jiantou, modelParcelable);
        }
        // The tag becomes the only child, since each setCourseView cleared the view before calling
        // here.
        addView(tagContainer);
    }

    /**
     * Every constructor calls this; mContext must be set here because addTag creates all child
     * views with it.
     */
    private void init() {
        if (!bInit) {
            bInit = true;
            mContext = getContext();
            setOrientation(LinearLayout.HORIZONTAL);
            mItemHeight = DpConverter.toPx(40);
        }
    }

    /**
     * Takes dp and stores pixels, e.g. 48 is stored as DensityUtil.dpToPx(48); it affects only
     * tags built afterwards.
     */
    public void setItemHeight(int height) {
        mItemHeight = DensityUtil.dpToPx(height);
    }

    /**
     * Also in dp, converted to pixels and applied as the outer container's bottom padding of tags
     * built afterwards.
     */
    public void setBottomPadding(int padding) {
        bottomPadding = DensityUtil.dpToPx(padding);
    }

    /**
     * Opens the course by its id through CourseNavigator with the activity from setCourseView; the
     * id is read at click time from the parcelable captured here.
     */
    private void setOnClickListener(View view, CourseModelParcelable courseModel){
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseNavigator.openCourse(activity,courseModel.getId(),true);
            }
        });
    }

}
