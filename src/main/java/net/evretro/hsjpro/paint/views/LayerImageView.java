/*
 * Draws a layer thumbnail fitted and centered inside the view, keeping the content's aspect ratio.
 * If the drawable is a BitmapDrawable, that bitmap is drawn. Otherwise, when the background is a
 * ColorDrawable, a solid rectangle in that color is drawn, using contentWidth and contentHeight
 * for its aspect ratio. Under the content it paints either a checkerboard of blockWidth cells or a
 * white fill. Over everything it strokes the whole view border in a color chosen by the selected
 * state. One Paint and one RectF are reused across every drawing step, so each step sets its own
 * color, style and bounds first.
 */
package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.scwang.smartrefresh.layout.util.DensityUtil;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.theme.ThemeResolver;

public class LayerImageView extends AppCompatImageView {
    private int contentHeight;
    private int contentWidth;
    private Paint paint;
    private boolean showBlock = false;
    private int color1;
    private int color2;
    private int color3;
    private int blockWidth;
    private RectF rectF;
    /**
     * Guards init so the fields are set up only once per instance.
     */
    private boolean hasInit = false;
    private PaintFlagsDrawFilter mAntiAlisFilter;
    private float imgOffset;
    private int selectedStrokeColor;
    private int bgColor;

    public LayerImageView(Context context) {
        super(context);
        init(null);
    }

