package net.evretro.hsjpro.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.scwang.smartrefresh.layout.util.DensityUtil;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.theme.ThemeResolver;

public class DraftSelFlagView extends View {
    private RectF rect;
    private Path path;
    private Bitmap checkBitmap;
    private Paint paint;
    private float triangleSize;
    private float strokeSize;
    private boolean hasInit;
    private float cornerSize;

    public DraftSelFlagView(Context context) {
        super(context);
        init();
    }

    public DraftSelFlagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DraftSelFlagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DraftSelFlagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        if (hasInit) return;
        hasInit = true;
        int color0 = ThemeResolver.resolveAttribute(getContext(), R.attr.colorAccent).data;
        paint = new Paint();
        paint.setColor(color0);
        paint.setAntiAlias(true);
        strokeSize = DensityUtil.dp2px
                (2);
        paint.setStrokeWidth(strokeSize);
        cornerSize = DensityUtil.dp2px
                (5);
        rect = new RectF();
        triangleSize = DensityUtil.dp2px
                (35);
        path = new Path();

        checkBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.draft_sel_check);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            int curW = getWidth(), curH = getHeight();
            //画出三角
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            path.reset();
            path.moveTo(curW - triangleSize, strokeSize / 2);
            path.lineTo(curW - cornerSize, strokeSize / 2);
            rect.set(curW - cornerSize * 2, strokeSize / 2, curW - strokeSize / 2, cornerSize * 2);
            path.arcTo(rect, 270, 90);


            path.lineTo(curW - strokeSize / 2, triangleSize);
            path.close();
            canvas.drawPath(path, paint);
            //画出圆角矩形框
            paint.setStyle(Paint.Style.STROKE);
            rect.set(strokeSize / 2, strokeSize / 2, curW - strokeSize / 2, curH - strokeSize / 2);
            canvas.drawRoundRect(rect, cornerSize, cornerSize, paint);
            //画check图标
            int w = checkBitmap.getWidth();
            int h = checkBitmap.getHeight();
            float padding = DensityUtil.dp2px
                    (4);
            rect.set(curW - w - padding, padding, curW - padding, padding + h);
            canvas.drawBitmap(checkBitmap, null, rect, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
