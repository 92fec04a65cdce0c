/*
 * A panel of five perspective-mode rows (one-point, two-point, three-point, isometric, grid) with
 * one check image per row. Clicking a row reports that mode to the listener only if it differs
 * from the mode last given to setCurrentPointCount, and then always asks the listener to dismiss.
 * The view never changes its own selection: the host must call setCurrentPointCount to move the
 * check mark. All child references are filled in onFinishInflate, so setCurrentPointCount works
 * only after inflation.
 */
package net.evretro.hsjpro.paint.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lihang.ShadowLayout;

import net.evretro.hsjpro.R;
import net.evretro.paintlib.module.PerspectiveModule;

public class PerspectivePointSelectView extends ShadowLayout implements View.OnClickListener {
    private View one_point_view;
    private View two_point_view;
    private View three_point_view;
    private View isometric_point_view;
    private View grid_point_view;
    private ImageView one_select_iv;
    private ImageView two_select_iv;
    private ImageView three_select_iv;
    private ImageView isometric_select_iv;
    private ImageView grid_select_iv;
    private PointChangeListener changeListener;
    /**
     * Starts as OnePoint, so clicking the one-point row before any setCurrentPointCount call sends
     * no change, only the dismiss.
     */
    private PerspectiveModule.PerspType pointType = PerspectiveModule.PerspType.OnePoint;
    public PerspectivePointSelectView(Context context) {
        super(context);
    }
    /**
     * A single listener, this view, serves all five rows; onClick tells them apart by view id.
     */
    private void bindListener() {
        one_point_view.setOnClickListener(this);
        two_point_view.setOnClickListener(this);
        three_point_view.setOnClickListener(this);
        isometric_point_view.setOnClickListener(this);
        grid_point_view.setOnClickListener(this);
    }

    private void initView() {
        one_point_view = findViewById(R.id.one_point_view);
        two_point_view = findViewById(R.id.two_point_view);
        three_point_view = findViewById(R.id.three_point_view);
        isometric_point_view = findViewById(R.id.isometric_point_view);
        grid_point_view = findViewById(R.id.grid_point_view);
        one_select_iv = findViewById(R.id.one_select_iv);
        two_select_iv = findViewById(R.id.two_select_iv);
        three_select_iv = findViewById(R.id.three_select_iv);
        isometric_select_iv = findViewById(R.id.isometric_select_iv);
        grid_select_iv = findViewById(R.id.grid_select_iv);
    }

    @Override
    public void onClick(View v) {
        // Each case checks against pointType, so picking the mode already shown skips
        // onPointTypeChanged; pointType is not updated here.
        switch (v.getId()) {
            case R.id.grid_point_view:
                if(pointType != PerspectiveModule.PerspType.Grid && changeListener != null){
                    changeListener.onPointTypeChanged(PerspectiveModule.PerspType.Grid);
                }
                break;
            case R.id.isometric_point_view:
                if(pointType != PerspectiveModule.PerspType.Isometric && changeListener != null){
                    changeListener.onPointTypeChanged(PerspectiveModule.PerspType.Isometric);
                }
                break;
            case R.id.one_point_view:
                if(pointType != PerspectiveModule.PerspType.OnePoint && changeListener != null){
                    changeListener.onPointTypeChanged(PerspectiveModule.PerspType.OnePoint);
                }
                break;
            case R.id.three_point_view:
                if(pointType != PerspectiveModule.PerspType.ThreePoint && changeListener != null){
                    changeListener.onPointTypeChanged(PerspectiveModule.PerspType.ThreePoint);
                }
                break;
            case R.id.two_point_view:
                if(pointType != PerspectiveModule.PerspType.TwoPoint && changeListener != null){
                    changeListener.onPointTypeChanged(PerspectiveModule.PerspType.TwoPoint);
                }
                break;
            default:
                break;
        }
        // Runs after every click, whether or not a change was reported, so the panel closes even
        // when the same mode is picked again.
        if(changeListener!=null){
            changeListener.onDismiss();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        bindListener();
    }

    public void setChangeListener(PointChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Exactly one check image is shown for a matching type. For example, TwoPoint makes
     * two_select_iv VISIBLE and the other four GONE. A null type hides all five.
     */
    public void setCurrentPointCount(PerspectiveModule.PerspType pointCount){
        pointType = pointCount;
        one_select_iv.setVisibility(pointType == PerspectiveModule.PerspType.OnePoint?VISIBLE:GONE);
        two_select_iv.setVisibility(pointType == PerspectiveModule.PerspType.TwoPoint?VISIBLE:GONE);
        three_select_iv.setVisibility(pointType == PerspectiveModule.PerspType.ThreePoint?VISIBLE:GONE);
        isometric_select_iv.setVisibility(pointType == PerspectiveModule.PerspType.Isometric?VISIBLE:GONE);
        grid_select_iv.setVisibility(pointType == PerspectiveModule.PerspType.Grid?VISIBLE:GONE);
    }

    /**
     * onPointTypeChanged fires only for a mode different from the current one; onDismiss follows
     * every click.
     */
    public interface PointChangeListener{
        void onPointTypeChanged(PerspectiveModule.PerspType pointType);
        void onDismiss();
    }
    public PerspectivePointSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PerspectivePointSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
