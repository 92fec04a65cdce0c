/*
 * Hosts a 3D navigator preview in a floating panel. In landscape the panel can be dragged by a box
 * at its bottom-left corner and resized from a box at its bottom-right corner, always clamped to
 * the screen less the configured margins. onTouchEvent picks move or resize on ACTION_DOWN. Each
 * ACTION_MOVE then goes to layoutView, which repositions, or to scaleView, which resizes and
 * re-places the children by hand through requestChildren. The applied bounds live in
 * tempLeft/Top/Right/Bottom and the size in viewWidth/viewHeight, shared by moving, resizing,
 * autoMoveIfNeed and onWinSizeChanged. Four text buttons choose a camera position, which is
 * highlighted and passed to the navigator; in portrait the panel stays fixed and its handles are
 * hidden.
 */
package net.evretro.hsjpro.paint.views;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ruffian.library.widget.RRelativeLayout;

import net.evretro.hsjpro.R;
import net.evretro.paintlib.module.D3.D3Camera;
import net.evretro.paintlib.module.D3Module;
import net.evretro.paintlib.views.D3NavigatorView;
import net.evretro.paintlib.views.PaintView;

import device.NotchUtils;

import session.UserSession;
import net.evretro.hsjpro.common.ColorPaletteManager;

import device.OrientationChecker;

import theme.UiModeListener;
import theme.ThemeAttrResolver;

import codec.StringDecoder;

public class PreView3D extends RRelativeLayout implements View.OnClickListener, UiModeListener {
    private PaintView paintView;
    private RRelativeLayout bottomView;
    private View lineView;
    private ImageView dragView;
    private ImageView iv_scale;
    private View bgViews;
    private TextView tv_top, tv_side, tv_front, tv_scenograph, tv_action;
    /**
     * Smallest size a resize may reach; the same dimensions are the starting viewWidth/viewHeight
     * and the size restored by onWinSizeChanged.
     */
    private final int maxOriWidth = ResourceStrings.getDimenPixel(R.dimen.preview_3d_width);
    private final int maxOriHeight = ResourceStrings.getDimenPixel(R.dimen.preview_3d_height);

    /**
     * Distances from each screen edge that the panel may not cross, set by setMargins and read by
     * every clamp in moving, resizing and autoMoveIfNeed.
     */
    private int marginLeft = 0;
    private int marginTop = 0;
    private int marginBottom = 0;
    private int marginRight = 0;

    /**
     * Last bounds passed to layout() by a move or resize; autoMoveIfNeed corrects the panel from
     * these values rather than from the view's current bounds.
     */
    private int tempLeft = 0;
    private int tempTop = 0;
    private int tempRight = 0;
    private int tempBottom = 0;
    /**
     * Size of each corner hit box, and of the two top-corner images placed in requestChildren.
     */
    private final int IvWidth = DensityUtil.dpToPx(35.0F);
    private final int IvHeight = DensityUtil.dpToPx(30.0F);
    /**
     * Set on ACTION_DOWN and cleared on UP or CANCEL; the down handler returns as soon as it sets
     * one, so at most one is true.
     */
    private boolean isMoving = false;
    private boolean isScaleing = false;
    /**
     * lastX/lastY are the raw pointer position at gesture start; lastOffX/lastOffY are the touch
     * point inside the view, so a move keeps the grabbed point under the finger.
     */
    private float lastX = 0, lastY = 0;
    private float lastOffX = 0, lastOffY = 0;
    /**
     * Screen position from getLocationOnScreen, compared with raw event coordinates in the hit
     * tests; scaleView overwrites it with getX/getY.
     */
    private int rootViewPoint[] = new int[2];
    /**
     * lastViewWidth/lastViewHeight are the size when a resize starts; viewWidth/viewHeight are the
     * size currently applied.
     */
    private int lastViewWidth = 0, lastViewHeight = 0, viewWidth = ResourceStrings.getDimenPixel(R.dimen.preview_3d_width), viewHeight = ResourceStrings.getDimenPixel(R.dimen.preview_3d_height);
    private D3NavigatorView d3NavigatorView;
    public Rect mRect = new Rect();
    private D3Camera.CameraPos cameraPos = D3Camera.CameraPos.Unknown;
    /**
     * Starts at 1, so the first move sets the params one pixel larger than viewWidth/viewHeight
     * and the next one pixel smaller.
     */
    private int offX = 1;


    public PreView3D(Context context) {
        super(context);
        init();
    }

