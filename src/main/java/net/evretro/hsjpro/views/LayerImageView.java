/*
 * Draws a thumbnail that fits its content inside the view at the content's own aspect ratio,
 * centred, with the cleared white background showing in the spare bands. When the drawable is a
 * BitmapDrawable, the bitmap is scaled into that box over a checkerboard or a plain white fill.
 * Otherwise a ColorDrawable background is painted into a box shaped by contentWidth and
 * contentHeight. Both paths then draw a border around the whole view, coloured by selection state,
 * and an optional filled triangle in the bottom-right corner. Theme colours are resolved once at
 * construction, and justDrawColor switches all of this off in favour of ordinary ImageView
 * drawing.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;

public class LayerImageView extends androidx.appcompat.widget.AppCompatImageView {
    /**
     * Shared rectangle reused for every drawRect and drawBitmap call, so onDraw allocates no
     * rectangles per frame.
     */
    private RectF rectF;
    private Paint paint;
    /**
     * color1 and color2 alternate as checkerboard cells. color3 is the unselected border colour
     * from the theme, refreshed by refreshUiMode.
     */
    private int color1, color2, color3;
    /**
     * hasInit keeps init to a single run even though every constructor calls it.
     */
    private boolean showBlock = true, showTriangle = false, hasInit = false;
    private PaintFlagsDrawFilter mAntiAlisFilter;
    /**
     * bgColor clears the whole canvas at the start of each draw. blockWidth is the checker cell
     * side in pixels, 10dp.
     */
    private int bgColor, blockWidth;
    /**
     * Only the color branch of onDraw uses these, as the aspect source; if either is 0 that branch
     * draws nothing.
     */
    private int contentWidth, contentHeight;
    private boolean justDrawColor = false;

    private int selectedStrokeColor;
    /**
     * Read as a pixel offset but used only as the border paint's stroke width, 1px by default.
     */
    private float imgOffset;

    /**
     * Fill paint for the corner triangle, coloured from the theme's time_text_color.
     */
    Paint paint2; //三角
    Path trianglePath;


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

    /**
     * Runs from every constructor after the superclass has applied XML attributes. It sets
     * colours, paints, checker size and styled flags, and replaces the background.
     */
    private void init(AttributeSet attrs) {
        if (!hasInit) {
            hasInit = true;
            rectF = new RectF();
            paint = new Paint();
            paint.setAntiAlias(true);
            color1 = 0xffeeeeee;
            color2 = 0xffffffff;
            TypedValue tv = ThemeResolver.resolveAttribute(this.getContext(), R.attr.all_line_gray);
            color3 = tv.data;
            mAntiAlisFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            bgColor = Color.WHITE;
            blockWidth = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(10);
            if (attrs != null) {
                // Values are read by position in the styleable, with defaults that match the
                // no-attrs branch below.
                TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LayerImageView);
                showBlock = a.getBoolean(4, true);
                showTriangle = a.getBoolean(5, false);
                justDrawColor = a.getBoolean(2, false);
                contentWidth = a.getDimensionPixelSize(1, 0);
                contentHeight = a.getDimensionPixelSize(0, 0);
                imgOffset = a.getDimensionPixelOffset(6, 1);
                selectedStrokeColor = a.getColor(3, color3);
                a.recycle();
            } else {
                showBlock = true;
                showTriangle = false;
                contentWidth = 0;
                contentHeight = 0;
                imgOffset = 1;
                selectedStrokeColor = color3;
                justDrawColor = false;
            }
            // The stroke width is set only here. onDraw just switches style, so every border uses
            // this width.
            paint.setStrokeWidth(imgOffset);
            hasInit = true; // TODO 此行无用？
            paint2 = new Paint();
            trianglePath = new Path();
            paint2.setStyle(Paint.Style.FILL_AND_STROKE);
            paint2.setColor(ThemeResolver.resolveAttribute(this.getContext(), R.attr.time_text_color).data);
            paint2.setAntiAlias(true);
            // Replaces any XML background with a themed rounded-rect drawable. The color branch of
            // onDraw draws only when the background is a ColorDrawable.
            setBackground(ThemeDrawables.createRoundRectWithStroke(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(2), 0, com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(1), ThemeResolver.resolveAttribute(this.getContext(), R.attr.all_line_gray).data));
        }
    }


    /**
     * Updates only the border colour and does not invalidate. The triangle paint and background
     * keep their init colours, and the change shows on the next draw.
     */
    public void refreshUiMode() {
        TypedValue tv = ThemeResolver.resolveAttribute(this.getContext(), R.attr.all_line_gray);
        color3 = tv.data;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Plain ImageView drawing: no checker, border or triangle.
        if (justDrawColor) {
            super.onDraw(canvas);
            return;
        }
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // An unlaid-out view draws nothing, which also keeps the aspect ratios below from dividing
        // by zero.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        canvas.setDrawFilter(mAntiAlisFilter);
        paint.setStyle(Paint.Style.FILL);
        float x, y;
        int blockXIndex = 0;
        int color;
        // Clears the canvas first, so the letterbox bands show bgColor.
        canvas.drawColor(bgColor);
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            int bitmapWidth = 0, bitmapHeight = 0;
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            float leftOffset = 0F, topOffset = 0F, rightOffset = 0F, bottomOffset = 0F;
            if (bitmap != null) {
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
                // A zero-sized bitmap returns after the clear, leaving no border or triangle.
                if (bitmapWidth == 0 || bitmapHeight == 0) {
                    // 忽略裂图
                    return;
                }
                // Fit-centre. A relatively wider bitmap spans the full width and is centred
                // vertically. For example, 200x100 in a 100x100 view scales by 0.5 to 50 high, so
                // topOffset = 25 and bottomOffset = 75.
                if ((bitmapWidth * 1.0F) / bitmapHeight > (viewWidth * 1.0F) / viewHeight) {
                    topOffset = (viewHeight - (viewWidth * 1.0F / bitmapWidth) * bitmapHeight) / 2;
                    leftOffset = 0F;
                    rightOffset = viewWidth;
                    bottomOffset = viewHeight - topOffset;
                } else {
                    topOffset = 0F;
                    leftOffset = (viewWidth - (viewHeight * 1.0F / bitmapHeight) * bitmapWidth) / 2;
                    rightOffset = viewWidth - leftOffset;
                    bottomOffset = viewHeight;
                }
            } else {
                // With no bitmap, the content box is the whole view, so the checker fills it and
                // the border is still drawn.
                rightOffset = viewWidth;
                bottomOffset = viewHeight;
            }
            if (showBlock) {
                // Columns step by blockWidth. Each column's first cell colour alternates by column
                // index, and cells alternate down the column, giving a checkerboard. Math.min
                // trims the last row and column, e.g. a width of 25 with 10px cells gives cells at
                // 0, 10 and 20, the last one 5 wide.
                for (x = leftOffset; x < rightOffset; x += blockWidth) {
                    color = blockXIndex % 2 == 0 ? color1 : color2;
                    for (y = topOffset; y < bottomOffset; y += blockWidth) {
                        rectF.set(x, y, Math.min(rightOffset, x + blockWidth), Math.min(bottomOffset, y + blockWidth));
                        paint.setColor(color);
                        canvas.drawRect(rectF, paint);
                        color = color == color1 ? color2 : color1;
                    }
                    blockXIndex++;
                }
            } else {
                paint.setColor(Color.WHITE);
                rectF.set(leftOffset, topOffset, rightOffset, bottomOffset);
                canvas.drawRect(rectF, paint);
            }
            if (bitmap != null) {
                rectF.set(leftOffset, topOffset, rightOffset, bottomOffset);
                // A null source rectangle scales the whole bitmap into the content box over the
                // checker.
                canvas.drawBitmap(bitmap, null, rectF, paint);
            }

            // The border is stroked around the full view, not the content box, using the width set
            // in init.
            paint.setColor(isSelected() ? selectedStrokeColor : color3);
            paint.setStyle(Paint.Style.STROKE);
            rectF.set(0, 0, getWidth(), getHeight());
            canvas.drawRect(rectF, paint);
        } else {
            // Without a content size there is no aspect ratio to fit, so only the clear and the
            // triangle appear.
            if (contentWidth == 0 || contentHeight == 0) {
                return;
            }
            Drawable background = getBackground();
            if (background instanceof ColorDrawable) {
                int backgroundColor = ((ColorDrawable) background).getColor();
                float leftOffset, topOffset, rightOffset, bottomOffset;
                // Same fit-centre maths as the bitmap branch, using contentWidth and contentHeight
                // in place of the bitmap size.
                if ((contentWidth * 1.0F) / contentHeight > (viewWidth * 1.0F) / viewHeight) {
                    topOffset = (viewHeight - (viewWidth * 1.0F / contentWidth) * contentHeight) / 2;
                    leftOffset = 0;
                    rightOffset = viewWidth;
                    bottomOffset = viewHeight - topOffset;
                } else {
                    topOffset = 0;
                    leftOffset = (viewWidth - (viewHeight * 1.0F / contentHeight) * contentWidth) / 2;
                    rightOffset = viewWidth - leftOffset;
                    bottomOffset = viewHeight;
                }
                if (showBlock) {
                    for (x = leftOffset; x < rightOffset; x += blockWidth) {
                        color = blockXIndex % 2 == 0 ? color1 : color2;
                        for (y = topOffset; y < bottomOffset; y += blockWidth) {
                            rectF.set(x, y, Math.min(rightOffset, x + blockWidth), Math.min(bottomOffset, y + blockWidth));
                            paint.setColor(color);
                            canvas.drawRect(rectF, paint);
                            color = color == color1 ? color2 : color1;
                        }
                        blockXIndex++;
                    }
                } else {
                    paint.setColor(Color.WHITE);
                    rectF.set(leftOffset, topOffset, rightOffset, bottomOffset);
                    canvas.drawRect(rectF, paint);
                }

                // Painted over the checker, so a translucent background colour lets the checker
                // show through.
                paint.setColor(backgroundColor);
                rectF.set(leftOffset, topOffset, rightOffset, bottomOffset);
                canvas.drawRect(rectF, paint);

                paint.setColor(isSelected() ? selectedStrokeColor : color3);
                paint.setStyle(Paint.Style.STROKE);
                rectF.set(0, 0, getWidth(), getHeight());
                canvas.drawRect(rectF, paint);
            }
        }
        // The triangle has a right angle at the bottom-right. Its points sit 2dp in from the right
        // and bottom edges, and its legs run 10dp from the corner. It is skipped on every early
        // return above.
        if (showTriangle) {
            int triangleSize = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(10);
            int triOffset = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(2);
            trianglePath.reset();
            trianglePath.moveTo(viewWidth - triangleSize, viewHeight - triOffset);
            trianglePath.lineTo(viewWidth - triOffset, viewHeight - triangleSize);
            trianglePath.lineTo(viewWidth - triOffset, viewHeight - triOffset);
            trianglePath.close();
            canvas.drawPath(trianglePath, paint2);
        }
    }

    /**
     * postInvalidate lets this be called off the UI thread.
     */
    public void setShowBlock(boolean showBlock) {
        this.showBlock = showBlock;
        postInvalidate();
    }

    /**
     * This and the size setters below do not invalidate, so the change appears only on the next
     * redraw.
     */
    public void setJustDrawColor(boolean justDrawColor) {
        this.justDrawColor = justDrawColor;
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }
}
