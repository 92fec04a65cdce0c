/*
 * Wraps an inflated Toolbar layout in an AppBarLayout, offering a centred title, a right-hand text
 * and a right-hand icon, and installs that Toolbar as the support action bar of the hosting
 * AppCompatActivity. initView reads the TopBar attributes to set the title, right text, right
 * icon, which of the right views show, and the navigation icon. By default the navigation button
 * finishes the activity. The right icon is re-tinted with topbar_icon_color whenever it changes,
 * and onUiModeChange re-applies theme colours to the title, background, navigation icon and title
 * icon.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.appbar.AppBarLayout;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.theme.ThemeChangeListener;
import net.evretro.hsjpro.theme.ThemeIconTinter;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DensityUtils;

/**
 * topBar的封装
 */
public class TopBar extends AppBarLayout implements ThemeChangeListener {

    /**
     * Inflated once in initView; every child view field is looked up inside it.
     */
    private Toolbar toolbar;
    private TextView textView_title;
    private ImageView title_right_iv;
    private TextView textView_right;
    private ImageView imageView_right;
    /**
     * The hosting activity, used by the default navigation click to finish it.
     */
    AppCompatActivity activity;
    private RelativeLayout mid_rl;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with no root drops the layout params of the layout's root, so addView gives
        // the toolbar default params.
        toolbar = (Toolbar) LayoutInflater.from(context)
                .inflate(R.layout.view_topbar,null,false);
        addView(toolbar);
        textView_title = toolbar.findViewById(R.id.textView_app_name);
        mid_rl = toolbar.findViewById(R.id.mid_rl);
        title_right_iv = toolbar.findViewById(R.id.title_right_iv);
        textView_right = toolbar.findViewById(R.id.textView_right);
        imageView_right = toolbar.findViewById(R.id.imageView_right);

        // With a null attribute set, as from the one-argument constructor, each getter below
        // returns its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.TopBar);
        String mTitle = typedArray.getString(4);
        textView_title.setText(mTitle);
        String mTextView_right = typedArray.getString(3);
        textView_right.setText(mTextView_right);
        Drawable drawable = typedArray.getDrawable(0);
        imageView_right.setImageDrawable(drawable);
        setRightIconColor();
        // 0 (the default) hides both right views, 1 shows only the text, and any other value shows
        // only the icon.
        int type = typedArray.getInt(2,0);
        if(type == 0){
            textView_right.setVisibility(GONE);
            imageView_right.setVisibility(GONE);
        }else if(type == 1){
            textView_right.setVisibility(VISIBLE);
            imageView_right.setVisibility(GONE);
        }else {
            textView_right.setVisibility(GONE);
            imageView_right.setVisibility(VISIBLE);
        }

