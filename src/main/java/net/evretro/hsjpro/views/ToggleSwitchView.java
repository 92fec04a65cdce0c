/*
 * Draws a segmented selector: a rounded background split into equal-width segments, one per entry
 * in names, a rounded thumb under the selected segment, and a centred label in each segment.
 * Segment geometry (bgRect, itemWidth, xPosition) is only computed in onSizeChanged. A tap or
 * changeOpenState goes through showTurnState, which updates selectIndex, animates xPosition from
 * the old segment centre to the new one, redraws each frame and notifies the listener.
 * onUiModeChange swaps the paint colours for theme-resolved ones and redraws.
 */
package net.evretro.hsjpro.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.theme.ThemeChangeListener;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.ResourceUtils;

public class ToggleSwitchView extends View implements ThemeChangeListener {


    /**
     * Stays null until the first onSizeChanged, and showTurnState does nothing while it is null.
     */
    private RectF bgRect;
    private RectF thumbRect;
    private int selectIndex = 0;

    /**
     * Turns true on the first onSizeChanged; changeOpenState uses it to choose between animating
     * and only storing the index.
     */
    boolean isFocus;

    //选中滑动的距离
    private  float xPosition;
    //动画时间
    private  int animatorTime = 500;
    //关闭背景颜色
    private  int bgColor = ResourceUtils.getColor(R.color.divider);
    // 滑块颜色
    private  int thumbColor = ResourceUtils.getColor(R.color.white);
    //圆角
    private  float  corner = DensityUtils.dpToPx(4);

    //字体大小
    private  int fontSize = DensityUtils.spToPx(12);
    //字体颜色
    private  int fontColor = ResourceUtils.getColor(R.color.name_text_color);
    //选中字体颜色
    private  int selectFontColor = ResourceUtils.getColor(R.color.name_text_color);
    private Paint textPaint;
    private Paint selectTextPaint;
    private Paint bgPaint;
    private Paint thumbPaint;

    private ArrayList<String>names = new ArrayList<>();
    private ArrayList<RectF> allRectFs = new ArrayList<>();

    public ToggleSwitchView(Context context) {
        super(context);
        init();
    }

