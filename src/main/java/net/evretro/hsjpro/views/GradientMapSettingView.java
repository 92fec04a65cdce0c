package net.evretro.hsjpro.views;

import net.evretro.hsjpro.utils.IdGenerator;
import UiUtils.DensityUtil;
import UiUtils.JsonStorage;
import UiUtils.ResourceStrings;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenvano.painttools.utils.ToastHelper;

import com.ruffian.library.widget.RTextView;

import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.paint.views.BrushSeekbarView;
import net.evretro.hsjpro.paint.views.GradientMapEditView;
import net.evretro.hsjpro.paint.views.GradientMapView;
import net.evretro.hsjpro.views.bubbleview.BubbleLinearLayout;
import net.evretro.hsjpro.views.bubbleview.BubblePopup;
import net.evretro.hsjpro.views.bubbleview.RelativePosition;
import net.evretro.paintlib.model.gradientMap.GradientMapModel;
import net.evretro.paintlib.model.gradientMap.GradientMapSaveModel;

import logging.LogUtils;

import codec.StringDecoder;

import common.NearestItemFinder;
import common.FileSizeFormatter;

import theme.UiModeListener;
import theme.ThemeAttrResolver;
import theme.DrawableFactory;

import gradient.ActionHistory;
import gradient.ColorInterpolator;

import display.DpConverter;

public class GradientMapSettingView extends RelativeLayout implements View.OnClickListener, UiModeListener {
    private RecyclerView recyclerView;
    private RTextView tv_rollback;
    private RTextView tv_reset;
    private RTextView tv_new;
    private RTextView tv_cancel;
    private BrushSeekbarView opacity_seekbar;
    private TextView tv_select_name;
    private GradientMapEditView gradientMapEdit;
    private GradientMapAdapter adapter;
    private float[][] allRgbs = null;
    private GradientMapModel tempModel = null;

    //enditing模式,
    //0 用户通过点击 + new , 创建新的gradient
    //1 用户选择recucleview中的一个gradient,并点击进入编辑模式,编辑控制点
    private boolean isEditing = false;
    private GradientMapModel isEditingModel = null;//编辑前的gradient模型数据，用于重置和取消时恢复数据


    //加载默认的和存储的数据
    private GradientMapSaveModel mSaveModel;
    private BubblePopup mBubblePopupWindow; //popupWindow


    private boolean hasInit = false;
    private final int CHILDVIEWSIZE = ResourceStrings.getDimensionPixelSize(R.dimen.gradient_item_width);//gradient view 宽度
    private int childViewHalfCount = 0; //屏幕内能显示 gradient view 数目的一半
    private int centerToLiftDistance; //居中view 的中心点 距离recyleview左边位置

    private GradientMapChangedListener changedListener; //内部接口，外部实现

    public interface GradientMapChangedListener {
        void onControlPointSelected(View view, int color, float x, float y);

        /**
         * 控制点移动时的回调
         */
        void onControlPointMoved(
                View view, float x, float y
        );

        /**
         * 点击取消时调用
         */
        void onEditCanceled();

        /**
         * 颜色渐变条变化时的回调
         */
        void onGradientChanged(
                GradientMapModel model, float[][] allRgbs, float progressValue);

        /**
         * 进入编辑模式
         *
         * @param name 自定义的名字 或默认的名字
         */
        void onEditingStarted(String name);
    }

    public GradientMapSettingView(Context context) {
        super(context);
    }