    public LayerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LayerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (!hasInit) {
            hasInit = true;
            rectF = new RectF();
            paint = new Paint();
            paint.setAntiAlias(true);
            // color1 and color2 alternate in the checkerboard; color3 is the unselected border
            // color and the default selected one.
            color1 = 0xffEEEEEE;
            color2 = 0xffffffff;
            color3 = ThemeResolver.resolveAttr(getContext(), R.attr.all_line_gray).data;
            // Adds anti-aliasing and bitmap filtering to every draw on the canvas, which smooths a
            // bitmap scaled into the thumbnail.
            mAntiAlisFilter = new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            bgColor = 0xFFFFFFFF;
            blockWidth = DensityUtil.dp2px(8);
            if (attrs != null) {
                final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LayerImageView);
                showBlock = typedArray.getBoolean(R.styleable.LayerImageView_lb_showBlock, false);
                contentWidth = typedArray.getDimensionPixelSize(R.styleable.LayerImageView_lb_contentWidth, 0);
                contentHeight = typedArray.getDimensionPixelSize(R.styleable.LayerImageView_lb_contentHeight, 0);
                // The stroke-width attribute, 1 px by default, becomes the border stroke width set
                // on the paint below.
                imgOffset = typedArray.getDimensionPixelOffset(R.styleable.LayerImageView_lb_strokeWidth, 1);
                selectedStrokeColor = typedArray.getColor(R.styleable.LayerImageView_lb_selectedStrokeColor, color3);
                typedArray.recycle();
            } else {
                showBlock = false;
                contentWidth = 0;
                contentHeight = 0;
                imgOffset = 1;
                selectedStrokeColor = color3;
            }
            paint.setStrokeWidth(imgOffset);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // A view not yet laid out has zero size and draws nothing.
        if (viewWidth != 0 && viewHeight != 0) {
            canvas.setDrawFilter(mAntiAlisFilter);
            paint.setStyle(Paint.Style.FILL);
            // The whole view is filled with bgColor first, so the margins left by fitting show
            // that color.
            canvas.drawColor(bgColor);
            Drawable drawable = getDrawable();
            if (drawable instanceof BitmapDrawable) {
                //bitmap
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                float startX = 0;
                float startY = 0;
                float endX = viewWidth;
                float endY = viewHeight;
                if (bitmap != null) {
                    // These locals shadow the fields, so the bitmap branch fits by the bitmap's
                    // own size and ignores the configured content size.
                    int contentWidth = bitmap.getWidth();
                    int contentHeight = bitmap.getHeight();
                    // A zero-sized bitmap leaves only the bgColor fill.
                    if (contentWidth == 0 || contentHeight == 0) {
                        return;
                    }

                    // Fits by comparing aspect ratios. View 100x50 (ratio 2) and bitmap 400x100
                    // (ratio 4): height = 100/400*100 = 25, startY = 12.5, endY = 37.5, full
                    // width. A 100x100 bitmap instead gives width = 50/100*100 = 50, startX = 25,
                    // endX = 75.
                    if (1.0f * contentWidth / contentHeight > 1.0f * viewWidth / viewHeight) {
                        //撑满
                        float height = 1.0f * viewWidth / contentWidth * contentHeight;
                        startY = (viewHeight - height) / 2;
                        endY = viewHeight - startY;
                    } else {
                        float width = 1.0f * viewHeight / contentHeight * contentWidth;
                        startX = (viewWidth - width) / 2;
                        endX = endX - startX;
                    }
                }
                /**********************
                 * 背景：棋盘格或白色填充
                 */
                if (showBlock == true) {
                    int column = 0;
                    // Columns step by blockWidth from startX, and Math.min trims the last cell to
                    // the content edge; content 20 px wide with 8 px cells gives columns at 0, 8
                    // and 16, the last 4 px wide.
                    for (float startXBg = startX; startXBg < (endX); startXBg += blockWidth) {
                        // 每列的起始颜色交替
                        int color = column % 2 == 0 ? color1 : color2;
                        for (float startYBg = startY; startYBg < (endY); startYBg += blockWidth) {
                            rectF.set(startXBg, startYBg, Math.min(endX, startXBg + blockWidth), Math.min(endY, startYBg + blockWidth));
                            paint.setColor(color);
                            canvas.drawRect(rectF, paint);
                            color = color == color1 ? color2 : color1;
                        }
                        column++;
                    }
                } else {
                    paint.setColor(0xFFFFFFFF);
                    rectF.set(startX, startY, endX, endY);
                    canvas.drawRect(rectF, paint);
                }

                /********************************************
                 * bitmap
                 */
                if (bitmap != null) {
                    rectF.set(startX, startY, endX, endY);
                    // A null source rectangle draws the whole bitmap, scaled into the fitted
                    // rectangle.
                    canvas.drawBitmap(bitmap, null, rectF, paint);
                }

                /********************************************
                 * 描边
                 */
                paint.setColor(isSelected() ? selectedStrokeColor : color3);
                paint.setStyle(Paint.Style.STROKE);
                rectF.set(0, 0, getWidth(), getHeight());
                canvas.drawRect(rectF, paint);
            } else {
                // The color path needs a content size from attributes or the setters; while either
                // is zero only the bgColor fill shows.
                if (contentWidth == 0 || contentHeight == 0) {
                    return;
                }
                //color
                Drawable background = getBackground();
                // A background that is not a ColorDrawable draws nothing beyond the bgColor fill.
                if (background instanceof ColorDrawable) {
                    int contentColor = ((ColorDrawable) background).getColor();

                    float startX = 0;
                    float startY = 0;
                    float endX = viewWidth;
                    float endY = viewHeight;

                    // Same fitting as the bitmap branch, using the configured content size to set
                    // the color rectangle's aspect ratio.
                    if (1.0f * contentWidth / contentHeight > 1.0f * viewWidth / viewHeight) {
                        //撑满
                        float height = 1.0f * viewWidth / contentWidth * contentHeight;
                        startY = (viewHeight - height) / 2;
                        endY = viewHeight - startY;
                    } else {
                        float width = 1.0f * viewHeight / contentHeight * contentWidth;
                        startX = (viewWidth - width) / 2;
                        endX = endX - startX;
                    }

                    /**********************
                     * 背景：棋盘格或白色填充
                     */
                    if (showBlock == true) {
                        int column = 0;
                        for (float startXBg = startX; startXBg < (endX); startXBg += blockWidth) {
                            // 每列的起始颜色交替
                            int color = column % 2 == 0 ? color1 : color2;
                            for (float startYBg = startY; startYBg < (endY); startYBg += blockWidth) {
                                rectF.set(startXBg, startYBg, Math.min(endX, startXBg + blockWidth), Math.min(endY, startYBg + blockWidth));
                                paint.setColor(color);
                                canvas.drawRect(rectF, paint);
                                color = color == color1 ? color2 : color1;
                            }
                            column++;
                        }
                    } else {
                        paint.setColor(0xFFFFFFFF);
                        rectF.set(startX, startY, endX, endY);
                        canvas.drawRect(rectF, paint);
                    }


                    /********************************************
                     * 内容
                     */
                    paint.setColor(contentColor);
                    rectF.set(startX, startY, endX, endY);
                    canvas.drawRect(rectF, paint);

                    /********************************************
                     * 描边
                     */
                    paint.setColor(isSelected() ? selectedStrokeColor : color3);
                    paint.setStyle(Paint.Style.STROKE);
                    rectF.set(0, 0, getWidth(), getHeight());
                    canvas.drawRect(rectF, paint);
                }
            }
        }
    }

    /**
     * Only the unselected border color is re-read from the theme; selectedStrokeColor keeps its
     * value, and the change shows at the next redraw.
     */
    public void refreshUiMode() {
        color3 = ThemeResolver.resolveAttr(getContext(), R.attr.all_line_gray).data;
    }

    /**
     * Does not request a redraw; the new size takes effect at the next draw.
     */
    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    /**
     * postInvalidate schedules a redraw and may be called from any thread.
     */
    public void setShowBlock(boolean showBlock) {
        this.showBlock = showBlock;
        postInvalidate();
    }
}
