/*
 * A floating panel inside its parent that shows a reference picture and that the user can drag and
 * resize. A touch that starts in the title's drag area moves the panel. A touch that starts in a
 * bottom corner square resizes it. Both are limited by the margins and by the AppState values.
 * Each move or resize stores new bounds in the temp fields, calls layout with them, and then
 * requestChildren places the children by hand to match viewWidth and viewHeight. onLayout puts
 * those stored bounds back when the parent lays the panel out elsewhere. setPicPath switches to
 * picture mode and loads a downscaled bitmap through Glide with a zoom that fits the panel. The
 * close and add buttons report to an OnFinishListener.
 */
package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.vondear.rxtools.RxBarTool;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.paint.utils.NightModeChecker;
import net.evretro.hsjpro.theme.ThemeChangeListener;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.hsjpro.utils.ImageUtils;
import net.evretro.hsjpro.utils.ResourceUtils;

public class ParentPicReferenceView extends RelativeLayout implements View.OnClickListener, ThemeChangeListener
{
    /**
     * Limits for dragging and resizing, set through setMargins. The allowed area runs from
     * marginLeft/marginTop to AppState.brushSize minus marginRight horizontally and
     * AppState.canvasWidth minus marginBottom vertically.
     */
    private int marginLeft = 0;
    private int marginTop = 0;
    private int marginBottom = 0;
    private int marginRight = 0;

    /**
     * Bounds last chosen by a drag or resize, which onLayout re-applies. They are reset to zero by
     * clear and by every click. onLayout restores them only when all four are above zero, so a
     * panel dragged to left 0 is not restored.
     */
    private int tempLeft = 0;
    private int tempTop = 0;
    private int tempRight = 0;
    private int tempBottom = 0;

    private ImageView iv_move_tag;
    /**
     * Side length of the square hit areas at the two bottom corners that start a resize.
     */
    private int radius = DensityUtils.dpToPx(50);
    private String picPath = "";
    /**
     * Only the product of these two values is used: initOptions caps the decoded bitmap at 720 ×
     * 720 = 518400 pixels.
     */
    private int maxWidth = 720;
    private int maxHeight = 720;
    private View dragView;
    private TextView tv_title;
    private ImageView iv_close;
    /**
     * Set to screen coordinates by getRootViewLocation for the corner hit tests. scaleView then
     * overwrites it with getX/getY, which are relative to the parent.
     */
    private int[] rootViewPoint = new int[2];
    /**
     * Gesture modes chosen on ACTION_DOWN and cleared on ACTION_UP. Moving is checked first, so
     * both are never acted on for the same move event.
     */
    private boolean isMoving = false;
    private boolean isScaleing = false;
    /**
     * Raw finger position at ACTION_DOWN. scaleView measures the size change from it.
     */
    private float lastX = 0;
    private float lastY = 0;
    /**
     * Touch offset inside the panel at ACTION_DOWN. layoutView subtracts it so the grabbed point
     * stays under the finger.
     */
    private float lastOffX = 0;
    private float lastOffY = 0;
    /**
     * Current panel size. requestChildren, the drag limits and the stored bounds all read it, and
     * it starts from the dimension resources.
     */
    private int viewWidth = ResourceUtils.getDimensionPixelSize(R.dimen.pic_reference_view_width);
    private int viewHeight = ResourceUtils.getDimensionPixelSize(R.dimen.pic_reference_view_height_min);
    /**
     * Size at the start of a resize, plus the right edge in parent coordinates. That right edge
     * stays fixed while the left corner is dragged and is reset to 0 on ACTION_UP.
     */
    private int lastViewWidth = 0;
    private int lastViewHeight = 0;
    private int lastViewRight = 0;
    /**
     * Area the loaded picture is fitted into. setPicPath derives it from the default panel size.
     */
    private int picWidth;
    private int picHeight;
    private SubsamplingScaleImageView imageView;
    private TextView add_pic;
    /**
     * Set by the corner hit tests. scaleView follows the right-corner branch only when
     * isInRightBottomRect is true, and handles any other resize as the left corner.
     */
    private boolean isInLeftBottomRect = false;
    private boolean isInRightBottomRect = false;

