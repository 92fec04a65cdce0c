package net.evretro.hsjpro.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ruffian.library.widget.RLinearLayout;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.Paint3DViewModel;
import net.evretro.paintlib.module.D3Module;

import codec.StringDecoder;

import device.OrientationChecker;

import theme.ThemeAttrResolver;
import theme.UiModeListener;

public class Top3DSettingView extends RLinearLayout implements
        View.OnClickListener, UiModeListener {

    public interface ItemClickListener {
        void onDraw();

        void onD3View();

        void onEditClick();

        void onCameraState(boolean cameraing);
    }

    private boolean onLeft = true;
    private View view_edit;
    private ImageView iv_edit;

    private D3Module.WorkState lastStatus;
    private TextView tv_edit;
    private RLinearLayout bgView;

    private ItemClickListener itemClickListener;


    private D3Module.WorkState currentState = lastStatus = D3Module.WorkState.D3View;

    private View lineView;
    private ArrayList<Paint3DViewModel> viewList = new ArrayList<>();

    public Top3DSettingView(Context context) {
        super(context);
    }

    public Top3DSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Top3DSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private void bindListener() {
        view_edit.setOnClickListener(this);

    }

    private D3Module.WorkState getPaintStatus() {
        return currentState;
    }

    private void initView() {
        bgView = findViewById(R.id.bgView);
        view_edit = findViewById(R.id.view_edit);
        iv_edit = findViewById(R.id.iv_edit);
        tv_edit = findViewById(R.id.tv_edit);
        lineView = findViewById(R.id.lineView);
        if (!OrientationChecker.isLandscape()) {
            lineView.setVisibility(VISIBLE);
        }


    }

    private void setIvStatus() {
        int color2_unsel = ThemeAttrResolver.resolve(getContext(), R.attr.paint_setting_item_text_color).data;

        ThemeAttrResolver.tintImage(iv_edit, color2_unsel);
    }

    public void autoGoToEdit() {
        exitAndAutoGotoDrawState = true;
        if (itemClickListener != null) {
            itemClickListener.onEditClick();
            setIvStatus();
        }
    }

    public ArrayList<Paint3DViewModel> get3DViews() {
        if (viewList == null) {
            viewList = new ArrayList<>();
        }
        if (viewList.size() == 0) {
            Paint3DViewModel viewModel = new Paint3DViewModel(1, StringDecoder.decode(""));
            Paint3DViewModel viewModel1 = new Paint3DViewModel(2, StringDecoder.decode(""));
            Paint3DViewModel viewModel2 = new Paint3DViewModel(3, StringDecoder.decode(""));
            Paint3DViewModel viewModel3 = new Paint3DViewModel(4, StringDecoder.decode(""));
            Paint3DViewModel viewModel4 = new Paint3DViewModel(5, StringDecoder.decode(""));
            Paint3DViewModel viewModel5 = new Paint3DViewModel(6, StringDecoder.decode(""));
            viewList.add(viewModel);
            viewList.add(viewModel1);
            viewList.add(viewModel2);
            viewList.add(viewModel3);
            viewList.add(viewModel4);
            viewList.add(viewModel5);


        }
        return viewList;
    }

    public RLinearLayout getBgView() {
        return bgView;
    }


    // 是否在预览(退出时需要归位到之前状态）
    private boolean exitAndAutoGotoDrawState;
    private boolean isCameraing;

    @Override
    public void onClick(View v) {
        getPaintStatus();

        if (v.getId() == R.id.view_edit) {
            if (itemClickListener != null) {
                itemClickListener.onEditClick();
                setIvStatus();

            }

        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        bindListener();
    }


    @Override
    public void onUiModeChange(Resources.Theme theme, int mode) {
        bgView.getHelper().setBackgroundColorNormal(ThemeAttrResolver.resolve(getContext(), R.attr.paint_left_setting_bg_color).data);

        tv_edit.setTextColor(ThemeAttrResolver.resolve(getContext(), R.attr.paint_setting_item_text_color).data);
        setIvStatus();


    }


    public void rollBack() {
        if (exitAndAutoGotoDrawState) {
            exitAndAutoGotoDrawState = false;
            currentState = D3Module.WorkState.Draw;
            lastStatus = D3Module.WorkState.Draw;
            if (itemClickListener != null) {
                itemClickListener.onDraw();
                setIvStatus();
            }

        } else {
            currentState = lastStatus;

            setIvStatus();


            // 回退对应状态
            if (itemClickListener != null) {
                if (currentState == D3Module.WorkState.Draw) {
                    itemClickListener.onDraw();

                } else if (currentState == D3Module.WorkState.D3View) {
                    itemClickListener.onD3View();

                }
            }
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPaintView() {
        isCameraing = true;
    }

    public void show() {

        onUiModeChange(null, 0);
        if (itemClickListener != null) {
            itemClickListener.onCameraState(isCameraing);
        }
    }

}