    public PreView3D(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreView3D(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Children are not looked up here because they do not exist until inflation ends;
     * onFinishInflate does that work.
     */
    public void init() {
    }

    /**
     * Only the four camera buttons get this listener; tv_action is a label set by
     * onNavigatorChanged.
     */
    private void bindListener() {
        tv_top.setOnClickListener(this);
        tv_side.setOnClickListener(this);
        tv_front.setOnClickListener(this);
        tv_scenograph.setOnClickListener(this);
    }

    /**
     * Refreshes both frames of reference: rootViewPoint in screen coordinates and mRect relative
     * to the parent.
     */
    private void getRootViewLocation() {
        getLocationOnScreen(rootViewPoint);
        OrientationChecker.getRelativeRect(this, (View) getParent(), mRect);
    }

    /**
     * Resize box: IvWidth by IvHeight at the bottom-right corner in screen coordinates. With a
     * density of 2 and the view at (100,200) sized 400x300, it spans x 430..500 and y 440..500.
     */
    private boolean inRightBottomRect(MotionEvent event) {
        int notchHeight = 0;
        if (isHasNotch()) {
            notchHeight = NotchUtils.getNotchHeight(getContext());
        }
        RectF inRect = new RectF(rootViewPoint[0] + getWidth() - IvWidth, rootViewPoint[1] + getHeight() - IvHeight + notchHeight,
                rootViewPoint[0] + getWidth(), rootViewPoint[1] + getHeight() + notchHeight);
        return inRect.contains(event.getRawX(), event.getRawY());
    }

    private boolean isHasNotch() {
        return false;
    }

    /**
     * Landscape collapses the divider to zero height. Portrait hides both handles, removes the
     * navigator's margins, squares the corners and sets the bottom bar to -1, which is opaque
     * white as an ARGB int.
     */
    private void initView() {
        bottomView = findViewById(R.id.bottomView);
        bgViews = findViewById(R.id.bg_views);
        dragView = (ImageView) findViewById(R.id.dragView);
        iv_scale = (ImageView) findViewById(R.id.iv_scale);
        tv_top = (TextView) findViewById(R.id.tv_top);
        tv_side = (TextView) findViewById(R.id.tv_side);
        tv_front = (TextView) findViewById(R.id.tv_front);
        tv_scenograph = (TextView) findViewById(R.id.tv_scenograph);
        tv_action = findViewById(R.id.tv_action);

        d3NavigatorView = findViewById(R.id.d3navigator);

        lineView = findViewById(R.id.lineView);
        if (OrientationChecker.isLandscape()) {
            lineView.getLayoutParams().height = 0;
        } else {
            dragView.setVisibility(INVISIBLE);
            iv_scale.setVisibility(INVISIBLE);
            MarginLayoutParams layoutParams = (MarginLayoutParams) d3NavigatorView.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            bottomView.getHelper().setBackgroundColorNormal(-1);
            bottomView.getHelper().setCornerRadius(0.0F);

            getHelper().setCornerRadius(0.0F);
            lineView.setVisibility(VISIBLE);
        }
    }


    /**
     * The new left/top is the touch point in parent coordinates minus the offset recorded at down.
     * For example, mRect.left 100 plus getX 30 gives x 130; with lastOffX 20, downX is 110.
     */
    private void layoutView(MotionEvent event) {
        OrientationChecker.getRelativeRect(this, (View) getParent(), mRect);
        float x = mRect.left + event.getX();
        float y = mRect.top + event.getY();
        int downX = (int) (x - lastOffX);
        int downY = (int) (y - lastOffY);

        getRootViewLocation();

        if (isHasNotch()) {
            downY -= NotchUtils.getNotchHeight(getContext());
        }

        // When the view is larger than the margin box in both directions no position fits, so the
        // move is skipped and the reference points are taken again from this event.
        if (downX < marginLeft && downY < marginTop && downX + viewWidth >
                UserSession.screenWidth - marginRight && downY + viewHeight > UserSession.screenHeight - marginBottom) {
            lastX = x;
            lastY = y;
            lastOffX = event.getX();
            lastOffY = event.getY();
            return;
        }


        // The right and bottom clamps run after the left and top ones, so the right and bottom
        // limits win when the view is too big. Example: screenWidth 1080, marginRight 20,
        // viewWidth 400 and downX 900 give downX 660.
        if (downX < marginLeft) {
            downX = marginLeft;
        }
        if (downX + viewWidth > UserSession.screenWidth - marginRight) {
            downX = UserSession.screenWidth - marginRight - viewWidth;
        }
        if (downY < marginTop) {
            downY = marginTop;
        }
        if (downY + viewHeight > UserSession.screenHeight - marginBottom) {
            downY = UserSession.screenHeight - marginBottom - viewHeight;
        }
        tempLeft = downX;
        tempTop = downY;

        tempRight = downX + viewWidth;
        tempBottom = downY + viewHeight;

        // layout() moves the view for this frame, and the margins written into the params keep
        // that position through the next layout pass.
        layout(tempLeft, tempTop, tempRight, tempBottom);
        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        layoutParams.leftMargin = tempLeft;
        layoutParams.topMargin = tempTop;
        // size alternates by one pixel between moves
        layoutParams.width = viewWidth + offX;
        layoutParams.height = viewHeight + offX;
        offX = -offX;
    }

    /**
     * Places children with explicit setLeft/Top/Right/Bottom for the current viewWidth/viewHeight.
     * A visible divider takes the bottom 8dp; a hidden one gets zero height at the bottom edge.
     */
    private void requestChildren() {
        if (lineView.getVisibility() == VISIBLE) {
            lineView.setLeft(0);
            lineView.setTop(viewHeight - DensityUtil.dpToPx(8.0F));
            lineView.setRight(viewWidth);
            lineView.setBottom(viewHeight);
        } else {
            lineView.setLeft(0);
            lineView.setTop(viewHeight);
            lineView.setRight(viewWidth);
            lineView.setBottom(viewHeight);
        }
        bottomView.setLeft(0);
        // The bottom bar is IvHeight tall and sits just above the divider; it reads
        // lineView.getHeight() after the divider bounds above are set, so this order matters.
        bottomView.setTop(viewHeight - IvHeight - lineView.getHeight());
        bottomView.setRight(viewWidth);
        bottomView.setBottom(viewHeight - lineView.getHeight());

        // The background strip spans the top between the two corner images, and each image takes
        // an IvWidth by IvHeight corner.
        bgViews.setLeft(IvWidth);
        bgViews.setTop(0);
        bgViews.setRight(viewWidth - IvWidth);
        bgViews.setBottom(IvHeight);

        dragView.setLeft(0);
        dragView.setTop(0);
        dragView.setRight(IvWidth);
        dragView.setBottom(IvHeight);

        iv_scale.setLeft(viewWidth - IvWidth);
        iv_scale.setTop(0);
        iv_scale.setRight(viewWidth);
        iv_scale.setBottom(IvHeight);

        // Only the right and top edges of tv_action are set here.
        tv_action.setRight(DensityUtil.dpToPx(14.0F));
        tv_action.setTop(DensityUtil.dpToPx(14.0F));

        requestLayout();
    }

    /**
     * The new size is the size at down plus the raw pointer travel since down. For example,
     * 400x300 with a drag of +50,-20 becomes 450x280 before clamping.
     */
    private void scaleView(MotionEvent event) {
        float width = lastViewWidth + event.getRawX() - lastX;
        float height = lastViewHeight + event.getRawY() - lastY;
        rootViewPoint[1] = (int) getY();
        rootViewPoint[0] = (int) getX();

        // When the size is below the minimum and also past the margin box in both dimensions, no
        // size fits and the event is ignored.
        if (width < maxOriWidth && rootViewPoint[0] + width > UserSession.screenWidth - marginRight && height < maxOriHeight && rootViewPoint[1] + height > UserSession.screenHeight - marginBottom) {
            return;
        }

        // The minimum is applied first and the screen limit second, so a panel near the edge can
        // end up smaller than maxOriWidth.
        if (width < maxOriWidth) {
            width = maxOriWidth;
        }
        if (rootViewPoint[0] + width > UserSession.screenWidth - marginRight) {
            width = UserSession.screenWidth - marginRight - rootViewPoint[0];
        }


        if (height < maxOriHeight) {
            height = maxOriHeight;
        }
        if (rootViewPoint[1] + height > UserSession.screenHeight - marginBottom) {
            height = UserSession.screenHeight - marginBottom - rootViewPoint[1];
        }

        // The left/top position is kept; only the right and bottom edges follow the pointer.
        viewWidth = (int) width;
        viewHeight = (int) height;

        tempLeft = rootViewPoint[0];
        tempTop = rootViewPoint[1];

        tempRight = rootViewPoint[0] + viewWidth;
        tempBottom = rootViewPoint[1] + viewHeight;
        if (isHasNotch()) {
            tempTop -= NotchUtils.getNotchHeight(getContext());
            tempBottom -= NotchUtils.getNotchHeight(getContext());
        }

        layout(tempLeft, tempTop, tempRight, tempBottom);

        // The params are updated so the new size survives the next layout pass, then the children
        // are re-placed for it.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = tempRight - tempLeft;
        layoutParams.height = tempBottom - tempTop;
        requestChildren();
    }

    /**
     * Uses the stored temp bounds, so it corrects the last position set by a move or resize. The
     * top check runs before the bottom check, so a panel taller than the space ends aligned to the
     * bottom limit.
     */
    public void autoMoveIfNeed() {
        if (tempTop < marginTop) {
            tempTop = marginTop;
            tempBottom = tempTop + viewHeight;
            layout(getLeft(), tempTop, getRight(), tempBottom);
        }

        // As in the other clamps, the bottom limit is the screen bottom less marginBottom.
        if (tempBottom > UserSession.screenHeight - marginBottom) {
            tempBottom = UserSession.screenHeight - marginBottom;
            tempTop = tempBottom - viewHeight;
            layout(getLeft(), tempTop, getRight(), tempBottom);
        }


        // Only the side the hand is on is clamped horizontally. The vertical adjustments above
        // are also carried into these layout calls.
        if (ColorPaletteManager.getInstance().isLeftHanded()) {
            if (tempLeft < marginLeft) {
                tempLeft = marginLeft;
                tempRight = tempLeft + viewWidth;
                layout(tempLeft, tempTop, tempRight, tempBottom);
            }
        } else {
            if (tempRight > UserSession.screenWidth - marginRight) {
                tempRight = UserSession.screenWidth - marginRight;
                tempLeft = tempRight - viewWidth;
                layout(tempLeft, tempTop, tempRight, tempBottom);
            }
        }

    }


    /**
     * Only stores the values; autoMoveIfNeed or onWinSizeChanged applies them to the current
     * position.
     */
    public void setMargins(int marginLeft, int marginTop, int marginRight, int marginBottom) {
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
    }


    /**
     * Both values are stored as given, with no clamp; they take effect on the next move, resize or
     * requestChildren.
     */
    public void setWidthAndMinHeight(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    /**
     * Drag box: IvWidth by IvHeight at the bottom-left corner in screen coordinates. It reads
     * rootViewPoint, so getRootViewLocation must run first, as onTouchEvent does.
     */
    public boolean inDragRect(MotionEvent event) {
        int notchHeight = 0;
        if (isHasNotch()) {
            notchHeight = NotchUtils.getNotchHeight(getContext());
        }
        RectF inRect = new RectF(rootViewPoint[0], rootViewPoint[1] + getHeight() - IvHeight + notchHeight,
                rootViewPoint[0] + IvWidth, rootViewPoint[1] + getHeight() + notchHeight);
        return inRect.contains(event.getRawX(), event.getRawY());
    }

    /**
     * Starts at the top view, highlights its button, binds the navigator to the paint view's 3D
     * module and asks for a first render. Only the navigator's visibility is set here.
     */
    public void show(PaintView paintView) {
        this.paintView = paintView;
        cameraPos = D3Camera.CameraPos.TopOfWorld;
        setViewStatus();

        d3NavigatorView.init(paintView.get3DModule());
        d3NavigatorView.requestRender();
        d3NavigatorView.setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
        d3NavigatorView.setVisibility(GONE);
    }


    /**
     * Passes 0 as the value, which only the rotation labels show.
     */
    public void onNavigatorChanged(D3Module.EditType editType) {
        onNavigatorChanged(editType, 0);
    }

    /**
     * The three move types show a fixed label, and the two rotation types append sourceValue and a
     * decoded suffix. Any other type leaves text null, which hides the label.
     */
    public void onNavigatorChanged(D3Module.EditType editType, int sourceValue) {
        String text = null;
        if (editType == D3Module.EditType.MoveLR) {
            text = ResourceStrings.getString(R.string.move_lr);
        } else if (editType == D3Module.EditType.MoveUD) {
            text = ResourceStrings.getString(R.string.move_ud);
        } else if (editType == D3Module.EditType.MoveFB) {
            text = ResourceStrings.getString(R.string.move_fb);
        } else if (editType == D3Module.EditType.RotateAroundX) {
            text = ResourceStrings.getString(R.string.rotate_ud) + sourceValue + StringDecoder.decode("qsM=");
        } else if (editType == D3Module.EditType.RotateAroundY) {
            text = ResourceStrings.getString(R.string.rotate_lr) + sourceValue + StringDecoder.decode("qsM=");
        }
        if (!TextUtils.isEmpty(text)) {
            tv_action.setText(text);
            tv_action.setVisibility(VISIBLE);
        } else {
            tv_action.setVisibility(GONE);
        }
    }

    /**
     * Updates the highlight for the chosen position. The navigator receives cameraPos after every
     * click, unchanged if the id matches no case.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_top:
                cameraPos = D3Camera.CameraPos.TopOfWorld;
                setViewStatus();
                break;
            case R.id.tv_side:
                cameraPos = D3Camera.CameraPos.RightOfWorld;
                setViewStatus();
                break;
            case R.id.tv_front:
                cameraPos = D3Camera.CameraPos.FrontOfWorld;
                setViewStatus();
                break;
            case R.id.tv_scenograph:
                cameraPos = D3Camera.CameraPos.PerpectiveWorld;
                setViewStatus();
                break;
        }
        d3NavigatorView.setPreviewCameraPos(cameraPos);
    }

    /**
     * The button for cameraPos gets the accent color and the rest get the plain color. The side
     * button lights for both left and right positions, and portrait takes its plain color from a
     * fixed resource.
     */
    private void setViewStatus() {
        TypedValue settingViewTextColor = ThemeAttrResolver.resolveAttr(getContext(), R.attr.paint_setting_item_text_color);
        int textColor = settingViewTextColor.data;

        if (!OrientationChecker.isLandscape()) {
            textColor = ResourceStrings.getColor(R.color.name_text_color);
        }
        int accentColor = ThemeAttrResolver.resolveAttr(getContext(), R.attr.colorAccent).data;
        tv_top.setTextColor(cameraPos == D3Camera.CameraPos.TopOfWorld ? accentColor : textColor);
        tv_side.setTextColor(cameraPos == D3Camera.CameraPos.LeftOfWorld || cameraPos == D3Camera.CameraPos.RightOfWorld ? accentColor : textColor);
        tv_front.setTextColor(cameraPos == D3Camera.CameraPos.FrontOfWorld ? accentColor : textColor);
        tv_scenograph.setTextColor(cameraPos == D3Camera.CameraPos.PerpectiveWorld ? accentColor : textColor);
    }

    /**
     * Child lookups and listener binding happen here because the children exist only after
     * inflation; until then the view fields are null.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        bindListener();
    }


    /**
     * Portrait consumes every touch so nothing moves. A down on a handle returns true to receive
     * the later move events; any other down falls through to the superclass.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!OrientationChecker.isLandscape()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                // The location is refreshed first, so the drag box uses the current screen
                // position.
                getRootViewLocation();
                if (inDragRect(event)) {
                    isMoving = true;
                    lastOffX = event.getX();
                    lastOffY = event.getY();
                    return true;
                } else {
                    // The location is refreshed again before the resize test, which reads the same
                    // rootViewPoint.
                    getRootViewLocation();
                    if (inRightBottomRect(event)) {
                        isScaleing = true;
                        lastViewWidth = getWidth();
                        lastViewHeight = getHeight();
                        return true;
                    }
                }
                break;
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
                break;
            case MotionEvent.ACTION_CANCEL:
                isMoving = false;
                isScaleing = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The navigator is null until inflation ends, so a render request before then does nothing.
     */
    public void requestRender() {
        if (d3NavigatorView != null) {
            d3NavigatorView.requestRender();
        }
    }

    /**
     * Recolors only in landscape. All four buttons get the plain text color, so the camera
     * highlight is lost until setViewStatus runs again.
     */
    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        if (OrientationChecker.isLandscape()) {
            TypedValue bgColor = ThemeAttrResolver.resolveAttr(getContext(), R.attr.paint_setting_view_bg_color);
            getHelper().setBackgroundColorNormal(bgColor.data);
            bottomView.getHelper().setBackgroundColorNormal(bgColor.data);

            TypedValue tint = ThemeAttrResolver.resolveAttr(getContext(), R.attr.paint_setting_item_iv_tint_color);
            ThemeAttrResolver.applyTint(dragView, tint.data);

            ThemeAttrResolver.applyTint(iv_scale, tint.data);

            TypedValue settingViewTextColor = ThemeAttrResolver.resolveAttr(getContext(), R.attr.paint_setting_item_text_color);
            int textColor = settingViewTextColor.data;
            tv_top.setTextColor(textColor);
            tv_side.setTextColor(textColor);
            tv_front.setTextColor(textColor);
            tv_scenograph.setTextColor(textColor);
        }
    }

    /**
     * Resets to the minimum size at the top-left corner of the margin box, both through the params
     * and through an immediate layout, then re-places the children for that size.
     */
    public void onWinSizeChanged() {
        setWidthAndMinHeight(maxOriWidth, maxOriHeight);
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        setLayoutParams(layoutParams);
        layout(marginLeft,marginTop,marginLeft + viewWidth,marginTop + viewHeight);
        requestChildren();
    }
}