    /**
     * Must run before init, because init copies these colours and sizes into the paints; with no
     * attribute set every field keeps its initializer.
     */
    private void attrs(Context context, AttributeSet attributeSet){
        if(null != attributeSet){
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet,R.styleable.ToggleView);
            bgColor = typedArray.getColor(5,Color.GRAY);   //背景颜色
            thumbColor= typedArray.getColor(6,Color.GREEN);//滑块颜色
            animatorTime= typedArray.getInteger(0,500);//动画时间
            corner= typedArray.getDimension(1,DensityUtils.dpToPx(4));  //切换圆角
            fontSize = typedArray.getDimensionPixelSize(3,DensityUtils.spToPx(12));    //字体大小
            fontColor =  typedArray.getColor(2, ResourceUtils.getColor(R.color.name_text_color));  //字体颜色
            selectFontColor = typedArray.getColor(4,ResourceUtils.getColor(R.color.name_text_color)); //选中地方字体颜色
            typedArray.recycle();
        }
    }
    public ToggleSwitchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        attrs(context,attrs);
        init();
    }

    public ToggleSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attrs(context,attrs);
        init();
    }

    private void init() {
        isFocus = false;
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);//抗锯齿
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);//抗锯齿
        thumbPaint.setColor(thumbColor);
        thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);//抗锯齿
        textPaint.setColor(fontColor);
        textPaint.setTextSize(fontSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        selectTextPaint = new Paint();
        selectTextPaint.setAntiAlias(true);//抗锯齿
        selectTextPaint.setColor(selectFontColor);
        selectTextPaint.setTextSize(fontSize);
        selectTextPaint.setTextAlign(Paint.Align.CENTER);
        selectTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画背景
        canvas.drawRoundRect(bgRect,corner,corner,bgPaint);

        // A 1dp inset on every side keeps the thumb inside the background's edges.
        float margin = DensityUtils.dpToPx(1);
        //画thumb
        // 计算滑块的位置
        thumbRect = new RectF(
                xPosition-itemWidth/2 + margin,
                bgRect.top + margin,
                xPosition+itemWidth/2 - margin,
                bgRect.bottom - margin
        );
        canvas.drawRoundRect(thumbRect,corner,corner,thumbPaint);

        String label = "";
        Paint.FontMetrics fontMetrics=textPaint.getFontMetrics();
        // Offset from the vertical centre to the baseline that centres the text: with top -12 and
        // bottom 3 it is 15/2 - 3 = 4.5, so the baseline sits 4.5px below bgRect's centre.
        float distance=(fontMetrics.bottom - fontMetrics.top)/2 - fontMetrics.bottom;
        float baseline= bgRect.centerY()+distance;
        for (int i=0;i<names.size();i++){
            if(TextUtils.isEmpty(names.get(i))){
                label = "";
            }else {
                label = names.get(i);
            }
            // Text align is CENTER, so this x is the middle of segment i; the selected segment
            // uses the select paint.
            canvas.drawText(label,bgRect.left+i*itemWidth+ itemWidth/2,baseline,
                    selectIndex==i?selectTextPaint:textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken as they are in every mode, so wrap_content gets whatever size
        // the parent offers.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width,height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        isFocus = true;
        bgRect = new RectF(getPaddingLeft(),
                getPaddingTop(),
                w-getPaddingRight(),
                h-getPaddingBottom());
        thumbRect = new RectF();
        // Segment width depends on names.size() at the moment of the size change; setNames does
        // not recompute it.
        itemWidth = bgRect.width()/names.size();

        // Places the thumb at the centre of the current segment without animating.
        xPosition = bgRect.left + itemWidth*selectIndex +itemWidth/2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Only ACTION_DOWN switches; the event is still passed to super either way.
        if(canClickToSwitch && event.getAction() == MotionEvent.ACTION_DOWN){
            if(pointInRect(event)){
                showTurnState(onTouchIndex(event),false);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns the index of the segment containing the touch point, or 0 when none does.
     */
    private int onTouchIndex(MotionEvent event){
        int index = 0;
        for (int i=0;i<names.size();i++){
            RectF rectF = new RectF();
            rectF.left = bgRect.left+itemWidth*i;
            rectF.top = bgRect.top;
            rectF.right = rectF.left+itemWidth;
            rectF.bottom = bgRect.bottom;
            if(rectF.contains(event.getX(),event.getY())){
                index = i;
                break;
            }
        }
        return index;
    }
    private float itemWidth = 0;//每个ITEM的宽度

    /**
     * Only redraws; itemWidth and xPosition keep the values from the last onSizeChanged.
     */
    public void setNames(ArrayList<String> names) {
        this.names = names;
        invalidate();
    }

    private boolean inRect = false;

    private boolean canClickToSwitch = true;

    /** With false a tap no longer switches; changeOpenState still does. */
    public void setCanClickToSwitch(boolean canClickToSwitch) {
        this.canClickToSwitch = canClickToSwitch;
    }

    /**
     * Stores the index without moving xPosition, animating or calling the listener; the thumb
     * follows on the next onSizeChanged.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    private boolean pointInRect(MotionEvent event){
        boolean inRect = false;
        inRect = bgRect.contains(event.getX(),event.getY());
        return inRect;
    }
    /**
     * isReset bypasses the same-index check, so the animation runs and the listener fires even
     * when index 0 is already selected.
     */
    public void reset(){
        showTurnState(0,true);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    private void showTurnState(int index,boolean isReset){
        if(selectIndex == index && isReset == false){
            return;
        }
        if(null == bgRect){
            return;
        }
        // Both ends are segment centres computed from indices, not from xPosition, so a new tap
        // during an animation starts from the old segment's centre.
        float oldX = bgRect.left + itemWidth *selectIndex + itemWidth/2;
        float newX = bgRect.left + itemWidth *index + itemWidth/2;

        // Set before animating so the next draw already highlights the new label and the listener
        // receives the new index.
        selectIndex = index;

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(oldX,newX);
        valueAnimator.setDuration(animatorTime);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                xPosition = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
        // Called right after the animator starts, before the thumb has reached the new segment.
        if(null != changeListener){
            changeListener.onSwitchChanged(selectIndex);
        }
    }

    /**
     * Ignores an index equal to the current one; before the first layout it only stores the index,
     * which onSizeChanged then turns into a thumb position.
     */
    public void changeOpenState(int  idx){
        if(selectIndex !=idx){
            if(isFocus){
                showTurnState(idx,false);
            }else{
                selectIndex = idx;
            }
        }
    }

    /**
     * 选中项切换的监听
     */
    public interface SwitchChangeListener{
        void onSwitchChanged(int index);
    }
    private SwitchChangeListener changeListener;

    public void setChangeListener(SwitchChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        // Theme attributes replace any colours read from XML attributes.
        bgColor = ThemeResolver.resolve(getContext(),R.attr.toggleviews_close_bg_color).data;  //关闭背景颜色
        bgPaint.setColor(bgColor);

        fontColor = ThemeResolver.resolve(getContext(),R.attr.name_text_color).data;
        textPaint.setColor(fontColor);

        selectFontColor = ThemeResolver.resolve(getContext(),R.attr.toggleviews_select_font_color).data;
        selectTextPaint.setColor(selectFontColor);

        thumbColor = ThemeResolver.resolve(getContext(),R.attr.toggleviews_open_bg_color).data;
        thumbPaint.setColor(thumbColor);

        invalidate();
    }
}
