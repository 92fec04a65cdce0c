/*
 * Keeps a vertical stack of button rows, one for each mode constant added. Each row is inflated
 * with an edit button and a clear button. The mode constant is stored as the tag on the row and on
 * both of its buttons, and hasType, removeCloseBtn and onClick all rely on that tag to find the
 * mode again. onClick maps the tag and the button id to a CloseActionListener callback, and a
 * clear click also removes the row. onUiModeChange recolours the existing rows for the current
 * theme.
 */
package net.evretro.hsjpro.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.LinearLayoutCompat;

import cn.zenvano.painttools.utils.ToastHelper;

import com.ruffian.library.widget.RLinearLayout;

import net.evretro.hsjpro.R;

import codec.StringDecoder;

import theme.UiModeListener;
import theme.ThemeAttrResolver;

import device.DeviceHelper;

import UiUtils.DensityUtil;

public class OutCloseView extends LinearLayout implements View.OnClickListener , UiModeListener {
    /**
     * Mode constants. Each one also serves as the Integer tag that identifies its row, so the
     * values must stay distinct.
     */
    public final static int XUAN_QU = 1;
    public final static int SYMMETRY = 2;
    public final static int PERSPECTIVE = 3;
    public final static int ANIM_FRAME = 4;

    private CloseActionListener clickListener;

    public OutCloseView(Context context) {
        super(context);
    }

    public OutCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OutCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OutCloseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Sets both labels for the first three modes. ANIM_FRAME only sets the clear label from a
     * resource and leaves the edit text as inflated.
     */
    private void setTvName(TextView clearTv, TextView editTv, int type) {
        switch (type) {
            case XUAN_QU:
                editTv.setText(StringDecoder.decode("j8/8mMz+iPD5jf/Q"));
                clearTv.setText(StringDecoder.decode("jsvvmevLiPD5jf/Q"));
                break;
            case SYMMETRY:
                editTv.setText(StringDecoder.decode("j8/8mMz+hN/Jj9Ta"));
                clearTv.setText(StringDecoder.decode("jfbZmeXChN/Jj9Ta"));
                break;
            case PERSPECTIVE:
                editTv.setText(StringDecoder.decode("j8/8mMz+ic71jfnDl8jQ"));
                clearTv.setText(StringDecoder.decode("jfbZmeXCic71jfnDl8jQ"));
                break;
            case ANIM_FRAME:
                clearTv.setText(R.string.complete);
                break;
        }
    }