    public GradientMapSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientMapSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public GradientMapSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        bindListener();
    }

    /**
     * 初始化view
     */
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        gradientMapEdit = (GradientMapEditView) findViewById(R.id.gradientMapEdit);
        tv_rollback = findViewById(R.id.tv_rollback);
        tv_reset = findViewById(R.id.tv_reset);
        tv_new = findViewById(R.id.tv_new);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_select_name = findViewById(R.id.tv_select_name);
        opacity_seekbar = (BrushSeekbarView) findViewById(R.id.opacity_seekbar);
        opacity_seekbar.setNumberKeyboardEnable(false);
        opacity_seekbar.setupInfo(null, StringDecoder.decode(""), 0, 1, 1, 0, BrushSeekbarView.SettingType.SettingType_Persent, 0.01f, new BrushSeekbarView.SeekbarListener() {
            @Override
            public void onStartTrackListener(BrushSeekbarView view) {

            }

            @Override
            public void onStopTrackListener(BrushSeekbarView view, float value) {

            }

            @Override
            public void onValueChangeListener(BrushSeekbarView view, float value) {
                if (changedListener != null && tempModel != null && allRgbs != null) {
                    changedListener.onGradientChanged(tempModel, allRgbs, getGradientStrength());
                }
            }

            @Override
            public void onRequestGetPreview(boolean ispreview) {

            }
        });
        opacity_seekbar.setProgressFromBrushValue(1);

        // 根据背景自适应ui
        setViewBg();
    }

    private void bindListener() {
        tv_rollback.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        tv_new.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        gradientMapEdit.setChangedListener(new GradientMapEditView.ChangedListener() {
            /**
             * 颜色渐变条发生变化时的回调
             *
             * @param oldModel GradientMapModel
             * @param allRgbs  所有的rgb
             */
            @Override
            public void onValueChanged(GradientMapModel oldModel, float[][] allRgbs) {
                tempModel = oldModel;
                GradientMapSettingView.this.allRgbs = allRgbs;
                if (changedListener != null) {
                    changedListener.onGradientChanged(
                            tempModel,
                            allRgbs,
                            getGradientStrength());
                }
            }

            /**
             * 点击控制点时
             *
             * @param model 点击控制点所对应的Model
             */
            @Override
            public void onCtrlPointClick(GradientMapModel model, float x, float y) {
                if (changedListener != null) {
                    changedListener.onControlPointSelected(gradientMapEdit, model.getColors().get(model.getSelectCtrlId()), x, y);
                }
            }

            /**
             * 长按控制点时
             *
             * @param model
             * @param x
             * @param y
             */
            @Override
            public void onCtrlPointLongClick(GradientMapModel model, float x, float y) {
                if (changedListener != null) {
                    changedListener.onControlPointMoved(gradientMapEdit, x, y);
                }
            }

            /**
             * 触摸到控制点前的回调
             * 目前不使用
             */
            @Override
            public void onTouchDown() {

            }
        });

        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                //计算屏幕要显示多少个view
                int width = recyclerView.getWidth();
                centerToLiftDistance = width / 2;
                int CHILDVIEWSIZE = GradientMapSettingView.this.CHILDVIEWSIZE;
                int visibleItemCount = (width / CHILDVIEWSIZE + 1);
                childViewHalfCount = (visibleItemCount) / 2;

                initData();
            }
        });

        //滚动到中心
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToCenter(childViewHalfCount);
            }
        }, 50);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * 滚动停止后，把离中心最近的view 滚动到中心
             *
             * @param recyclerView 滚动状态变化的RecyclerView
             * @param newState     新的滚动状态
             */
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    int count = lastVisibleItemPosition - firstVisibleItemPosition;
                    LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + firstVisibleItemPosition + StringDecoder.decode("") + lastVisibleItemPosition);
                    if (isTouch) {
                        isTouch = false;
                        //可见的中间的view
                        int centerPosition = firstVisibleItemPosition + count / 2;
                        centerViewItems.clear();
                        if (centerPosition != 0) {
                            //外边两个view 和中间的view 的中心点到中心点的距离
                            for (int position = centerPosition - 1; position < centerPosition + 2; position++) {
                                View childView = recyclerView.getLayoutManager().findViewByPosition(position);
                                int childCenterPosition = childView.getLeft() + childView.getWidth() / 2;
                                centerViewItems.add(new NearestItemFinder.Item(position, Math.abs(centerToLiftDistance - childCenterPosition)));

                            }
                            //获取 到中心点距离最小的view
                            NearestItemFinder.Item result = NearestItemFinder.findNearest(centerViewItems);
                            centerPosition = result.position;
                        }

                        //滚动到中心点最近的view
                        scrollToCenter(centerPosition);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View childView = recyclerView.getChildAt(i);
                    childView.invalidate();
                }
            }
        });
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isTouch = true;
                return false;
            }
        });

    }

    private boolean isTouch = false;

    private void initData() {
        if (hasInit) {
            return;
        }
        hasInit = true;

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new GradientMapAdapter();
        mSaveModel = JsonStorage.readFromFile(FileSizeFormatter.getGradientMapSavePath(), GradientMapSaveModel.class);

        if (mSaveModel == null) {
            mSaveModel = new GradientMapSaveModel();
        }

        //存储的数据没有列表时，创建空列表
        if (mSaveModel.getMapModels() == null) {
            mSaveModel.setMapModels(new ArrayList<GradientMapModel>());
        }

        boolean needSysn = false;
        //加载默认的gradientmap
        GradientMapSaveModel defaultModel = null;
        if (!mSaveModel.isHasLoadBuildIn()) {
            defaultModel = JsonStorage.readFromAssets(GradientMapSaveModel.class, StringDecoder.decode(""), getContext());
        }

        if (defaultModel != null && defaultModel.getMapModels() != null) {
            mSaveModel.getMapModels().addAll(defaultModel.getMapModels());
            mSaveModel.setHasLoadBuildIn(true);
        }

        //检查是否需要同步,如果所有的数据Gmid不为空，不需要同步数据
        if (mSaveModel.getMapModels().size() > 0) {
            for (int position = 0; position < mSaveModel.getMapModels().size(); position++) {
                if (TextUtils.isEmpty(mSaveModel.getMapModels().get(position).getGmid())) {
                    needSysn = true;
                    break;
                }
            }
        }

        //加载默认的gradientmap
        GradientMapSaveModel localModle = JsonStorage.readFromAssets(GradientMapSaveModel.class, StringDecoder.decode(""), getContext());
        //localModle 可能为空
        if (needSysn && localModle != null) {

            ArrayList<GradientMapModel> ddefaultModels = localModle.getMapModels();
            if (ddefaultModels != null) {
                //收集defaultModle 中的名字
                ArrayList<String> dNames = new ArrayList<>();
                for (int position = 0; position < ddefaultModels.size(); position++) {
                    dNames.add(ddefaultModels.get(position).getName());
                }
                ArrayList<String> names = new ArrayList<>();
                for (int position = 0; position < mSaveModel.getMapModels().size(); position++) {
                    names.add(mSaveModel.getMapModels().get(position).getName());
                }

                //简单粗暴的添加所有缺少的默认内容
                for (int position = 0; position < dNames.size(); position++) {
                    if (!names.contains(dNames.get(position))) {
                        mSaveModel.getMapModels().add(position, ddefaultModels.get(position));
                        names.add(dNames.get(position));
                    }
                }

                //以名字为依据，同步
                for (int position = 0; position < mSaveModel.getMapModels().size(); position++) {
                    GradientMapModel model = mSaveModel.getMapModels().get(position);
                    if (dNames.contains(model.getName())) {
                        if (TextUtils.isEmpty(model.getGmid())) {
                            int defaultPosition = dNames.indexOf(model.getName());
                            String Gmid = ddefaultModels.get(defaultPosition).getGmid();
                            if (TextUtils.isEmpty(Gmid)) {
                                Gmid = IdGenerator.generateId();
                                model.setGmid(Gmid);
                            } else {
                                model.setGmid(Gmid);
                            }
                        }
                    } else {
                        //用户自定义数据
                        model.setBuild(false);
                        if (TextUtils.isEmpty(model.getGmid())) {
                            model.setGmid(IdGenerator.generateId());
                        }
                    }
                }
            }
            saveModels();
        }

        resetIds(mSaveModel.getMapModels());
        adapter.setModels(mSaveModel.getMapModels());
        recyclerView.setAdapter(adapter);

        if (changedListener != null && adapter.getSelectedModel() != null) {
            changedListener.onGradientChanged(adapter.getSelectedModel(), ColorInterpolator.computeRgbs(adapter.getSelectedModel()), getGradientStrength());
        }
    }

    private float getGradientStrength() {
        return opacity_seekbar.getProgressValue();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rollback:
                gradientMapEdit.undo();
                break;

            case R.id.tv_reset:
                GradientMapModel combinationModel = gradientMapEdit.getModel();
                ActionHistory.getInstance().clear();
                if (combinationModel.isCreateNew()) {
                    combinationModel.getPositions().clear();
                    combinationModel.getPositions().add(0f);
                    combinationModel.getPositions().add(1f);
                    combinationModel.getColors().clear();
                    combinationModel.getColors().add(-16777216);
                    combinationModel.getColors().add(-1);

                } else {
                    //恢复编辑前的数据
                    if (isEditingModel != null) {
                        //复制列表，避免修改原数据
                        combinationModel.setColors(new ArrayList<>(isEditingModel.getColors()));
                        combinationModel.setPositions(new ArrayList<>(isEditingModel.getPositions()));
                    }
                }
                gradientMapEdit.setGradientModel(combinationModel);
                if (changedListener != null) {
                    changedListener.onGradientChanged(combinationModel, ColorInterpolator.computeRgbs(combinationModel), getGradientStrength());
                }
                break;

            case R.id.tv_new:
                GradientMapModel model = new GradientMapModel();
                model.setCreateNew(true);
                model.setId(-1);
                model.setName(ResourceStrings.getString(R.string.gradient_default_name));

                ArrayList<Float> positions = new ArrayList<>();
                positions.add(0f);
                positions.add(1f);
                model.setPositions(positions);

                ArrayList<Integer> colors = new ArrayList<>();
                colors.add(-16777216);
                colors.add(-1);
                model.setColors(colors);

                gradientMapEdit.setGradientModel(model);
                startEditing(null);

                isEditingModel = null;
                isEditing = true;

                break;

            case R.id.tv_cancel:
                if (gradientMapEdit != null) {
                    gradientMapEdit.dispose();
                }

                if (changedListener != null) {
                    changedListener.onEditCanceled();
                    //当前可能没有任何的数据
                    tempModel = adapter.getSelectedModel();
                    if (tempModel != null) {
                        allRgbs = ColorInterpolator.computeRgbs(tempModel);
                        if (changedListener != null) {
                            changedListener.onGradientChanged(tempModel, allRgbs, 1f);
                        }
                    }
                }


                break;

        }
    }


    public void cancleEditing(boolean needSave) {
        isEditing = false;
        gradientMapEdit.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
        tv_rollback.setVisibility(GONE);
        tv_reset.setVisibility(GONE);
        tv_new.setVisibility(VISIBLE);
        tv_cancel.setVisibility(GONE);
        tv_select_name.setVisibility(VISIBLE);
        setOpacitySeekbar(false);

        ActionHistory.getInstance().clear();

        GradientMapModel newmodel = gradientMapEdit.getModel();
        if (needSave) {
            if (newmodel.isCreateNew()) {
                GradientMapModel model = new GradientMapModel();
                model.setBuild(false);//保存的新的模板，都是用户自己编辑的
                model.setCreateNew(false);
                model.setName(newmodel.getName());
                model.setPositions(newmodel.getPositions());
                model.setColors(newmodel.getColors());
                model.setId(newmodel.getId());
                if (adapter.getItemCount() > 0) {
                    adapter.insertModel(adapter.getSelectedPosition(), model);
                } else {
                    adapter.addModel(model);
                }
            } else {
                GradientMapModel oldModle = adapter.findModelById(newmodel.getId());
                if (oldModle != null) {
                    //复制列表，避免修改原数据
                    oldModle.setColors(new ArrayList<>(newmodel.getColors()));
                    oldModle.setPositions(new ArrayList<>(newmodel.getPositions()));
                }
            }
            resetIds(adapter.getModels());
            scrollToCenter(adapter.getSelectedPosition());
            saveModels();

        } else {
            if (isEditingModel != null) {
                GradientMapModel oldModle = adapter.findModelById(newmodel.getId());
                if (oldModle != null) {
                    //复制列表，避免修改原数据
                    oldModle.setColors(new ArrayList<>(isEditingModel.getColors()));
                    oldModle.setPositions(new ArrayList<>(isEditingModel.getPositions()));
                    adapter.notifyDataSetChanged();
                    //存储数据
                    saveModels();
                }
            }
        }
    }


    @Override
    public void onUiModeChange(Resources.Theme theme, int newMode) {
        setViewBg();
    }

    public boolean getIsEditing() {
        return isEditing;
    }

    /**
     * 编辑状态下，把取到的颜色设置到model中
     *
     * @param color
     * @param isSelectEft
     */
    public void setGradientMapColor(int color, boolean isSelectEft) {
        if (!isEditing) {
            return;
        }
        if (gradientMapEdit != null) {
            gradientMapEdit.setNewColor(color, isSelectEft);
        }
    }

    private void setOpacitySeekbar(boolean dragAllow) {
    }

    /**
     * 设置编辑的ui
     *
     * @param editModel GradientMapModel
     */
    public void startEditing(GradientMapModel editModel) {

        if (editModel != null) {
            //存储起来之前编辑的数据，用于恢复
            if (isEditingModel == null) {
                isEditingModel = new GradientMapModel();
            }

            //复制列表，避免修改原数据
            isEditingModel.setPositions(new ArrayList<>(editModel.getPositions()));
            isEditingModel.setColors(new ArrayList<>(editModel.getColors()));
            isEditingModel.setId(editModel.getId());
            gradientMapEdit.setGradientModel(editModel);
        }

        setOpacitySeekbar(true);
        isEditing = true;
        gradientMapEdit.setVisibility(VISIBLE);
        recyclerView.setVisibility(GONE);
        tv_rollback.setVisibility(VISIBLE);
        tv_reset.setVisibility(VISIBLE);
        tv_new.setVisibility(GONE);
        tv_cancel.setVisibility(VISIBLE);

        if (changedListener != null) {
            String modelName = ResourceStrings.getString(R.string.gradient_default_name);
            if (editModel != null && !TextUtils.isEmpty(editModel.getName())) {
                modelName = editModel.getName();
            }
            changedListener.onEditingStarted(modelName);
            tv_select_name.setVisibility(GONE);
        }
    }

    private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private List<NearestItemFinder.Item> centerViewItems = new ArrayList<>();

    /**
     * 滚动recyclerview 到中间
     *
     * @param position
     */
    private void scrollToCenter(int position) {
        if (position < childViewHalfCount) {
            position = childViewHalfCount;
        }
        if (position >= adapter.getItemCount() - childViewHalfCount - 1) {
            position = adapter.getItemCount() - childViewHalfCount - 1;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        View view = layoutManager.findViewByPosition(position);
        LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + position);
        if (view == null) {
            return;
        } else {
            int width = view.getWidth() / 2;
            int left = view.getLeft();
            int centerToLiftDistance = GradientMapSettingView.this.centerToLiftDistance;
            int distanceToCenter = left - centerToLiftDistance + width;
            LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + centerToLiftDistance + StringDecoder.decode("") + left + StringDecoder.decode("") + width + StringDecoder.decode("") + distanceToCenter);
            recyclerView.smoothScrollBy(distanceToCenter, 0, decelerateInterpolator);
            GradientMapAdapter.selectItemAt(adapter, position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除控制点
     */
    public void delCtrPt() {
        if (gradientMapEdit != null && gradientMapEdit.getVisibility() == VISIBLE) {
            gradientMapEdit.removeCurrentCtrlPt();
        }
    }

    /**
     * 释放编辑view
     */
    public void dispose() {
        gradientMapEdit.dispose();
    }

    public class GradientMapAdapter extends RecyclerView.Adapter<GradientMapAdapter.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
        public int selectedPosition = 0;
        public ArrayList<GradientMapModel> models;

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_gradient, parent, false);
            return new ViewHolder(view);
        }

        public static void selectItemAt(GradientMapAdapter adapter, int position) {
            adapter.selectItem(position);
        }

        /**
         * 新添加一个模板到尾部
         *
         * @param model
         */
        public void addModel(GradientMapModel model) {
            if (models == null) {
                models = new ArrayList<>();
            }
            models.add(model);
        }

        /**
         * 插入到指定的地方
         *
         * @param position
         * @param model
         */
        public void insertModel(int position, GradientMapModel model) {
            if (models == null) {
                models = new ArrayList<>();
            }
            models.add(position, model);
        }

        /**
         * 根据id 找到 model
         *
         * @param id
         * @return
         */
        public GradientMapModel findModelById(int id) {
            if (models == null || id < 0 || id >= models.size()) {
                return null;
            }
            for (GradientMapModel model : models) {
                if (model != null && model.getId() == id) {
                    return model;
                }
            }
            return null;
        }


        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            GradientMapModel model = models.get(position);

            if (model == null) {
                holder.itemView.setVisibility(INVISIBLE);
            } else {
                holder.itemView.setVisibility(VISIBLE);
                holder.gradientMapView.setGradientModel(model);
            }
            holder.gradientMapView.setTag(R.id.gradientMapView, position);
            holder.gradientMapView.setTag(model);
        }

        @Override
        public int getItemCount() {
            return (models == null) ? 0 : models.size();
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * 返回当前列表，可能包含用于居中的空占位项
         *
         * @return ArrayList<GradientMapModel>
         */
        public ArrayList<GradientMapModel> getModels() {
            return models;
        }

        /**
         * 获取当前选中的model
         *
         * @return 当前选中的model
         */
        public GradientMapModel getSelectedModel() {
            if (models == null || selectedPosition < 0 || selectedPosition >= models.size()) {
                return null;
            }
            return models.get(selectedPosition);
        }


        /**
         * 选择某一项
         *
         * @param position int
         */
        public final void selectItem(int position) {
            this.selectedPosition = position;

            for (int index = 0; index < models.size(); index++) {
                if (models.get(index) != null) {
                    models.get(index).setSelect(position == index);
                }
            }

            tempModel = models.get(position);
            if (tempModel != null) {
                allRgbs = ColorInterpolator.computeRgbs(tempModel);
                if (changedListener != null) {
                    changedListener.onGradientChanged(tempModel, allRgbs, getGradientStrength());
                }
                if (tv_select_name != null) {
                    if (tempModel != null && !TextUtils.isEmpty(tempModel.getName())) {
                        tv_select_name.setText(tempModel.getName());
                    } else {
                        tv_select_name.setText("");
                    }
                }
            }
        }


        public void setModels(ArrayList<GradientMapModel> models) {
            this.models = models;
            // 默认选择第一个（空占位项之后）
            selectItem(childViewHalfCount);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.gradientMapView) {
                if (v.getTag() != null && v.getTag() instanceof GradientMapModel && v.getTag(R.id.gradientMapView) instanceof Integer) {
                    GradientMapModel model = (GradientMapModel) v.getTag();
                    int position = (int) v.getTag(R.id.gradientMapView);
                    if (model.isSelect()) {
                        //再次点击， 进入编辑模式
                        startEditing(model);
                    } else {
                        //点击
                        selectItem(position);
                        scrollToCenter(position);
                        notifyDataSetChanged();
                    }
                }
            }
        }


        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == R.id.gradientMapView) {
                if (v.getTag() != null && v.getTag() instanceof GradientMapModel && v.getTag(R.id.gradientMapView) instanceof Integer) {
                    GradientMapModel model = (GradientMapModel) v.getTag();
                    int position = (int) v.getTag(R.id.gradientMapView);
                    showOptView(v, model, position);
                }
            }

            return true;//长按不会触发点击事件
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public GradientMapView gradientMapView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                gradientMapView = (GradientMapView) itemView.findViewById(R.id.gradientMapView);
                gradientMapView.setOnClickListener(GradientMapAdapter.this);
                gradientMapView.setOnLongClickListener(GradientMapAdapter.this);
            }
        }
    }

    /**
     * 移除所有的空对象
     *
     * @param models ArrayList<GradientMapModel>
     */
    private void removeAllEmpty(ArrayList<GradientMapModel> models) {
        if (models != null) {
            ArrayList<GradientMapModel> nullModels = new ArrayList<>();
            for (int index = 0; index < models.size(); index++) {
                if (models.get(index) == null) {
                    nullModels.add(models.get(index));
                }
            }
            if (nullModels.size() > 0) {
                models.removeAll(nullModels);
            }
            nullModels.clear();
        }
    }

    /**
     * 按列表顺序重新设置ID
     *
     * @param models
     */
    private void resetIds(ArrayList<GradientMapModel> models) {
        if (models == null) {
            return;
        }
        removeAllEmpty(models);
        for (int index = 0; index < models.size(); index++) {
            models.get(index).setId(index);
        }
        addEmptyViews(models);
    }

    /**
     * 首尾添加空占位项，用于居中
     *
     * @param models
     */
    private void addEmptyViews(ArrayList<GradientMapModel> models) {
        if (models == null) {
            return;
        }
        int addFontCount = 0;
        int addLastCount = 0;

        for (int index = 0; index < childViewHalfCount; index++) {
            models.add(0, null);
            addFontCount++;
        }

        for (int index = 0; index < childViewHalfCount; index++) {
            models.add(null);
            addLastCount++;
        }


        LogUtils.d(StringDecoder.decode(""), StringDecoder.decode("") + addFontCount + StringDecoder.decode("") + addLastCount);

    }

    private void saveModels() {
        if (mSaveModel == null || adapter.getModels() == null) {
            return;
        }
        removeAllEmpty(adapter.getModels());
        mSaveModel.setMapModels(adapter.getModels());
        JsonStorage.writeToFile(FileSizeFormatter.getGradientMapSavePath(), mSaveModel);
        addEmptyViews(adapter.getModels());
    }

    private void showOptView(final View anchor, final GradientMapModel model, final int position) {
        dismissPopupWindow();

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_gradient_opt, null);

        BubbleLinearLayout bubbleView = (BubbleLinearLayout) contentView.findViewById(R.id.bubbleView);
        TextView tv_copy = (TextView) contentView.findViewById(R.id.tv_copy);
        TextView tv_rename = (TextView) contentView.findViewById(R.id.tv_rename);
        TextView tv_reset_default = (TextView) contentView.findViewById(R.id.tv_reset_default);
        TextView tv_delelte = (TextView) contentView.findViewById(R.id.tv_delelte);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
                switch (v.getId()) {
                    case R.id.tv_copy:
                        if (adapter.getModels() != null) {
                            GradientMapModel copyModel = new GradientMapModel();
                            copyModel.copy(model);
                            adapter.getModels().add(position, copyModel);
                            resetIds(adapter.getModels());
                            GradientMapAdapter.selectItemAt(adapter, position);
                            adapter.notifyDataSetChanged();
                            saveModels();
                        }

                        break;
                    case R.id.tv_rename:
                        showRenameDialog(model, position);
                        break;
                    case R.id.tv_reset_default:
                        /**
                         * 重置为默认，则遍历默认的列表，找到Gmid 相同的，便重置为默认的数据
                         */
                        GradientMapSaveModel defaultModel = JsonStorage.readFromAssets(GradientMapSaveModel.class, StringDecoder.decode(""), getContext());
                        if (adapter.getModels() != null && defaultModel != null) {
                            ArrayList<GradientMapModel> defaultModles = defaultModel.getMapModels();
                            if (defaultModles != null) {
                                for (int index = 0; index < defaultModles.size(); index++) {
                                    GradientMapModel defaultMap = defaultModles.get(index);
                                    if (model.getGmid() != null && model.getGmid().equals(defaultMap.getGmid())) {
                                        model.setColors(defaultMap.getColors());
                                        model.setPositions(defaultMap.getPositions());
                                        model.setSelectCtrlId(defaultMap.getSelectCtrlId());
                                        model.setName(defaultMap.getName());
                                        break;
                                    }
                                }

                                adapter.notifyDataSetChanged();
                                if (adapter.getSelectedModel().getId() == model.getId()) {
                                    tv_select_name.setText(model.getName());
                                }
                                saveModels();
                            }
                        }
                        break;
                    case R.id.tv_delelte:
                        if (adapter.getModels() != null) {
                            adapter.getModels().remove(model);
                            resetIds(adapter.getModels());
                            // 保持删除时始终选中
                            if (position < adapter.getSelectedPosition()) {
                                if (adapter.getSelectedPosition() > 0) {
                                    scrollToCenter(adapter.getSelectedPosition() - 1);
                                } else {
                                    scrollToCenter(childViewHalfCount);
                                }
                            } else if (position > adapter.getSelectedPosition()) {
                                scrollToCenter(adapter.getSelectedPosition());
                            } else {
                                if (position < adapter.getItemCount() - childViewHalfCount - 1) {
                                    scrollToCenter(adapter.getSelectedPosition());
                                } else {
                                    scrollToCenter(childViewHalfCount);
                                }
                            }
                            saveModels();
                        }
                        break;
                }
            }
        };

        tv_copy.setOnClickListener(onClickListener);
        tv_rename.setOnClickListener(onClickListener);
        tv_reset_default.setOnClickListener(onClickListener);
        tv_delelte.setOnClickListener(onClickListener);

        mBubblePopupWindow = new BubblePopup(contentView, bubbleView);

        int bg_width = DensityUtil.dp2px(120);
        int height = DensityUtil.dp2px(125);
        //根据是否是build in，决定显示删除还是重置

        if (model.isBuild()) {
            tv_delelte.setVisibility(GONE);
            tv_reset_default.setVisibility(VISIBLE);
        } else {
            tv_delelte.setVisibility(VISIBLE);
            tv_reset_default.setVisibility(GONE);
        }
        RelativePosition position1 = new RelativePosition(0, 1);
        mBubblePopupWindow.setPopupSize(bg_width, height);
        mBubblePopupWindow.setCancelOnTouchOutside(false);
        mBubblePopupWindow.showArrowTo(anchor, position1, 0, -DensityUtil.dp2px(6));
    }


    /**
     * 重命名对话框
     *
     * @param model
     * @param position
     */
    private void showRenameDialog(final GradientMapModel model, final int position) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.save_draft_dialog_layout, null);
        TextView opt_type_tv = (TextView) view.findViewById(R.id.opt_type_tv);
        opt_type_tv.setText(StringDecoder.decode(""));
        final EditText editText = (EditText) view.findViewById(R.id.edit_text);
        editText.setBackground(DrawableFactory.createRoundRect(DpConverter.dp2px(8f), -855051));
        if (!TextUtils.isEmpty(model.getName())) {
            editText.setText(model.getName());
        }
        editText.setHint(StringDecoder.decode(""));

        new CommonDialog.Builder(getContext()).setContentView(view).setCancelable(true).setCanceledOnTouchOutside(true).setShowTitle(false).setContentPadding(DpConverter.dp2px(20f)).setPositiveButton(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editText.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    adapter.getModels().get(position).setName(name);
                    if (adapter.getSelectedModel().getId() == model.getId()) {
                        tv_select_name.setText(name);
                    }
                    saveModels();
                } else {
                    ToastHelper.showNormal(StringDecoder.decode(""));
                }
            }
        }).setNegativeButton(R.string.cancel, null).create().show();

    }


    /**
     * 关闭弹窗
     */
    private void dismissPopupWindow() {
        if (mBubblePopupWindow != null) {
            if (mBubblePopupWindow.isShowing()) {
                mBubblePopupWindow.dismiss();
                mBubblePopupWindow = null;
            }
        }
    }

    /**
     * 根据背景适配ui
     */
    private void setViewBg() {
        int textColor = ThemeAttrResolver.resolveAttribute(getContext(), R.attr.quxian_btn_bg_color).data;
        int pressColor = ThemeAttrResolver.resolveAttribute(getContext(), R.attr.quxian_btn_press_bg_color).data;
        tv_rollback.getHelper().setBackgroundColorPressed(pressColor);
        tv_rollback.getHelper().setBackgroundColorNormal(textColor);

        tv_reset.getHelper().setBackgroundColorPressed(pressColor);
        tv_reset.getHelper().setBackgroundColorNormal(textColor);

        tv_new.getHelper().setBackgroundColorPressed(pressColor);
        tv_new.getHelper().setBackgroundColorNormal(textColor);

        tv_cancel.getHelper().setBackgroundColorPressed(pressColor);
        tv_cancel.getHelper().setBackgroundColorNormal(textColor);

    }
}