    public ParentPicReferenceView(Context context) {
        super(context);
    }

    public ParentPicReferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParentPicReferenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ParentPicReferenceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private View head_view;
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setBackground(ThemeDrawables.getRoundedBackground(DensityUtils.dpToPx(2.67f),
                ThemeResolver.resolveAttribute(getContext(), R.attr.paint_setting_view_bg_color).data));

        iv_move_tag = findViewById(R.id.iv_move_tag);
        tv_title = findViewById(R.id.tv_title);
        dragView = findViewById(R.id.dragView);
        iv_close = findViewById(R.id.iv_close);
        add_pic = findViewById(R.id.add_pic);
        imageView = findViewById(R.id.imageView);
        myView1 = findViewById(R.id.myView1);
        myView2 = findViewById(R.id.myView2);
        head_view = findViewById(R.id.head_view);
        myView1.setParentView(this);
        myView2.setParentView(this);
        // The add button's background colour depends on whether NightModeChecker reports night
        // mode.
        final int bgColor = ResourceUtils.getColor(!NightModeChecker.getInstance().isNightMode() ?
                R.color._fefefe : R.color.paint_setting_item_color);
        add_pic.setBackground(ThemeDrawables.getRoundedBackground(DensityUtils.dpToPx(2.67f),
                bgColor));
        bindListener();
    }

    private OnFinishListener finishListener;

    /**
     * A null listener is allowed; clicks are then ignored apart from clearing the stored bounds.
     */
    public void setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    private void bindListener() {
        iv_close.setOnClickListener(this);
        add_pic.setOnClickListener(this);
        // With the custom minimum scale type, the image view uses the minimum scale set below.
        // setPicPath replaces both limits once a bitmap loads.
        imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
        imageView.setMinScale(0.5f);
        imageView.setMaxScale(10f);
        // The listener returns the detector's result. When that result is false, the touch still
        // goes on to the image view's own pan and zoom handling.
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }
        });
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        };
        imageView.setOnTouchListener(touchListener);
    }

    @Override
    public void onClick(View view) {
        // Clearing the stored bounds on any click stops onLayout from forcing the last dragged
        // position back.
        tempLeft = 0;
        tempTop = 0;
        tempRight = 0;
        tempBottom = 0;
        switch (view.getId()) {
            case R.id.add_pic:
                if (finishListener != null) {
                    finishListener.onAddPic();
                }
                break;
            case R.id.iv_close:
                if (finishListener != null) {
                    finishListener.onFinish();
                }
                break;
        }
    }

    /**
     * onFinish is sent by the close icon and onAddPic by the add-picture button.
     */
    public interface OnFinishListener {
        void onFinish();
        void onAddPic();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The current left/top are written into the margins, with right and bottom set to 0, so
        // later layout passes of the parent keep the panel where it now is.
        super.onLayout(changed, left, top, right, bottom);
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).setMargins(left, top, 0, 0);
            } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).setMargins(left, top, 0, 0);
            }
        }
        // Re-apply the bounds set by dragging or scaling if the parent laid the view out elsewhere
        if (tempLeft > 0 && tempTop > 0 && tempRight > 0 && tempBottom > 0) {
            if (left != tempLeft || top != tempTop || right != tempRight || bottom != tempBottom) {
                // The layout call sets the frame directly. requestChildren then re-places the
                // children, because super.onLayout arranged them for the parent's bounds.
                layout(tempLeft, tempTop, tempRight, tempBottom);
                requestChildren();
            }
        }
    }

    /**
     * Forgets the stored bounds, so the parent's own layout is no longer overridden.
     */
    public void clear() {
        tempLeft = 0;
        tempTop = 0;
        tempRight = 0;
        tempBottom = 0;
    }

    /**
     * Compares raw screen coordinates with dragView's screen rectangle. For example, dragView at
     * (100,200) sized 300×40 contains a touch at (150,220).
     */
    public boolean inDragRect(MotionEvent ev) {
        final int[] location = new int[2];
        dragView.getLocationOnScreen(location);
        final RectF rectF = new RectF(location[0], location[1], location[0] + dragView.getWidth(),
                location[1] + dragView.getHeight());
        return rectF.contains(ev.getRawX(), ev.getRawY());
    }

    Rect mRect = new Rect();
    /**
     * Fills rootViewPoint with the panel's screen position and takes mRect.right, computed against
     * the parent, as lastViewRight, the anchor for left-corner resizing.
     */
    private void getRootViewLocation() {
        getLocationOnScreen(rootViewPoint);
        DeviceUtils.getHitRectRelativeToWithRect(this, (View) getParent(), mRect);
        lastViewRight = mRect.right;
    }

    /**
     * Tests a radius-sized square at the bottom-left in screen coordinates and remembers the
     * result. For example, radius 150, rootViewPoint (40,300) and height 600 give x 40..190 and y
     * 750..900.
     */
    private boolean inLeftBottomRect(MotionEvent ev) {
        int offY = 0;
        if (isHasNotch()) {
            offY = RxBarTool.getStatusBarHeight(getContext());
        }
        isInLeftBottomRect = new RectF(rootViewPoint[0], rootViewPoint[1] + getHeight() - radius + offY,
                rootViewPoint[0] + radius, rootViewPoint[1] + getHeight() + offY).contains(ev.getRawX(), ev.getRawY());
        return isInLeftBottomRect;
    }

    /**
     * Always false, so the status bar height offsets in the notch branches never apply.
     */
    private boolean isHasNotch() {
        return false;
    }

    /**
     * Same test as the left corner, for the radius-sized square at the panel's bottom-right.
     */
    private boolean inRightBottomRect(MotionEvent ev) {
        int offY = 0;
        if (isHasNotch()) {
            offY = RxBarTool.getStatusBarHeight(getContext());
        }
        isInRightBottomRect = new RectF(rootViewPoint[0] + getWidth() - radius,
                rootViewPoint[1] + getHeight() - radius + offY,
                rootViewPoint[0] + getWidth(),
                rootViewPoint[1] + getHeight() + offY).contains(ev.getRawX(), ev.getRawY());
        return isInRightBottomRect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isMoving) {
                    layoutView(event);
                } else if (isScaleing) {
                    scaleView(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                isMoving = false;
                isScaleing = false;
                isInLeftBottomRect = false;
                isInRightBottomRect = false;
                lastViewRight = 0;
                break;
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (inDragRect(event)) {
                    isMoving = true;
                    lastOffX = event.getX();
                    lastOffY = event.getY();
                    // Returning true here claims the rest of the gesture for dragging.
                    return true;
                }
                getRootViewLocation();
                if (inLeftBottomRect(event) || inRightBottomRect(event)) {
                    isScaleing = true;
                    lastViewWidth = getWidth();
                    lastViewHeight = getHeight();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Computes the new top-left in parent coordinates: the panel's left in the parent plus the
     * touch x inside it, minus the grab offset. For example, mRect.left 100, getX 30 and lastOffX
     * 20 give left 110.
     */
    private void layoutView(MotionEvent event) {
        DeviceUtils.getHitRectRelativeToWithRect(this, (View) getParent(), mRect);
        final float rawX = mRect.left + event.getX();
        final float rawY = mRect.top + event.getY();
        int left = (int) (rawX - lastOffX);
        int top = (int) (rawY - lastOffY);
        getRootViewLocation();
        if (isHasNotch()) {
            top -= RxBarTool.getStatusBarHeight(getContext());
        }
        // When the position breaks all four limits at once, the move is skipped and the reference
        // values are reset to the current touch.
        if (left < marginLeft) {
            if (top < marginTop) {
                if (left + viewWidth > AppState.brushSize - marginRight) {
                    if (top + viewHeight > AppState.canvasWidth - marginBottom) {
                        lastX = rawX;
                        lastY = rawY;
                        lastOffX = event.getX();
                        lastOffY = event.getY();
                        return;
                    }
                }
            }
        }
        // Each axis is clamped to the minimum first and the maximum second, so the maximum wins.
        // For example, brushSize 1000, marginRight 0, viewWidth 300 and left 800 give left 700.
        if (left < marginLeft) {
            left = marginLeft;
        }
        if (left + viewWidth > AppState.brushSize - marginRight) {
            left = AppState.brushSize - marginRight - viewWidth;
        }
        if (top < marginTop) {
            top = marginTop;
        }
        if (top + viewHeight > AppState.canvasWidth - marginBottom) {
            top = AppState.canvasWidth - marginBottom - viewHeight;
        }
        // The stored bounds let onLayout restore this position after later layout passes.
        tempLeft = left;
        tempTop = top;
        tempRight = tempLeft + viewWidth;
        tempBottom = tempTop + viewHeight;
        layout(tempLeft, tempTop, tempRight, tempBottom);
        requestChildren();
    }

    private MyView myView1;
    private MyView myView2;
    /**
     * Places each child's frame directly with setLeft/setTop/setRight/setBottom from viewWidth and
     * viewHeight. The header spans the full width, the image fills the area below the title, the
     * two corner views take 50 dp squares at the bottom corners, and the move tag takes 20 dp at
     * the bottom-right.
     */
    private void requestChildren() {
        head_view.setRight(viewWidth);
        head_view.setBottom(ResourceUtils.getDimensionPixelSize(R.dimen.pic_reference_title_view_height));
        iv_close.setLeft(viewWidth - DensityUtils.dpToPx(20) - DensityUtils.dpToPx(12));
        iv_close.setRight(viewWidth);
        dragView.setLeft(tv_title.getLeft());
        // This reads iv_close.getX(), so the close icon must be placed first. The drag area then
        // ends 20 dp before the close icon.
        dragView.setRight((int) iv_close.getX() - DensityUtils.dpToPx(20));
        imageView.setLeft(0);
        imageView.setTop(ResourceUtils.getDimensionPixelSize(R.dimen.pic_reference_title_view_height));
        imageView.setRight(viewWidth);
        imageView.setBottom(viewHeight);
        final int width = DensityUtils.dpToPx(50);
        final int height = DensityUtils.dpToPx(50);
        myView1.setLeft(0);
        myView1.setTop(viewHeight - height);
        myView1.setRight(width);
        myView1.setBottom(viewHeight);
        myView2.setLeft(viewWidth - width);
        myView2.setTop(viewHeight - height);
        myView2.setRight(viewWidth);
        myView2.setBottom(viewHeight);
        final int tag_w = DensityUtils.dpToPx(20);
        final int tag_h = DensityUtils.dpToPx(20);
        iv_move_tag.setLeft(viewWidth - tag_w);
        iv_move_tag.setTop(viewHeight - tag_h);
        iv_move_tag.setRight(viewWidth);
        iv_move_tag.setBottom(viewHeight);
    }

    /**
     * The new size is the size at ACTION_DOWN plus the finger's movement. For example,
     * lastViewWidth 400, lastX 500 and rawX 560 give width 460. rootViewPoint is reloaded in
     * parent coordinates, so the top-left stays where it is.
     */
    private void scaleView(MotionEvent event) {
        final float rawX = event.getRawX();
        final float rawY = event.getRawY();
        float width = lastViewWidth + rawX - lastX;
        float height = lastViewHeight + rawY - lastY;
        rootViewPoint[1] = (int) getY();
        rootViewPoint[0] = (int) getX();
        int newViewWidth = 0;
        int newViewHeight = 0;
        if (isInRightBottomRect) {
            // The resize is skipped when the size is below the minimum and also past the limit on
            // both axes. Otherwise each axis is raised to the minimum and then cut to the limit,
            // so the limit wins.
            if (width < ResourceUtils.getDimensionPixelSize(R.dimen.pic_reference_view_width)) {
                if (rootViewPoint[0] + width > AppState.brushSize - marginRight) {
                    if (height < ResourceUtils.getDimensionPixelSize(R.dimen.pic_reference_view_height)) {
                        if (rootViewPoint[1] + height > AppState.canvasWidth - marginBottom) {
                            return;
                        }
                    }
                }
            }
            if (width < ResourceUtils.getDimensionPixelSize(R.dimen.pic_reference_view_width)) {
                width = ResourceUtils.getDimensionPixelSize(R.dimen.pic_reference_view_width);
            }
            if (rootViewPoint[0] + width > AppState.brushSize - marginRight) {
                width = AppState.brushSize - marginRight - rootViewPoint[0];
            }
            if (height < ResourceUtils.getDimensionPixelSize(R.dimen.pic_reference_view_height)) {
                height = ResourceUtils.getDimensionPixelSize(R.dimen.pic_reference_view_height);
            }
            if (rootViewPoint[1] + height > AppState.canvasWidth - marginBottom) {
                height = AppState.canvasWidth - marginBottom - rootViewPoint[1];
            }

            // Writing viewWidth and viewHeight here is what makes requestChildren and later drags
            // use the new size.
            newViewWidth = viewWidth = (int) width;
            newViewHeight = viewHeight = (int) height;

            tempLeft = rootViewPoint[0];
            tempTop = rootViewPoint[1];
            tempRight = rootViewPoint[0] + newViewWidth;
            tempBottom = rootViewPoint[1] + newViewHeight;
            if (isHasNotch()) {
                final int notch_h = RxBarTool.getStatusBarHeight(getContext());
                tempTop = tempTop - notch_h;
                tempBottom = tempBottom - notch_h;
            }
            layout(tempLeft, tempTop, tempRight, tempBottom);
            requestChildren();
        } else {
            // Dragging the left-bottom corner keeps the right edge fixed
            width = lastViewWidth - rawX + lastX;
            int left = (int) (lastViewRight - width);
            if (left < marginLeft) {
                if (width < ResourceUtils.getDimensionPixelSize(R.dimen.pic_reference_view_width)) {
                    if (height < ResourceUtils.getDimensionPixelSize(R.dimen.pic_reference_view_height)) {
                        if (rootViewPoint[1] + height > AppState.canvasWidth) {
                            return;
                        }
                    }
                }
            }
            // Each time left or width is clamped, the other is recomputed from lastViewRight, so
            // the right edge does not move.
            if (left < marginLeft) {
                left = marginLeft;
                width = lastViewRight - left;
            }
            if (width < ResourceUtils.getDimensionPixelSize(R.dimen.pic_reference_view_width)) {
                width = ResourceUtils.getDimensionPixelSize(R.dimen.pic_reference_view_width);
                left = (int) (lastViewRight - width);
            }
            if (height < ResourceUtils.getDimensionPixelSize(R.dimen.pic_reference_view_height)) {
                height = ResourceUtils.getDimensionPixelSize(R.dimen.pic_reference_view_height);
            }
            // In this branch height is capped at AppState.canvasWidth minus the top, with no
            // marginBottom.
            if (rootViewPoint[1] + height > AppState.canvasWidth) {
                height = AppState.canvasWidth - rootViewPoint[1];
            }
            newViewWidth = viewWidth = (int) width;
            newViewHeight = viewHeight = (int) height;

            tempLeft = left;
            tempTop = rootViewPoint[1];
            tempRight = tempLeft + newViewWidth;
            tempBottom = rootViewPoint[1] + newViewHeight;
            if (isHasNotch()) {
                final int notch_h = RxBarTool.getStatusBarHeight(getContext());
                tempTop = tempTop - notch_h;
                tempBottom = tempBottom - notch_h;
            }
            layout(tempLeft, tempTop, tempRight, tempBottom);
            requestChildren();
        }
    }

    /**
     * Mode 0 shows the add button and hides the image. Mode 1 shows the image and the move tag and
     * lets the corner views scale. Any other mode only turns corner scaling off.
     */
    public void setStatus(int mode) {
        if (myView1 != null) {
            myView1.setCanScale(mode == 1);
        }
        if (myView2 != null) {
            myView2.setCanScale(mode == 1);
        }
        switch (mode) {
            case 0:
                requestChildren();
                imageView.setVisibility(GONE);
                add_pic.setVisibility(VISIBLE);
                iv_move_tag.setVisibility(GONE);
                break;
            case 1:
                imageView.setVisibility(VISIBLE);
                add_pic.setVisibility(GONE);
                iv_move_tag.setVisibility(VISIBLE);
                break;
        }
    }

    public void setPicPath(String picUrl) {
        picPath = picUrl;
        setStatus(1);
        // The cast needs RelativeLayout.LayoutParams. The panel is reset to the default width and
        // height, and the picture area is that size minus a dimension resource in height.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.width = ResourceUtils.getDimensionPixelSize(R.dimen.pic_reference_view_width);
        layoutParams.height = ResourceUtils.getDimensionPixelSize(R.dimen.pic_reference_view_height);
        viewWidth = layoutParams.width;
        viewHeight = layoutParams.height;
        picWidth = viewWidth;
        picHeight = viewHeight - ResourceUtils.getDimensionPixelSize(R.dimen.item_left_setting_dialog_height);
        try {
            GlideUtil.getContextManager(getContext()).asBitmap().load(picUrl).apply(initOptions(picUrl)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    final int w = resource.getWidth();
                    final int h = resource.getHeight();
                    float scale = 1f;
                    ImageUtils.LongImgType longImgType = ImageUtils.getLongImgType(w, h);
                    if (longImgType == ImageUtils.LongImgType.NONE) {
                        float w_scale = picWidth * 1f / w;
                        float h_scale = picHeight * 1f / h;
                        scale = Math.min(w_scale, h_scale);
                    } else  if (longImgType == ImageUtils.LongImgType.HORIZONTAL) {
                        scale = picWidth * 1f / w;
                        scale = Math.min(scale, 1f);
                    } else {
                        scale = picHeight * 1f / h;
                        scale = Math.min(scale, 1f);
                    }
                    // The fit scale is the minimum zoom and up to ten times it is the maximum. The
                    // initial state uses that scale with centre (0,0).
                    imageView.setMaxScale(10f * scale);
                    imageView.setMinScale(scale);
                    imageView.setImage(ImageSource.bitmap(resource) , new ImageViewState( scale, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
                }
            });
        } catch (GlideUtil.GlideException e) {
            e.printStackTrace();
        }
    }

    /**
     * The memory cache is skipped and the disk cache keeps all versions. When the file size is
     * known, the decode target keeps the aspect ratio and holds at most about 518400 pixels. For
     * example, 2000×1500 scales by sqrt(0.1728) ≈ 0.4157 to 831×623. An unknown or non-positive
     * size leaves no override.
     */
    private RequestOptions initOptions(String picUrl) {
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                ;
        int[] size = ImageUtils.getImageSize(picUrl);
        if (size[0] > 0 && size[1] > 0) {
            int w = size[0];
            int h = size[1];
            if (w * h > maxWidth * maxHeight) {
                float scale = (float) Math.sqrt((maxWidth * maxHeight * 1f) / (w*h));
                w = (int) (w * scale);
                h = (int) (h * scale);
            }
            options.override(w, h);
        }
        return options;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    /**
     * Only sets the stored size. It takes effect at the next drag, resize or requestChildren call.
     */
    public void setWidthAndMinHeight(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * Sets the limits used by layoutView and scaleView. It does not move the panel by itself.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        setBackground(ThemeDrawables.getRoundedBackground(DensityUtils.dpToPx(2.67f),
                ThemeResolver.resolveAttribute(getContext(), R.attr.paint_setting_view_bg_color).data));

        int text_color = ThemeResolver.resolveAttribute(getContext(), R.attr.name_text_color).data;
        tv_title.setTextColor(text_color);

        final int bgColor = ResourceUtils.getColor( uiMode != 1 ?
                R.color._fefefe : R.color.paint_setting_item_color);
        add_pic.setBackground(ThemeDrawables.getRoundedBackground(DensityUtils.dpToPx(2.67f),
                bgColor));
        add_pic.setTextColor(text_color);
        iv_close.setColorFilter(ThemeResolver.resolveAttribute(getContext(), R.attr.paint_setting_item_iv_tint_color).data);
    }
}