    public void addCloseBtn(int type) {
        // A type that already has a row is ignored, so there is at most one row per type.
        if (!hasType(type)) {
            LinearLayout child = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.clear_select_area_view, null);
            TextView clearTv = child.findViewById(R.id.clear_tv);
            TextView editTv = child.findViewById(R.id.edit_tv);
            setTvName(clearTv, editTv, type);

            // Both buttons get the same width: the measured width of one fixed label plus 24dp.
            // Buttons in every row therefore line up, whatever their own text.
            float textWidth = clearTv.getPaint().measureText(StringDecoder.decode("j8/8mMz+ic71jfnDl8jQ"));
            clearTv.getLayoutParams().width = (int) textWidth + DensityUtil.dp2px(24);
            editTv.getLayoutParams().width = clearTv.getLayoutParams().width;

            // Pad devices get 12dp of vertical padding and other devices 8dp. The horizontal
            // padding from the layout is kept.
            boolean isScreenPad = DeviceHelper.isPad(getContext());
            int tvPaddingV = DensityUtil.dp2px(isScreenPad ? 12 : 8);
            clearTv.setPadding(clearTv.getPaddingLeft(), tvPaddingV, clearTv.getPaddingRight(), tvPaddingV);
            editTv.setPadding(editTv.getPaddingLeft(), tvPaddingV, editTv.getPaddingRight(), tvPaddingV);

            RLinearLayout editTvView = child.findViewById(R.id.edit_tv_view);
            RLinearLayout clearTvView = child.findViewById(R.id.clear_tv_view);
            // The right margin is set only when the params are LinearLayout params, which keeps
            // the cast valid.
            if (clearTvView.getLayoutParams() instanceof LinearLayout.LayoutParams){
                ((LayoutParams) clearTvView.getLayoutParams()).rightMargin = DensityUtil.dp2px(isScreenPad ? 6 : 0);
            }

            // Tagging the row and both buttons lets hasType and removeCloseBtn match the row, and
            // lets onClick read the mode from whichever button was tapped.
            editTvView.setTag(type);
            clearTvView.setTag(type);
            child.setTag(type);
            // In an ANIM_FRAME row the edit button is INVISIBLE, so it keeps its space but gets no
            // click listener. The clear button uses the accent colour with white text, and
            // onUiModeChange skips it so that colour stays.
            if (type == ANIM_FRAME){
                editTvView.setVisibility(View.INVISIBLE);
                clearTvView.getHelper().setBackgroundColorNormal(ThemeAttrResolver.resolveAttribute(getContext(), R.attr.colorAccent).data);
                clearTv.setTextColor(Color.WHITE);
            }else {
                editTvView.setOnClickListener(this);
            }
            clearTvView.setOnClickListener(this);

            ViewGroup.MarginLayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DensityUtil.dp2px(7);
            // Inserting at index 0 puts the newest row at the top of the stack, with a 7dp right
            // margin.
            addView(child, 0, params);
        }
    }

    /**
     * Scans direct children only. A child matches only if its tag is an Integer equal to type.
     */
    public boolean hasType(int type) {
        final int childCount = getChildCount();
        boolean haveSame = false;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getTag() instanceof Integer && (int) childView.getTag() == type) {
                haveSame = true;
                break;
            }
        }
        return haveSame;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a click shows a toast and changes nothing, not even removing the
        // row.
        if (clickListener == null){
            ToastHelper.showNormal(StringDecoder.decode("gNzdmNzRhs3ej/HTlfXUhOP9jcn+lMjkhcvGh8/r"));
            return;
        }
        // The unboxing cast relies on the clicked view being a button tagged by addCloseBtn.
        int tag = (int) v.getTag();
        int id = v.getId();
        switch (tag) {
            case XUAN_QU:
                if (id == R.id.clear_tv_view) {
                    clickListener.onXuanQuClear();
                    // A clear calls the callback first and then removes the row, while an edit
                    // leaves the row in place. This pattern repeats for each mode.
                    removeCloseBtn(tag);
                } else if (id == R.id.edit_tv_view) {
                    clickListener.onXuanQuEdit();
                }
                break;
            case SYMMETRY:
                if (id == R.id.clear_tv_view) {
                    clickListener.onSymmetryClear();
                    removeCloseBtn(tag);
                } else if (id == R.id.edit_tv_view) {
                    clickListener.onSymmetryEdit();
                }
                break;
            case PERSPECTIVE:
                if (id == R.id.clear_tv_view) {
                    clickListener.onPerspectiveClear();
                    removeCloseBtn(tag);
                } else if (id == R.id.edit_tv_view) {
                    clickListener.onPerspectiveEdit();
                }
                break;
            case ANIM_FRAME:
                if (id == R.id.clear_tv_view) {
                    clickListener.onAnimFrameClear();
                    removeCloseBtn(tag);
                }
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Forces vertical stacking, whatever orientation the XML sets.
        setOrientation(VERTICAL);
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        // Walks each row to its RLinearLayout buttons and skips ANIM_FRAME ones. It sets the theme
        // background, and sets the theme text colour on the first child if that child is a
        // TextView.
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView instanceof LinearLayout){
                int childCount1 = ((LinearLayout)childView).getChildCount();
                for (int j = 0; j < childCount1; j++) {
                    View childLin = ((LinearLayout)childView).getChildAt(j);
                    if (childLin instanceof RLinearLayout){
                        RLinearLayout rLinearLayout = (RLinearLayout) childLin;
                        if (rLinearLayout.getTag() instanceof Integer && (int)rLinearLayout.getTag() != ANIM_FRAME){
                            rLinearLayout.getHelper().setBackgroundColorNormal(ThemeAttrResolver.resolveAttribute(getContext(), R.attr.paint_setting_view_bg_color).data);
                            if (((RLinearLayout)childLin).getChildCount() > 0 && ((RLinearLayout)childLin).getChildAt(0) instanceof TextView){
                                ((TextView)((RLinearLayout)childLin).getChildAt(0)).setTextColor(ThemeAttrResolver.resolveAttribute(getContext(), R.attr.liuyebi_dialog_text_color).data);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Removes the first direct child tagged with type. When no row matches, nothing happens.
     */
    public void removeCloseBtn(int type) {
        final int childCount = getChildCount();
        View targetView = null;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getTag() instanceof Integer && (int) childView.getTag() == type) {
                targetView = childView;
                break;
            }
        }
        if (targetView != null) {
            targetView.setOnClickListener(null);
            removeView(targetView);
        }
    }

    public void setClickListener(CloseActionListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Acts only on the first row tagged XUAN_QU, and does nothing if there is none. INVISIBLE
     * keeps the edit button's space, so the clear button does not shift.
     */
    public void setEditSelectAreaBtnVisibleIfExist(boolean visible){
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);

            if (childView.getTag() instanceof Integer && (int) childView.getTag() == XUAN_QU && childView instanceof ViewGroup) {
                View editView = childView.findViewById(R.id.edit_tv_view);
                if (editView != null){
                    editView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                }
                break;
            }
        }
    }

    /**
     * One callback per button action. ANIM_FRAME has only a clear callback, because its edit
     * button never gets a listener.
     */
    public interface CloseActionListener {
        void onXuanQuEdit();

        void onXuanQuClear();

        void onSymmetryEdit();

        void onSymmetryClear();

        void onPerspectiveEdit();

        void onPerspectiveClear();

        void onAnimFrameClear();
    }
}
