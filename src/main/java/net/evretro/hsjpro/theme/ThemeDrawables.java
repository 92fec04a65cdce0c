package net.evretro.hsjpro.theme;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

import androidx.annotation.ColorInt;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.utils.DensityUtils;

public class ThemeDrawables {

    public static StateListDrawable createStrokeSelector(Context context, int strokeWidth, float cornerRadius) {
        StateListDrawable selector = new StateListDrawable();
        GradientDrawable selected = new GradientDrawable();
        selected.setStroke(strokeWidth, ThemeResolver.resolveAttribute(context, R.attr.colorAccent).data);
        selected.setCornerRadius(cornerRadius);
        selector.addState(new int[]{android.R.attr.state_selected}, selected);

        GradientDrawable unselected = new GradientDrawable();
        unselected.setStroke(strokeWidth, context.getResources().getColor(R.color.transparent));
        unselected.setCornerRadius(cornerRadius);
        selector.addState(new int[]{-android.R.attr.state_selected}, unselected);
        return selector;
    }

    public static StateListDrawable createCheckboxSelector(Context context) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{-android.R.attr.state_selected},
                ThemeResolver.createTintedDrawable(context, R.drawable.icon_unchecked,
                        ThemeResolver.resolveAttribute(context, R.attr.colorAccent).data));
        selector.addState(new int[]{android.R.attr.state_selected},
                ThemeResolver.createTintedDrawable(context, R.drawable.icon_checked_pressed,
                        ThemeResolver.resolveAttribute(context, R.attr.colorAccent).data));
        return selector;
    }

    public static StateListDrawable createButtonDrawable(Context context, int radius) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        int size = DensityUtils.dpToPx(44.0f);
        GradientDrawable selectItem = new GradientDrawable();
        selectItem.setColor(ThemeResolver.resolveAttribute(context, R.attr.colorAccent).data);
        selectItem.setCornerRadius(radius);
        selectItem.setSize(size,size);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, selectItem);

        GradientDrawable disabledItem = new GradientDrawable();
        disabledItem.setColor(ThemeResolver.resolveAttribute(context, R.attr.colorAccent).data);
        disabledItem.setCornerRadius(radius);
        disabledItem.setSize(size,size);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledItem);

        GradientDrawable normalItem = new GradientDrawable();
        normalItem.setColor(ThemeResolver.resolveAttribute(context, R.attr.colorAccent).data);
        normalItem.setCornerRadius(radius);
        normalItem.setSize(size,size);
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, normalItem);

        GradientDrawable focuse = new GradientDrawable();
        focuse.setColor(ThemeResolver.resolveAttribute(context, R.attr.colorAccent).data);
        focuse.setCornerRadius(radius);
        focuse.setSize(size,size);
        stateListDrawable.addState(new int[]{},focuse);

        return stateListDrawable;
    }

    public static Drawable createRoundRect(int cornerRadius, @ColorInt int color) {
        return createRoundRectWithStroke(cornerRadius, color, 0, 0);
    }

    public static Drawable createRoundRectWithStroke(int cornerRadius, @ColorInt int color, int strokeWidth, @ColorInt int strokeColor) {
        GradientDrawable border = new GradientDrawable();
        border.setShape(GradientDrawable.RECTANGLE);
        border.setColor(color);
        border.setCornerRadius(cornerRadius);
        border.setStroke(strokeWidth, strokeColor);
        return border;
    }
    public static Drawable createCornerRadiiDrawable(float[] radius,@ColorInt int color,int strokeWidth, @ColorInt int strokeColor){
        GradientDrawable border = new GradientDrawable();
        border.setShape(GradientDrawable.RECTANGLE);
        border.setColor(color);
        border.setCornerRadii(radius);
        border.setStroke(strokeWidth, strokeColor);
        return border;
    }
    public static Drawable createCornerRadiiDrawable(float[] radius,@ColorInt int color){
        return createCornerRadiiDrawable(radius,color,0,0);
    }

    public static StateListDrawable createStateListDrawable(final Drawable drawableItem1, final Drawable drawableItem2, final int[]state1,final int[]state2){
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(state1, drawableItem1);
        stateListDrawable.addState(state2, drawableItem2);
        return stateListDrawable;
    }

    public static LevelListDrawable createFollowLevelDrawable(Context context) {
        LevelListDrawable drawable = new LevelListDrawable();
        drawable.addLevel(0, 0, ThemeResolver.createTintedDrawable(context, R.mipmap.follow, ThemeResolver.resolveAttribute(context, R.attr.colorAccent).data));
        drawable.addLevel(1, 1, context.getResources().getDrawable(R.mipmap.unfollow));
        drawable.addLevel(2, 2, context.getResources().getDrawable(R.mipmap.double_follow));
        return drawable;
    }

    public static StateListDrawable createStrokeSelector(float strokeWidthPx, @ColorInt int selectedStrokeColor, @ColorInt int unselectedStrokeColor) {
        StateListDrawable selector = new StateListDrawable();
        GradientDrawable unselected = new GradientDrawable();
        int strokeWidth =(int)(strokeWidthPx+0.5f);
        unselected.setStroke(strokeWidth, unselectedStrokeColor);

        GradientDrawable selected = new GradientDrawable();
        selected.setStroke(strokeWidth, selectedStrokeColor);

        selector.addState(new int[]{android.R.attr.state_selected}, selected);
        selector.addState(new int[]{}, unselected);

        return selector;
    }

    public static LayerDrawable createSeekBarProgress(Context context) {
        LayerDrawable progressDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.style_video_player_video_bottom_seekbar);
        GradientDrawable progressDrawable2 = new GradientDrawable();
        progressDrawable2.setShape(GradientDrawable.RECTANGLE);
        progressDrawable2.setColor(ThemeResolver.resolveAttribute(context, R.attr.colorAccent).data);
        ClipDrawable clipDrawable = new ClipDrawable(progressDrawable2, Gravity.START, ClipDrawable.HORIZONTAL);
        progressDrawable.setDrawableByLayerId(android.R.id.progress, clipDrawable);
        return progressDrawable;
    }

    private static GradientDrawable shape(float cornerRadius, @ColorInt int color, int strokeWidth, @ColorInt int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    private static GradientDrawable radiiShape(float[] radii, @ColorInt int color, int strokeWidth, @ColorInt int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadii(radii);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    // A filled rectangle with round corners.
    public static GradientDrawable createRoundDrawable(float cornerRadius, @ColorInt int color) {
        return shape(cornerRadius, color, 0, 0);
    }

    public static GradientDrawable createRoundedDrawable(float cornerRadius, @ColorInt int color) {
        return createRoundDrawable(cornerRadius, color);
    }

    public static GradientDrawable createRoundRectDrawable(float cornerRadius, @ColorInt int color) {
        return createRoundDrawable(cornerRadius, color);
    }

    public static GradientDrawable createRoundedBackground(float cornerRadius, @ColorInt int color) {
        return createRoundDrawable(cornerRadius, color);
    }

    public static GradientDrawable getRoundedBackground(float cornerRadius, @ColorInt int color) {
        return createRoundDrawable(cornerRadius, color);
    }

    public static GradientDrawable createBackground(float cornerRadius, @ColorInt int color) {
        return createRoundDrawable(cornerRadius, color);
    }

    public static GradientDrawable getBackgroundDrawable(float cornerRadius, @ColorInt int color) {
        return createRoundDrawable(cornerRadius, color);
    }

    public static GradientDrawable roundedSolid(float cornerRadius, @ColorInt int color) {
        return createRoundDrawable(cornerRadius, color);
    }

    public static GradientDrawable roundRect(float cornerRadius, @ColorInt int color) {
        return createRoundDrawable(cornerRadius, color);
    }

    public static GradientDrawable createSolid(float cornerRadius, @ColorInt int color) {
        return createRoundDrawable(cornerRadius, color);
    }

    public static GradientDrawable createSolidDrawable(float cornerRadius, @ColorInt int color) {
        return createRoundDrawable(cornerRadius, color);
    }

    public static GradientDrawable createSolidCornerDrawable(float cornerRadius, @ColorInt int color) {
        return createRoundDrawable(cornerRadius, color);
    }

    public static GradientDrawable createFilledRect(float cornerRadius, @ColorInt int color) {
        return createRoundDrawable(cornerRadius, color);
    }

    public static GradientDrawable createRadiusDrawable(float cornerRadius, @ColorInt int color) {
        return createRoundDrawable(cornerRadius, color);
    }

    public static GradientDrawable createDrawable(float cornerRadius, @ColorInt int color) {
        return createRoundDrawable(cornerRadius, color);
    }

    public static GradientDrawable createColoredBackground(float cornerRadius, @ColorInt int color) {
        return createRoundDrawable(cornerRadius, color);
    }

    public static GradientDrawable createColorDrawable(float cornerRadius, @ColorInt int color) {
        return createRoundDrawable(cornerRadius, color);
    }

    public static GradientDrawable createTintedDrawable(float cornerRadius, @ColorInt int color) {
        return createRoundDrawable(cornerRadius, color);
    }

    // A circle of the given radius.
    public static GradientDrawable createCircleDrawable(int radius, @ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setSize(radius * 2, radius * 2);
        return drawable;
    }

    // A rectangle with round corners, a fill and an outline.
    public static GradientDrawable createStrokeDrawable(float cornerRadius, @ColorInt int color, int strokeWidth, @ColorInt int strokeColor) {
        return shape(cornerRadius, color, strokeWidth, strokeColor);
    }

    public static GradientDrawable createRoundRect(float cornerRadius, @ColorInt int color, int strokeWidth, @ColorInt int strokeColor) {
        return shape(cornerRadius, color, strokeWidth, strokeColor);
    }

    public static GradientDrawable createRoundRectDrawable(float cornerRadius, @ColorInt int color, int strokeWidth, @ColorInt int strokeColor) {
        return shape(cornerRadius, color, strokeWidth, strokeColor);
    }

    public static GradientDrawable createRectDrawable(float cornerRadius, @ColorInt int color, int strokeWidth, @ColorInt int strokeColor) {
        return shape(cornerRadius, color, strokeWidth, strokeColor);
    }

    public static GradientDrawable createStrokeRoundRect(float cornerRadius, @ColorInt int color, int strokeWidth, @ColorInt int strokeColor) {
        return shape(cornerRadius, color, strokeWidth, strokeColor);
    }

    public static GradientDrawable createStrokeRoundRectDrawable(float cornerRadius, @ColorInt int color, int strokeWidth, @ColorInt int strokeColor) {
        return shape(cornerRadius, color, strokeWidth, strokeColor);
    }

    public static GradientDrawable createStrokedRect(float cornerRadius, @ColorInt int color, int strokeWidth, @ColorInt int strokeColor) {
        return shape(cornerRadius, color, strokeWidth, strokeColor);
    }

    public static GradientDrawable createStrokedRoundRect(float cornerRadius, @ColorInt int color, int strokeWidth, @ColorInt int strokeColor) {
        return shape(cornerRadius, color, strokeWidth, strokeColor);
    }

    public static GradientDrawable createStrokedDrawable(float cornerRadius, @ColorInt int color, int strokeWidth, @ColorInt int strokeColor) {
        return shape(cornerRadius, color, strokeWidth, strokeColor);
    }

    public static GradientDrawable createStrokedBackground(float cornerRadius, @ColorInt int color, int strokeWidth, @ColorInt int strokeColor) {
        return shape(cornerRadius, color, strokeWidth, strokeColor);
    }

    public static GradientDrawable createOutlined(float cornerRadius, @ColorInt int color, int strokeWidth, @ColorInt int strokeColor) {
        return shape(cornerRadius, color, strokeWidth, strokeColor);
    }

    public static GradientDrawable createBorderDrawable(float cornerRadius, @ColorInt int color, int strokeWidth, @ColorInt int strokeColor) {
        return shape(cornerRadius, color, strokeWidth, strokeColor);
    }

    public static GradientDrawable createBorderedDrawable(float cornerRadius, @ColorInt int color, int strokeWidth, @ColorInt int strokeColor) {
        return shape(cornerRadius, color, strokeWidth, strokeColor);
    }

    public static GradientDrawable createBorderedRoundRect(float cornerRadius, @ColorInt int color, int strokeWidth, @ColorInt int strokeColor) {
        return shape(cornerRadius, color, strokeWidth, strokeColor);
    }

    public static GradientDrawable roundRectWithStroke(float cornerRadius, @ColorInt int color, int strokeWidth, @ColorInt int strokeColor) {
        return shape(cornerRadius, color, strokeWidth, strokeColor);
    }

    public static GradientDrawable createShape(float cornerRadius, @ColorInt int color, int strokeWidth, @ColorInt int strokeColor) {
        return shape(cornerRadius, color, strokeWidth, strokeColor);
    }

    public static GradientDrawable createDrawable(float cornerRadius, @ColorInt int color, int strokeWidth, @ColorInt int strokeColor) {
        return shape(cornerRadius, color, strokeWidth, strokeColor);
    }

    public static GradientDrawable createRoundRectCustom(float strokeWidth, @ColorInt int strokeColor, @ColorInt int color, int cornerRadius) {
        return shape(cornerRadius, color, (int) strokeWidth, strokeColor);
    }

    // A square-cornered rectangle: outline width, fill, outline colour.
    public static GradientDrawable createStrokeRect(int strokeWidth, @ColorInt int color, @ColorInt int strokeColor) {
        return shape(0, color, strokeWidth, strokeColor);
    }

    public static GradientDrawable createRoundShape(int strokeWidth, @ColorInt int color, @ColorInt int strokeColor) {
        return shape(0, color, strokeWidth, strokeColor);
    }

    // Corner radii given per corner (8 values, as GradientDrawable.setCornerRadii takes them).
    public static GradientDrawable createCornerDrawable(float[] radii, @ColorInt int color) {
        return radiiShape(radii, color, 0, 0);
    }

    public static GradientDrawable createCornerDrawable(float[] radii, @ColorInt int color, int strokeWidth, @ColorInt int strokeColor) {
        return radiiShape(radii, color, strokeWidth, strokeColor);
    }

    public static GradientDrawable createCornersDrawable(float[] radii, @ColorInt int color) {
        return radiiShape(radii, color, 0, 0);
    }

    public static GradientDrawable createCustomCornerDrawable(float[] radii, @ColorInt int color) {
        return radiiShape(radii, color, 0, 0);
    }

    public static GradientDrawable createRadiiDrawable(float[] radii, @ColorInt int color) {
        return radiiShape(radii, color, 0, 0);
    }

    public static GradientDrawable createRoundRectWithRadii(float[] radii, @ColorInt int color) {
        return radiiShape(radii, color, 0, 0);
    }

    public static GradientDrawable createRoundedDrawable(float[] radii, @ColorInt int color) {
        return radiiShape(radii, color, 0, 0);
    }

    public static GradientDrawable createRoundRect(float[] radii, @ColorInt int color) {
        return radiiShape(radii, color, 0, 0);
    }

    public static GradientDrawable createRoundRectArray(float[] radii, @ColorInt int color) {
        return radiiShape(radii, color, 0, 0);
    }

    public static StateListDrawable createStateList(Drawable drawableItem1, Drawable drawableItem2, int[] state1, int[] state2) {
        return createStateListDrawable(drawableItem1, drawableItem2, state1, state2);
    }

    public static StateListDrawable createButtonBackground(Context context, int radius) {
        return createButtonDrawable(context, radius);
    }

    public static StateListDrawable createRoundRectBackground(Context context, int radius) {
        return createButtonDrawable(context, radius);
    }

    public static StateListDrawable createSelectorBackground(Context context, int strokeWidth, float cornerRadius) {
        return createStrokeSelector(context, strokeWidth, cornerRadius);
    }

    public static StateListDrawable createBorderBackground(Context context, int strokeWidth, float cornerRadius) {
        return createStrokeSelector(context, strokeWidth, cornerRadius);
    }

    public static StateListDrawable createCheckDrawable(Context context) {
        return createCheckboxSelector(context);
    }

    public static StateListDrawable getCheckDrawable(Context context) {
        return createCheckboxSelector(context);
    }

    public static LevelListDrawable createDefault(Context context) {
        return createFollowLevelDrawable(context);
    }

    public static LevelListDrawable getTintedDrawable(Context context) {
        return createFollowLevelDrawable(context);
    }

    public static LayerDrawable createSeekBarProgressDrawable(Context context) {
        return createSeekBarProgress(context);
    }
}