        // A host that is not an AppCompatActivity, including one hidden behind a wrapping context,
        // fails this check and construction throws.
        if (getContext() instanceof AppCompatActivity) {
            activity = (AppCompatActivity) getContext();
        }else {
            throw new RuntimeException(StringDecryptor.decrypt("ge/qmNTuhOzYKQMaMx0CEREEKRAeGQQGFQmU0N6Cz+mHwPw="));
        }
        activity.setSupportActionBar(toolbar);
        // Turns off the action bar's own title so only textView_title shows text.
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        Resources.Theme theme =  activity.getTheme();
        // -1 marks an unset attribute, which falls back to the left-arrow icon.
        int icon = typedArray.getResourceId(1, -1);
        if(icon != -1){
            toolbar.setNavigationIcon(icon);
        }else {
            toolbar.setNavigationIcon(R.mipmap.ic_left_arrow);
        }
        // Tinting has to follow setNavigationIcon, since setNavigationIconColor works on the icon
        // already installed.
        setNavigationIconColor(ThemeResolver.resolve(context,R.attr.topbar_icon_color).data);

        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // Recycled last because the icon lookup above still reads from the array.
        typedArray.recycle();
    }

    public String getTitle(){
        return textView_title.getText().toString();
    }

    public void setTitle(int id){
        textView_title.setText(getContext().getResources().getString(id));
    }

    public void setTitle(String str){
        textView_title.setText(str);
    }

    public void setTitleColor(int color){
        textView_title.setTextColor(color);
    }

    public void setBgColor(int color){
        toolbar.setBackgroundColor(color);
    }

    /** Background colour from a theme attribute. */
    public void setBgColorAttr(int attr){
        setBgColor(ThemeResolver.resolve(getContext(), attr).data);
    }

    public void setRightTextRightMargin(int margin){
        MarginLayoutParams params = (MarginLayoutParams) textView_right.getLayoutParams();
        params.rightMargin = margin;
        textView_right.setLayoutParams(params);
    }

    public void setNavigationIcon(int id){
        toolbar.setNavigationIcon(id);
    }

    /**
     * Does nothing when there is no toolbar or icon; otherwise wraps the icon, tints it and
     * installs the wrapped drawable.
     */
    public void setNavigationIconColor(int color){
        if(toolbar==null || toolbar.getNavigationIcon()==null){
            return;
        }
        Drawable   drawable = toolbar.getNavigationIcon();
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable,color);
        toolbar.setNavigationIcon(drawable);
    }

    public void setNavigationIcon(Drawable drawable){
        toolbar.setNavigationIcon(drawable);
    }

    /**
     * A null listener restores the default that finishes the activity.
     */
    public void setNavigationClickListener(OnClickListener clickListener){
        if(clickListener==null){
            toolbar.setNavigationOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }else{
            toolbar.setNavigationOnClickListener(clickListener);
        }
    }

    public void setRightIconDrawable(Drawable drawable){
        imageView_right.setImageDrawable(drawable);
        setRightIconColor();
    }

    public void setRightIconDrawable(int id){
        imageView_right.setImageResource(id);
        setRightIconColor();
    }

    /**
     * Resolving with true follows references, so resourceId is the drawable the attribute points
     * to in this theme.
     */
    public void setRightIconByTheme(Resources.Theme theme, int attr){
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(attr, typedValue,true);
        int id = typedValue.resourceId;
        imageView_right.setImageResource(id);
        setRightIconColor();
    }

    //把右边的图片着色上topbar_icon_color
    private void setRightIconColor() {
        new ThemeIconTinter(imageView_right,R.attr.topbar_icon_color).applyTheme(getContext().getTheme(), 0);
    }

    public void setRightIconBitmap(Bitmap bitmap){
        imageView_right.setImageBitmap(bitmap);
        setRightIconColor();
    }

    public void setRightIconClickListener(OnClickListener clickListener){
            imageView_right.setOnClickListener(clickListener);
    }

    /**
     * Empty text hides the view but keeps its old text; the icon's visibility is left alone in
     * both cases.
     */
    public void setRightText(String text){
        if(TextUtils.isEmpty(text)){
            textView_right.setVisibility(GONE);
        }else {
            textView_right.setVisibility(VISIBLE);
            textView_right.setText(text);
        }

    }

    /**
     * The listener is attached only when the text is non-empty.
     */
    public void setRightText(String text,OnClickListener clickListener){
        if(TextUtils.isEmpty(text)){
            textView_right.setVisibility(GONE);
        }else {
            textView_right.setVisibility(VISIBLE);
            textView_right.setText(text);
            textView_right.setOnClickListener(clickListener);
        }

    }

    public void setRightTextClickListener(OnClickListener onClickListener){
        textView_right.setOnClickListener(onClickListener);
    }

    public void showRightIcon(){
        textView_right.setVisibility(GONE);
        imageView_right.setVisibility(VISIBLE);
    }

    public void showRightText(){
        textView_right.setVisibility(VISIBLE);
        imageView_right.setVisibility(GONE);
    }

    public void showRightIconAndText(){
        textView_right.setVisibility(VISIBLE);
        imageView_right.setVisibility(VISIBLE);
    }

    public void hiddenRightIconAndText(){
        textView_right.setVisibility(GONE);
        imageView_right.setVisibility(GONE);
    }

    public TextView getTextView_right() {
        return textView_right;
    }

    public ImageView getImageView_right() {
        return imageView_right;
    }

    public TextView getTextView_title(){
        return textView_title;
    }

    public RelativeLayout getMid_rl() {
        return mid_rl;
    }

    public ImageView getTitle_right_iv() {
        return title_right_iv;
    }

    public void setRightTextBgRoundCorner(){
        float radius = DensityUtils.dpToPx(3);
        // RoundRectShape takes an x/y radius pair for each of the four corners, so all eight
        // values are 3dp; with no inner rect the shape is solid.
        float [] outerRadius = {radius,radius,radius,radius,radius,radius,radius,radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadius,null,null);
        ShapeDrawable tempDrawable = new ShapeDrawable(roundRectShape);

        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.top_bar_btn_bg,typedValue,true);

        tempDrawable.getPaint().setColor(typedValue.data);
        textView_right.setBackground(tempDrawable);

        // The same TypedValue is reused; the second resolve overwrites the background colour,
        // which the drawable already holds.
        getContext().getTheme().resolveAttribute(R.attr.top_bar_btn_txt,typedValue,true);
        textView_right.setTextColor(typedValue.data);
        // The 15dp margin and 12dp side padding are applied only when the text sits directly in
        // the Toolbar's layout params.
        if(textView_right.getLayoutParams()  instanceof Toolbar.LayoutParams){
            Toolbar.LayoutParams params  = (Toolbar.LayoutParams)textView_right.getLayoutParams();
            params.rightMargin = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(15.0F);
            textView_right.setLayoutParams(params);
            textView_right.setPadding(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(12.0F),0,
                    com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(12.0F),0);
        }
    }

    public void setRightTextCompoundDrawable(Drawable startDrawable ,Drawable endDrawable){
        // setCompoundDrawables does not measure the drawables, so callers must have set their
        // bounds already.
        textView_right.setCompoundDrawables(startDrawable,null,endDrawable,null);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(R.attr.title_text_color, typedValue,true);
        textView_title.setTextColor(typedValue.data);

        theme.resolveAttribute(R.attr.paint_setting_view_bg_not_transparent_color, typedValue,true);
        toolbar.setBackgroundColor(typedValue.data);

        // Replaces any custom navigation icon with the default arrow before tinting it with the
        // theme colour.
        toolbar.setNavigationIcon(R.mipmap.ic_left_arrow);
        setNavigationIconColor(ThemeResolver.resolve(getContext(),R.attr.topbar_icon_color).data);

        // The title icon is re-tinted only while it is visible.
        if(title_right_iv.getVisibility() == VISIBLE){
            theme.resolveAttribute(R.attr.paint_icon_tink, typedValue,true);
            ThemeResolver.setImageTint(title_right_iv,ThemeResolver.resolve(getContext(),R.attr.paint_icon_tink).data);
        }


    }
}
