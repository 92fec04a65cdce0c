/*
 * Holds the settings for a symmetry guide on the canvas and draws it with OpenGL: the mirror type,
 * the section count and the center, kept in a MirrorInfo builder. It also lets the user drag the
 * guide's handles and works out which screen areas a stroke's mirrored copies touch. draw places
 * the center on its first call, builds per-line data for the guide shader and places the rotate
 * handle; buildHandleGeometry then fills the four direct float buffers read by the handle shader.
 * Touches go through onTouchDown (pick a handle), onTouchMove (move the center or rotate once past
 * touchSlop) and onTouchUp (clear the selection). Types 0 (none), 1 and 2 (one axis), 3 (both
 * axes) and 4 (rotational sections) pick each branch, and enabled and locked gate both drawing and
 * touch.
 */
package net.evretro.hsjpro.paint.mirror;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLES20;

import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.paint.GlFrameBuffer;
import net.evretro.hsjpro.paint.shader.OffsetShaderProgram;
import net.evretro.hsjpro.paint.deformation.deformationType.ImgDeformation;
import net.evretro.hsjpro.paint.deformation.geometry.PointDef;
import net.evretro.hsjpro.paint.manager.ResourceManager;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.hsjpro.paint.shader.TextureShaderProgram;
import net.evretro.hsjpro.paint.utils.CanvasGlHelper;

/**
 * 镜像
 */

public class MirrorTool {
    private final static int SELECTED_NONE = -1;
    /**
     * One full turn in radians, split evenly by the section count in type 4.
     */
    private static final double TIANTAN_HUDU = Math.PI * 2;
    /**
     * Two triangles per handle quad, so the constructor sizes the buffers for 2 handles × 2 × 3 =
     * 12 vertices.
     */
    private static final int HANDLE_COUNT = 2;
    private static final int INDEX_CENTER = 0;
    private static final int INDEX_ROTATE = 1;
    /**
     * The three per-line arrays hold PLANE_LIMIT * 2 = 8 entries, which bounds how many lines draw
     * can write.
     */
    private static final int PLANE_LIMIT = 4;
    /**
     * Seven reusable rects; getDirtyRects writes copy i (section i + 1) into index i, so up to 8
     * sections fit.
     */
    private final ArrayList<Rect> sectionRects = new ArrayList<>();
    /**
     * Holds only unionRect, so returning this list reports the single merged area.
     */
    private final ArrayList<Rect> dirtyRects;
    private final Rect unionRect;
    private final DrawModel.MirrorInfo.Builder mirrorInfo; //镜像信息  全屏->镜像扇区范围
    private final ArrayList<PointDef> handlePoints;//控制点集合
    private final FloatBuffer texCoordBuffer;//纹理坐标
    private final FloatBuffer vertexBuffer;//顶点坐标
    private final FloatBuffer sectionIdBuffer;
    private final FloatBuffer typeBuffer;
    private final float[] texCoords;
    private final ArrayList<ImgDeformation.PtIconType> handleTypes;
    private final float touchSlop;
    private final float[] sectionTangents = new float[PLANE_LIMIT * 2];
    private final float[] sectionIntercepts = new float[PLANE_LIMIT * 2];
    private final float[] sectionAngles = new float[PLANE_LIMIT * 2];
    /**
     * Output of computeMirroredPoint; callers must read it before the next call overwrites it.
     */
    float[] scratchPoint = new float[2];
    private GlFrameBuffer canvasHandle;//画正方体控制框和圆圈的图片
    private GlFrameBuffer rotateHandle;//画正方体控制框和圆圈的图片
    private float handleRadius; //控制点半径
    /**
     * Set by findNearestPoint to the hit handle's index and passed to the handle shader to mark
     * the dragged handle.
     */
    private int selectedIndex = SELECTED_NONE;
    private PointDef selectedPoint; //当前拖动点
    private float lastTouchX;
    private float lastTouchY;
    /**
     * -1 means not yet sized; draw then sets it to a third of the shorter content side, and rotate
     * drags change it.
     */
    private float touchRadius = -1;
    /**
     * Written by findNearestPoint for every handle it tests, so it keeps the offset of the last
     * handle tested.
     */
    private float touchDeltaX; //控制点和触摸点x方向的偏移
    private float touchDeltaY;
    private boolean moved = false;
    private boolean centerInitialized = false;
    private MirrorListener listener;
    /**
     * Degrees. It starts at 90 so getRotation first reports 0; rotate drags subtract from it.
     */
    private float rotationAngle = 90;
    // 屏幕大小 变形的时候用于判断大小屏幕切换
    private float cachedWidth, cachedHeight;
    private boolean enabled = false;
    private boolean locked = false;
    /**
     * A fifth of the shorter content side, set by draw; the rotate handle's distance never drops
     * below it.
     */
    private float innerRadius;

