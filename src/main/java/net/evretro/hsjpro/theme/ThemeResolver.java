package net.evretro.hsjpro.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.graphics.drawable.DrawableCompat;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.utils.DeviceUtils;

public class ThemeResolver {
    private static TypedValue sharedValue = new TypedValue();

    public static ColorStateList createColorStateList(int[] colors ,int[]... array){
        int[][] states = new int[array.length][];
        for(int i=0;i<array.length;i++){
            states[i]=array[i];
        }
        return new ColorStateList(states,colors);
    }
    public static Drawable createRoundRectDrawable(Context context){
        int cornersRadiaus = DeviceUtils.dpToPx(8.0f);
        float[] f = new float[]{cornersRadiaus,cornersRadiaus,cornersRadiaus
                ,cornersRadiaus,cornersRadiaus,cornersRadiaus
                ,cornersRadiaus,cornersRadiaus};
        RectF inset = null;
        ShapeDrawable bgAdded = new ShapeDrawable(new RoundRectShape(f, inset, null));
        bgAdded.getPaint().setColor(ThemeResolver.resolveAttribute(context, R.attr.colorAccent).data);
        bgAdded.getPaint().setAntiAlias(true);
        bgAdded.getPaint().setStyle(Paint.Style.FILL);
        return bgAdded;
    }
    public static Drawable createTintedDrawable(Context context, @DrawableRes int resId,
                                        @ColorInt int color) {
        Drawable drawable = context.getResources().getDrawable(resId).mutate();
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }
    public static TypedValue resolveAttribute(Context context,int attr){
        resolveAttribute(context.getTheme(), attr);
        return sharedValue;
    }

    public static void tintImageView(ImageView imageView, @ColorInt int color){
        Drawable drawable = imageView.getDrawable();
        if(drawable != null) {
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, color);
            imageView.setImageDrawable(drawable);
        }
    }

    public static TypedValue resolveAttribute(Resources.Theme theme,int attr){
        theme.resolveAttribute(attr, sharedValue, true);
        return sharedValue;
    }

    public static void tintCompoundDrawables(TextView textView,@ColorInt int color){
        Drawable[] drawables = textView.getCompoundDrawables();
        for(Drawable drawable:drawables){
            if(drawable != null){
                DrawableCompat.setTint(drawable.mutate(), color);
            }
        }
    }

    public static TypedValue resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value;
    }

    public static TypedValue resolveAttr(Context context, int attr) {
        return resolve(context, attr);
    }

    public static TypedValue resolveTypedValue(Context context, int attr) {
        return resolve(context, attr);
    }

    public static TypedValue getThemeAttr(Context context, int attr) {
        return resolve(context, attr);
    }

    public static TypedValue resolveThemeAttr(Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        theme.resolveAttribute(attr, value, true);
        return value;
    }

    public static int resolveColor(Context context, int attr) {
        return resolve(context, attr).data;
    }

    public static Drawable getButtonBackground(Context context) {
        return createRoundRectDrawable(context);
    }

    public static Drawable getDrawable(Context context) {
        return createRoundRectDrawable(context);
    }

    public static Drawable getTintedDrawable(Context context, @DrawableRes int resId, @ColorInt int color) {
        return createTintedDrawable(context, resId, color);
    }

    public static Drawable tintDrawable(Context context, @DrawableRes int resId, @ColorInt int color) {
        return createTintedDrawable(context, resId, color);
    }

    public static Drawable tint(ImageView imageView, @ColorInt int color) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    public static Drawable tintDrawable(ImageView imageView, @ColorInt int color) {
        return tint(imageView, color);
    }

    public static void tintImage(ImageView imageView, @ColorInt int color) {
        tintImageView(imageView, color);
    }

    public static void setImageTint(ImageView imageView, @ColorInt int color) {
        tintImageView(imageView, color);
    }

    public static void setTint(ImageView imageView, @ColorInt int color) {
        tintImageView(imageView, color);
    }

    public static void setTintColor(ImageView imageView, @ColorInt int color) {
        tintImageView(imageView, color);
    }

    public static void applyTint(ImageView imageView, @ColorInt int color) {
        tintImageView(imageView, color);
    }

    public static void applyTint(TextView textView, @ColorInt int color) {
        tintCompoundDrawables(textView, color);
    }

    public static void setDrawableTint(TextView textView, @ColorInt int color) {
        tintCompoundDrawables(textView, color);
    }

    public static void setCompoundDrawablesTint(TextView textView, @ColorInt int color) {
        tintCompoundDrawables(textView, color);
    }

    public static void applyTextColor(TextView textView, @ColorInt int color) {
        textView.setTextColor(color);
    }
}
