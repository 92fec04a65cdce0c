package net.evretro.hsj.addresspicker;

import net.evretro.hsjpro.utils.DensityUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.BaseActivity;
import net.evretro.hsjpro.views.TopBar;

import codec.StringDecoder;

import theme.ThemeAttrResolver;
import theme.DrawableFactory;

public class ChooserActivity extends BaseActivity {
    public static final String TAG = StringDecoder.decode("");
    public static final String EXTRA_AREA = StringDecoder.decode("");
    public static final String EXTRA_LEVEL = StringDecoder.decode("");
    public static final String EXTRA_PACKAGE_NAME = StringDecoder.decode("");
    public static final String EXTRA_RESULT_PATH = StringDecoder.decode("");

    public static final String ACTION_AREA_PICKED = StringDecoder.decode("");
    public static String selectedPath = "";

    public AreaPickerAdapter adapter;
    public boolean itemClicked = false;
    public int pickerLevel;
    public int level;
    public AreaDataSource areaDataSource;
    public Area selectedArea;
    public RecyclerView recyclerView;
    public TopBar topBar;
    public String packageName;
    public Context packageContext;

    /**
     * 以选择器的方式启动界面
     *
     * @param context 上下文
     * @param area    要选择的区域。如果为null表示从省级区域开始
     * @param level   区域等级，省/市/区县/乡镇对应为1/2/3/4
     */
    public static void startChooser(Context context, @Nullable Area area, int level) {
        Intent intent = new Intent(context, ChooserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_AREA, area);
        bundle.putInt(EXTRA_LEVEL, level);
        bundle.putString(EXTRA_PACKAGE_NAME, context.getClass().getPackage().getName());
        Log.d(TAG, StringDecoder.decode("") + context.getClass().getPackage().getName());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public final void removeLastPathSegment() {
        if (selectedArea != null) {
            int newLength = selectedPath.length() - (selectedArea.getName().length() + 1);
            selectedPath = selectedPath.substring(0, newLength);
            if (pickerLevel == 1) {
                selectedPath = "";
            }
        }
    }

    @Override
    public boolean isStatusBarTranslucent() {
        return true;
    }

    @Override
    public void onWinSizeChanged() {
        super.onWinSizeChanged();
        setViewSize();
    }

    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_chooser);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setViewSize();
    }

    @Override
    public void initView() {
        areaDataSource = new AreaDataSource(this);
        topBar = findViewById(R.id.topBar);
        topBar.setTitle(StringDecoder.decode(""));
        topBar.setBgColorAttr(R.attr.bg_color_new);
        topBar.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回退到上一个区域逐级退回
                try{
                    if (selectedArea != null) {
                        int newLength = selectedPath.length() - (selectedArea.getName().length() + 1);
                        selectedPath = selectedPath.substring(0, newLength);
                        if(pickerLevel==1){
                            selectedPath = "";
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                finish(); // 退回到上一层
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setBackground(DrawableFactory.createRoundedDrawable(DensityUtils.dp2px(8.0F), ThemeAttrResolver.resolveAttr(ChooserActivity.this, R.attr.item_color_new).data));
        Bundle bundle = getIntent().getExtras();
        selectedArea = (Area) bundle.getParcelable(EXTRA_AREA);
        level = bundle.getInt(EXTRA_LEVEL);
        packageName = bundle.getString(EXTRA_PACKAGE_NAME);
        try {
            packageContext = createPackageContext(packageName, CONTEXT_INCLUDE_CODE | CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, StringDecoder.decode(""));
        }
        Log.d(TAG,StringDecoder.decode(""));
        Log.d(TAG,StringDecoder.decode(""));
        Log.d(TAG, StringDecoder.decode("") + this);
        Log.d(TAG, StringDecoder.decode("") + packageContext);
        Log.d(TAG,StringDecoder.decode(""));
        Log.d(TAG,StringDecoder.decode(""));

        // 获取区域数据
        List<Area> areas = null;
        if (selectedArea == null) {
            areas = areaDataSource.getProvinces();
            pickerLevel = 1;
            Area area = new Area();
            area.setId(-1);
            area.setLevel(0);
            area.setName(StringDecoder.decode(""));
            areas.add(0, area);
        } else {
            selectedPath += selectedArea.getName() + " ";
            if (level == 1) {
                areas = areaDataSource.getCities(selectedArea.getId());
                pickerLevel = 2;
            } else if (level == 2) {
                areas = areaDataSource.getDistricts(selectedArea.getId());
                pickerLevel = 3;
            } else if (level == 3) {
                areas = areaDataSource.getTowns(selectedArea.getId());
                pickerLevel = 4;
            }
        }

        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.item_text_color, typedValue, true);

        adapter = new AreaPickerAdapter(this, areas,  typedValue.data,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClicked) { // 存在未关闭的页面
                            return;
                        }
                        Object object = v.getTag();
                        if (object instanceof Area) {
                            Area area = (Area) object;
                            if (pickerLevel < 4) {
                                if (StringDecoder.decode("").equals(area.getName())) {
                                    area.setName(StringDecoder.decode(""));
                                    sendResultAndFinish(area);
                                } else {
                                    int id = area.getId();
                                    int count = 0;
                                    if (pickerLevel == 1) {
                                        count = areaDataSource.countCities(id);
                                    } else if (pickerLevel == 2) {
                                        count = areaDataSource.countDistricts(id);
                                    } else if (pickerLevel == 3) {
                                        count = areaDataSource.countTowns(id);
                                    }
                                    if (count > 0) {
                                        startChooser(mActivity, area, pickerLevel);//递归
                                    } else {
                                        sendResultAndFinish(area);
                                    }
                                }
                            } else {
                                sendResultAndFinish(area);
                            }
                            itemClicked = true;
                        }
                    }
                });
        recyclerView.setAdapter(adapter);
        AreaPickerManager.getInstance().register(this);
        if (areas == null || areas.isEmpty()) {
            sendResultAndFinish(null);
        }
    }

    @Override
    public void bindListener() {

    }

    public final void sendResultAndFinish(Area area) {
        if (area != null) {
            selectedPath += area.getName();
        }
        Intent intent = new Intent();
        intent.setAction(ACTION_AREA_PICKED);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_RESULT_PATH, selectedPath);
        sendBroadcast(intent);
        selectedPath = "";
        AreaPickerManager.getInstance().clear();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        removeLastPathSegment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AreaPickerManager.getInstance().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        itemClicked = false;
    }

    @Override
    public void setViewSize() {
        super.setViewSize();

        int margin = getHoriMarginNormal();
        int itemMargin = getHoriLineMarginNormal();

        topBar.setRightTextRightMargin(margin);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;

        adapter.setLineMargin(itemMargin);
        adapter.notifyDataSetChanged();
    }
}