    /**
     * Defaults are type 2, six sections and full-section mode (startPtSection false).
     */
    public MirrorTool() {
        for (int i = 0; i < 7; i++) {
            sectionRects.add(new Rect());
        }

        dirtyRects = new ArrayList<Rect>();
        unionRect = new Rect();
        // The list holds the same instance as unionRect, so later changes to unionRect show
        // through it.
        dirtyRects.add(unionRect);

        mirrorInfo = DrawModel.MirrorInfo.newBuilder();
        mirrorInfo.setMirrorType(2);
        mirrorInfo.setSectionCount(6);
        mirrorInfo.setStartPtSection(false);

        handlePoints = new ArrayList<>();
        handlePoints.add(new PointDef());
        handlePoints.add(new PointDef());

        //OpenGl框架中的定制（顶点）点类型有四种。 GL_TRIANGLES ：每三个点之间绘制三角形，之间不连线。 GL_TRIANGLE_FAN ：以V0V1V2,V0V2V3,V0V3V4，……的形式绘制三角形。 GL_TRIANGLE_STRIP：顺序在每三个顶点之间均绘制三角形。这个方法可以保证从相同的方向上所有三角形均被绘制。以V0V1V2,V1V2V3,V2V3V4……的形式绘制三角形。
        //因为openGL ES 2.0的屏幕坐标的原点在左下角，所以绘制时候我们要把整张图想象成镜像，然后逆时针绘制
        int handleVertexCount = handlePoints.size() * HANDLE_COUNT * 3; /*每个控制点画一个控制框，由两个三角形组成，每个三角形三个点。*/
        // 12 vertices × 2 floats × 4 bytes for the texture coordinates.
        texCoordBuffer = ByteBuffer.allocateDirect(
                handleVertexCount * 2 * 4)

                .order(ByteOrder.nativeOrder())/*设置字节顺序 用于底层 决定高位在前，还是低位在前*/

                .asFloatBuffer();/*转换成 浮点型的缓冲区*/

        // 12 vertices × 3 floats (x, y, z) × 4 bytes.
        vertexBuffer = ByteBuffer.allocateDirect(
                handleVertexCount * 3 * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        // One float per vertex carrying the handle index; typeBuffer below carries the icon type
        // ordinal the same way.
        sectionIdBuffer = ByteBuffer.allocateDirect(
                handleVertexCount * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        typeBuffer = ByteBuffer.allocateDirect(
                handleVertexCount * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        /* 设置指针到 缓存区 的开始点  控制点矩阵  */
        texCoordBuffer.position(0);
        vertexBuffer.position(0);
        sectionIdBuffer.position(0);
        typeBuffer.position(0);

        // Six uv pairs in the same order buildHandleGeometry emits corners: v0 v1 v2, then v2 v1
        // v3.
        texCoords = new float[]{
                /* x, y*/
                0f, 0f, /*左上*/
                0f, 1f, /*左下*/
                1f, 0f, /*右上*/
                1f, 0f, /*右上*/
                0f, 1f, /*左下*/
                1f, 1f, /*右下*/
        };

        handleTypes = new ArrayList<>();
        handleTypes.add(ImgDeformation.PtIconType.CENTER);
        handleTypes.add(ImgDeformation.PtIconType.ROTATE);
        // Minimum finger travel before the first drag step counts.
        touchSlop = DensityUtil.dp2px(2.0F);
    }

    /**
     * Needs at least one value; it starts from the first one.
     */
    private double min(double... vals) {
        double minVal = vals[0];
        for (double val : vals)
            if (val < minVal)
                minVal = val;

        return minVal;
    }

    /**
     * Maps a point to its copy for mirror type index and section part (1 to count - 1). Type 3:
     * part 1 flips x, part 2 flips y, part 3 flips both; e.g. center (100,100) and point (130,90)
     * give (70,90), (130,110) and (70,110). Type 4 rotates about the center by part × 2π /
     * sectionCount, e.g. 120° for part 2 of 6.
     */
    private void computeMirroredPoint(int index, int part, float px, float py, float center_x, float center_y, DrawModel.MirrorInfo.Builder info) {
        float pCenterX = px - center_x;
        float pCenterY = py - center_y;
        float r = (float) Math.sqrt(pCenterX * pCenterX + pCenterY * pCenterY);
        double angle = Math.acos(pCenterX / r); // rad
        // acos only returns 0..π, so the sign of the y offset selects the lower or upper half,
        // giving the full signed angle.
        angle = (float) (angle * (pCenterY > 0 ? 1 : -1));

        float x, y;
        if (index == 1) { // 水平镜像
            x = px;
            y = center_y * 2 - py;
        } else if (index == 2) { // 垂直镜像
            x = center_x * 2 - px;
            y = py;
        } else if (index == 3) {
            if (part == 2) {
                x = px;
                y = center_y * 2 - py;
            } else if (part == 3) {
                x = center_x * 2 - px;
                y = center_y * 2 - py;
            } else {
                x = center_x * 2 - px;
                y = py;
            }
        } else if (index == 4) {

            double sectionAngle = TIANTAN_HUDU / info.getSectionCount() * part;
            angle += sectionAngle;
            x = (float) (r * Math.cos(angle) + center_x);
            y = (float) (r * Math.sin(angle) + center_y);
        } else { // 无镜像 index 0
            x = px;
            y = py;
        }

        scratchPoint[0] = x;
        scratchPoint[1] = y;
    }

    /**
     * 构建控制点的顶点、纹理与类型数据
     */
    private void buildHandleGeometry() {
        vertexBuffer.position(0);
        texCoordBuffer.position(0);
        sectionIdBuffer.position(0);
        typeBuffer.position(0);

        for (int i = 0; i < handlePoints.size(); i++) {
            PointF p = handlePoints.get(i);

            float[] center = mapToScreen(mirrorInfo.getCenterX(), mirrorInfo.getCenterY());
            float centerX = center[0];
            float centerY = center[1];
            float[] point = mapToScreen(p.x, p.y);
            float pointX = point[0];
            float pointY = point[1];
            double angle = Math.atan2(pointY - centerY, pointX - centerX);

            ImgDeformation.PtIconType type = handleTypes.get(i);
            // Only these icon types get an extra 45° turn; the constructor fills handleTypes with
            // CENTER and ROTATE.
            if (type == ImgDeformation.PtIconType.CORNER
                    || type == ImgDeformation.PtIconType.DIAGONAL
                    || type == ImgDeformation.PtIconType.SLANTED)
                angle -= Math.PI / 4;

            float sin = (float) Math.sin(angle);
            float cos = (float) Math.cos(angle);

            float[] mScreenMapping = AppState.getPaintHelper().mapCanvasToScreen(p.x, p.y);
            float mx = mScreenMapping[0];
            float my = mScreenMapping[1];
            float ax = mx + handleRadius;
            float ay = my + handleRadius;
            float bx = mx - handleRadius;
            float by = my - handleRadius;
            // cax and cay equal +handleRadius and cbx and cby equal -handleRadius, so the corners
            // are (±r, ±r) rotated about (mx, my). With angle 0, r = 20 and the handle at
            // (100,100): v0 = (80,80), v1 = (80,120), v2 = (120,80), v3 = (120,120).
            float cax = ax - mx, cbx = bx - mx; //控制点半径对于控制点的偏移
            float cay = ay - my, cby = by - my;

            float v0x, v0y, v1x, v1y, v2x, v2y, v3x, v3y;

            /*控制框四个点**/
            //左上角
            v0x = cbx * cos - cby * sin + mx;
            v0y = cbx * sin + cby * cos + my;

            //左下角
            v1x = cbx * cos - cay * sin + mx;
            v1y = cbx * sin + cay * cos + my;

            //右上角
            v2x = cax * cos - cby * sin + mx;
            v2y = cax * sin + cby * cos + my;

            //右下角
            v3x = cax * cos - cay * sin + mx;
            v3y = cax * sin + cay * cos + my;

            // Two triangles, v0 v1 v2 and v2 v1 v3, cover the quad; z stays 0.
            vertexBuffer.put(v0x);
            vertexBuffer.put(v0y);
            vertexBuffer.put(0);

            vertexBuffer.put(v1x);
            vertexBuffer.put(v1y);
            vertexBuffer.put(0);

            vertexBuffer.put(v2x);
            vertexBuffer.put(v2y);
            vertexBuffer.put(0);

            vertexBuffer.put(v2x);
            vertexBuffer.put(v2y);
            vertexBuffer.put(0);

            vertexBuffer.put(v1x);
            vertexBuffer.put(v1y);
            vertexBuffer.put(0);

            vertexBuffer.put(v3x);
            vertexBuffer.put(v3y);
            vertexBuffer.put(0);

            /*纹理*/
            texCoordBuffer.put(texCoords);

            // All six vertices of handle i get the same index and icon type, so the shader can
            // treat each quad as a whole.
            for (int j = 0; j < HANDLE_COUNT*3; j++) {
                sectionIdBuffer.put(i);
                typeBuffer.put(handleTypes.get(i).ordinal());
            }
        }
    }

    /**
     * 是否点击了控制点
     */
    private PointDef findNearestPoint(float x, float y, float innerRadius) {
        // The hit radius is 2.5 × the value passed in. Because the test uses <=, a later handle at
        // an equal distance wins; returns null if no handle is close enough.
        float nearest = innerRadius * 2.5f;

        PointDef nearestPoint = null;
        int array_lenth = 1;

        // Only the center handle (index 0) can be hit unless the type is 4, since the rotate
        // handle is drawn only then.
        if (mirrorInfo.getMirrorType() == 4) {
            array_lenth = handlePoints.size();
        }

        for (int i = 0; i < array_lenth; i++) {

            PointDef p = handlePoints.get(i);
            float[] pcanvas = AppState.getPaintHelper().mapCanvasToScreen(p.x, p.y);
            touchDeltaX = x - pcanvas[0];
            touchDeltaY = y - pcanvas[1];


            float distance = (float) Math.sqrt(Math.pow(touchDeltaX, 2) + Math.pow(touchDeltaY, 2));

            if (distance <= nearest) {
                selectedIndex = i;
                nearestPoint = p;
                nearest = distance;
            }
        }

        return nearestPoint;
    }

    /**
     * Needs at least one value; it starts from the first one.
     */
    private double max(double... vals) {
        double maxVal = vals[0];
        for (double val : vals)
            if (val > maxVal)
                maxVal = val;

        return maxVal;
    }

    /**
     * 移动镜像点或旋转
     */
    private void moveMirror(float x, float y, float dx, float dy) {
        if (selectedIndex == INDEX_CENTER) {
            float[] center = AppState.getPaintHelper().mapCanvasToScreen(mirrorInfo.getCenterX(), mirrorInfo.getCenterY());
            float cx = center[0] + dx;
            float cy = center[1] + dy;
            center = AppState.getPaintHelper().mapScreenToCanvas(cx, cy);
            mirrorInfo.setCenterX(center[0]);//中心坐标变化
            mirrorInfo.setCenterY(center[1]);//中心坐标变化
        }
        // 旋转圆圈
        else if (mirrorInfo.getMirrorType() == 4) {
            //坐标变换
            float[] center = mapToScreen(mirrorInfo.getCenterX(), mirrorInfo.getCenterY());
            float cx = center[0];
            float cy = center[1];


            float x0 = lastTouchX - cx;
            float y0 = lastTouchY - cy;

            float x1 = x - cx;
            float y1 = y - cy;

            double angle;
            // The cross product's sign gives the turn direction and the dot product over the
            // length product gives its size. From (cx+10, cy) to (cx, cy+10): cos = 0, cross = 100
            // > 0, so angle = +90° and rotationAngle drops by 90.
            float cross = x0 * y1 - x1 * y0;
            double m = Math.sqrt(x0 * x0 + y0 * y0) * Math.sqrt(x1 * x1 + y1 * y1);
            // m is 0 when either touch lies exactly on the center; the step is skipped rather than
            // dividing by zero.
            if (m != 0) {
                double cos = (x0 * x1 + y0 * y1) / m;

                // Rounding can push cos just past ±1, where acos would return NaN.
                if (cos < -1) cos = -1;
                else if (cos > 1) cos = 1;

                angle = Math.acos(cos);

                //判断方向
                if (!(cross > 0))
                    angle = -angle;


                rotationAngle -= Math.toDegrees(angle);
                if (selectedPoint == handlePoints.get(1) && listener != null) {
                    listener.onRotate(rotationAngle);
                }
            }

            // Sets the rotate handle's distance from the center to where the finger holds it
            // (touch minus grab offset), never less than innerRadius; draw places the handle at
            // this distance.
            touchRadius = Math.max(innerRadius,
                    (float) Math.sqrt((x - touchDeltaX - cx) * (x - touchDeltaX - cx) + (y - touchDeltaY - cy) * (y - touchDeltaY - cy)));
        }
    }

    public boolean isInteractive() {
        return enabled && !locked;
    }

    protected float[] mapToCanvas(float x, float y) {
        return AppState.getPaintHelper().mapScreenToCanvas(x, y);
    }

    /**
     * Returns null for a null info or type 0. Otherwise it mirrors the four corners of dirtyArea
     * into each copy (3 for type 3, sectionCount - 1 for type 4, 1 otherwise). Each copy's
     * bounding box is truncated at the low sides, ceiled at the high sides and clipped to width ×
     * height.
     */
    public ArrayList<Rect> getDirtyRects(Rect dirtyArea, int width, int height,
                                         DrawModel.MirrorInfo.Builder mirrorInfo) {
        if (mirrorInfo == null)
            return null;

        int mirrorType = mirrorInfo.getMirrorType();
        if (mirrorType == 0) {
            return null;
        }

        float area = 0;

        for (int i = 0; i < sectionRects.size(); i++) {
            sectionRects.get(i).setEmpty();
        }

        int section_count = mirrorType == 3 ? 4 : (mirrorType == 4 ? mirrorInfo.getSectionCount() : 2); //对称线条数

        unionRect.set(dirtyArea);
        // Rect.intersect leaves the rect unchanged when nothing overlaps, so it is emptied
        // explicitly.
        if (unionRect.intersect(0, 0, width, height)) {
            area += unionRect.width() * unionRect.height(); //面积
        } else {
            unionRect.setEmpty();
        }

        float center_x = mirrorInfo.getCenterX(); // 镜像中心X
        float center_y = mirrorInfo.getCenterY(); // 镜像中心Y

        for (int i = 0; i < section_count - 1; i++) {
            int section_id = i + 1;
            computeMirroredPoint(mirrorType, section_id, dirtyArea.left, dirtyArea.top, center_x, center_y, mirrorInfo);
            float left_top_x = scratchPoint[0];
            float left_top_y = scratchPoint[1];
            computeMirroredPoint(mirrorType, section_id, dirtyArea.left, dirtyArea.bottom, center_x, center_y, mirrorInfo);
            float left_bottom_x = scratchPoint[0];
            float left_bottom_y = scratchPoint[1];
            computeMirroredPoint(mirrorType, section_id, dirtyArea.right, dirtyArea.top, center_x, center_y, mirrorInfo);
            float right_top_x = scratchPoint[0];
            float right_top_y = scratchPoint[1];
            computeMirroredPoint(mirrorType, section_id, dirtyArea.right, dirtyArea.bottom, center_x, center_y, mirrorInfo);
            float right_bottom_x = scratchPoint[0];
            float right_bottom_y = scratchPoint[1];
            int minX = (int) min(left_top_x, left_bottom_x, right_top_x, right_bottom_x);
            int maxX = (int) Math.ceil(max(left_top_x, left_bottom_x, right_top_x, right_bottom_x));
            int minY = (int) min(left_top_y, left_bottom_y, right_top_y, right_bottom_y);
            int maxY = (int) Math.ceil(max(left_top_y, left_bottom_y, right_top_y, right_bottom_y));
            Rect mirrorRect = sectionRects.get(i);
            // The rect was emptied above, so the union simply sets it to the copy's bounding box.
            mirrorRect.union(minX, minY, maxX, maxY);

            if (mirrorRect.intersect(0, 0, width, height)) {
                unionRect.union(mirrorRect);
                area += mirrorRect.width() * mirrorRect.height();
            } else {
                mirrorRect.setEmpty();
            }
        }

        float unionArea = unionRect.width() * unionRect.height();

        // If the merged rect is under 90% of the summed areas, the copies overlap enough to redraw
        // as one rect. Example: 100×100 plus a copy overlapping to form a 100×110 union gives
        // 11000 < 18000, so one rect. Far-apart copies return the per-copy rects, with unused ones
        // empty.
        return (unionArea < area * 0.9f) ? dirtyRects : sectionRects;
    }

    public boolean isFullSection() {
        return !mirrorInfo.getStartPtSection();
    }

    /**
     * Returns null while disabled or with no mirror type, so callers can skip mirroring.
     */
    public DrawModel.MirrorInfo.Builder getActiveMirrorInfo() {
        if (!enabled)
            return null;

        if (mirrorInfo.getMirrorType() <= 0)
            return null;

        return mirrorInfo;
    }

    //获取锁定对称
    public boolean isLocked() {
        return locked;
    }

    //获取 扇区旋转角度
    public float getRotation() {
        // Turns the internal angle, which starts at 90, into one that starts at 0.
        return -(rotationAngle - 90);
    }

    public int getMirrorType() {
        return mirrorInfo.getMirrorType();
    }

    protected float[] mapToScreen(float x, float y) {
        return AppState.getPaintHelper().mapCanvasToScreen(x, y);
    }

    //获取扇区
    public int getSectionCount() {
        return mirrorInfo.getSectionCount();
    }

    //设置全扇区对称
    public void setFullSection(boolean fullSection) {
        mirrorInfo.setStartPtSection(!fullSection);
    }


    public void onHover(float x, float y) {
    }

    /**
     * 绘制对称线和控制点
     * 首次绘制时初始化控制点图片
     */
    public void draw(int targetTextureId) {
        if (!enabled || mirrorInfo.getMirrorType() == 0)
            return;

        /*初始化工具和控制点图片*/
        if (canvasHandle == null) {
            Resources res = DrawApplication.getInstance().getResources();
            canvasHandle = new GlFrameBuffer(BitmapFactory.decodeResource(res, R.drawable.canvas_common)); // 图片
            rotateHandle = new GlFrameBuffer(BitmapFactory.decodeResource(res, R.drawable.canvas_rotate)); // 图片

            handleRadius = canvasHandle.getWidth() / 2f;
        }

        CanvasGlHelper paintHelper = AppState.getPaintHelper();
        // The center is set once on first draw, from the canvas size, and then kept across draws.
        if (!centerInitialized) {
            //设置手势中心点为画布中心
            mirrorInfo.setCenterX(paintHelper.getContentWidth() / 2f);
            mirrorInfo.setCenterY(paintHelper.getContentHeight() / 2f);
            centerInitialized = true;
        }

        // Screen x and y are both divided by the content height, and v is flipped so it grows
        // upward. Height 1000 and center (500,300) give (0.5, 0.7).
        float maxSide = paintHelper.getContentHeight();

        /*先把画布坐标转换成屏幕坐标，然后用画布边的比例*/
        float[] point = paintHelper.mapCanvasToScreen(mirrorInfo.getCenterX(), mirrorInfo.getCenterY());
        float x = point[0];
        float y = point[1];

        float centerU = x / maxSide;
        float centerV = 1f - y / maxSide;

        float rotation = paintHelper.getRotation();

        // Type 4 uses rotationAngle and sectionCount lines. Type 2 uses a vertical line (90° and
        // 270°), type 3 uses four lines at 90° steps, and type 1 falls through to 0° and 180°.
        float baseAngle = 0.0f;
        int number = 2;//平面

        /*画圆如果是多象限*/
        if (mirrorInfo.getMirrorType() == 4) {
            number = mirrorInfo.getSectionCount();
            baseAngle = rotationAngle;
        } else if (mirrorInfo.getMirrorType() == 2) {
            baseAngle = 90.0f;
        } else if (mirrorInfo.getMirrorType() == 3) {
            baseAngle = 0.0f;
            number = 4;
        }

        for (int i = 0; i < number; i++) {
            // With 6 sections, rotation 0 and base 90, the lines are at 90, 150, 210, 270, 330 and
            // 30 (450 % 360). Java's % keeps the sign, so negative results get 360 added.
            float currentAngle = (-rotation + baseAngle + 360.f / number * i) % 360.0f;

            //注意currentAngle == 360 的情况
            if (currentAngle < 0.0f) {
                currentAngle += 360.0f;
            }

            //计算对称切线
            sectionTangents[i] = (float) Math.tan(Math.toRadians(currentAngle));
            // Each line through the center in uv units is v = tangent × u + intercept.
            sectionIntercepts[i] = centerV - sectionTangents[i] * centerU;
            sectionAngles[i] = currentAngle;

            // Only the first line places the rotate handle. Its radii are reset on first use or
            // whenever the content size changes.
            if (i == 0) {
                if (touchRadius == -1 || cachedWidth != paintHelper.getContentWidth()
                        || cachedHeight != paintHelper.getContentHeight()) {
                    cachedWidth = paintHelper.getContentWidth();
                    cachedHeight = paintHelper.getContentHeight();
                    touchRadius = Math.min(paintHelper.getContentWidth(), paintHelper.getContentHeight()) / 3f;
                    innerRadius = Math.min(paintHelper.getContentWidth(), paintHelper.getContentHeight()) / 5f;
                }

                float r = touchRadius;
                // The +180 together with x - r cos and y + r sin places the handle at center + r ×
                // (cos a, -sin a) on a y-down screen, along the first line. At 90° with r = 200
                // and center (500,300) it lands at (500,100).
                float angle = currentAngle + 180;
                float[] p = mapToCanvas((float) (x - r * Math.cos(Math.toRadians(angle))),
                        (float) (y + r * Math.sin(Math.toRadians(angle))));
                handlePoints.get(INDEX_ROTATE).set(p[0], p[1]);
            }
        }

        //圆心点
        handlePoints.get(INDEX_CENTER).set(mirrorInfo.getCenterX(), mirrorInfo.getCenterY());

        //绘制控制点图片
        buildHandleGeometry();

        OffsetShaderProgram program = ResourceManager.getInstanceB().getLayerResources();
        program.useProgram(targetTextureId);

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        {
            // One quad of two triangles (6 vertices) covers the layer; the lines come from the
            // uniform arrays, and number tells the shader how many entries are valid.
            program.setMatrix(paintHelper.getScaledProjection());
            program.setTexCoords(paintHelper.getUnitTexCoordBuffer(), 12);
            program.setPositions(paintHelper.getLayerVertexBuffer(), 18);
            program.setFloatArray(sectionIntercepts);
            program.setFloatArray2(sectionTangents);
            program.setFloatArray3(sectionAngles);
            program.setIntValue(number);//扇区数量
            program.setOffset(centerU, centerV);
            program.setAlpha(maxSide);
            //注意点的数量要相应的变化

            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 2 * 1 * 3); //X点*Y点*3

            program.unbind();
        }

        // Handles are hidden while locked. Only the center handle is drawn unless the type is 4,
        // and the counts are 6 vertices per handle, with 3 position and 2 texture floats each.
        if (!locked) {
            //绘制控制点图片
            int handleCount = mirrorInfo.getMirrorType() == 4 ? handlePoints.size() : 1;

            TextureShaderProgram textureProgram = ResourceManager.getInstanceB().getSelectionResources();

            /*Begin*/
            textureProgram.useProgram(targetTextureId);
            textureProgram.setMatrix(AppState.getPaintHelper().getScaledProjection());
            //设置控制点 正在拖动的点
            textureProgram.setSampler(selectedIndex);
            textureProgram.bindNoiseTexture(rotateHandle.getTextureId());
            textureProgram.bindOverlayTexture(canvasHandle.getTextureId());//控制点图片
            textureProgram.setMasks(sectionIdBuffer, handleCount * 2 * 3);
            textureProgram.setAlphas(typeBuffer, handleCount * 2 * 3);
            textureProgram.setPositions(vertexBuffer, handleCount * 2 * 3 * 3);
            textureProgram.setTexCoords(texCoordBuffer, handleCount * 2 * 3 * 2);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, handleCount * 2 * 3);
            textureProgram.unbind();
        }
        // Blending stays on for both passes and is turned off once here.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * onTouchDown环节
     * <p>
     * 触摸点 是否落在控制点上
     */
    public boolean onTouchDown(float x, float y) {
        if (!enabled || locked)
            return false;

        /*触摸点 是否落在控制点上*/
        selectedPoint = findNearestPoint(x, y, handleRadius);
        lastTouchX = x;
        lastTouchY = y;

        if (mirrorInfo.getMirrorType() == 4 &&
                selectedPoint == handlePoints.get(INDEX_ROTATE) &&
                listener != null) {
            listener.onSectionPress();
        }

        return selectedPoint != null;
    }

    public void setListener(MirrorListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * 切换模式
     */
    public void switchMirrorType(boolean plus, int currentType) {
        int type = mirrorInfo.getMirrorType();

        if (plus) {
            if (currentType == 1 && type == 2
                    || currentType == 2 && type == 1) {
                currentType = 3;
            }
        } else {
            if (currentType == 1 && type == 3) {
                currentType = 2;
            } else if (currentType == 2 && type == 3) {
                currentType = 1;
            } else {
                currentType = 0;
            }
        }

        mirrorInfo.setMirrorType(currentType);
    }

    public void setSectionCount(int count) {
        mirrorInfo.setSectionCount(count);
    }

    /**
     * onTouchMove环节
     */
    public boolean onTouchMove(float x, float y) {
        if (!enabled || locked) {
            return false;
        }

        float dx = x - lastTouchX;
        float dy = y - lastTouchY;
        if (selectedPoint != null) {
            if (moved || Math.sqrt(dx * dx + dy * dy) >= touchSlop) {
                moveMirror(x, y, dx, dy);
                lastTouchX = x;
                lastTouchY = y;
                moved = true;
            }
        }

        return true;
    }

    /**
     * The release callback runs before selectedPoint is cleared, because its check reads
     * selectedPoint.
     */
    public boolean onTouchUp() {
        if (!enabled || locked) {
            return false;
        }

        if (mirrorInfo.getMirrorType() == 4 && selectedPoint == handlePoints.get(1) && listener != null) {
            listener.onSectionRelease();
        }


        selectedPoint = null;
        selectedIndex = SELECTED_NONE;
        moved = false;

        return true;
    }

    /**
     * onRotate receives the raw rotationAngle, not the getRotation value.
     */
    public interface MirrorListener {
        void onRotate(float angle);

        void onSectionPress();

        void onSectionRelease();
    }
}
