/*
 * Shows one level of a four-level area hierarchy in a list, and launches a new instance of itself
 * for each chosen area that still has children. The static addressPath collects the chosen names
 * across these stacked instances: each instance appends its parent's name and a space when it is
 * created, and removes them when the user backs out. Reaching a leaf, the placeholder row or an
 * empty list calls finishWithResult. That method appends the final name, broadcasts the full path
 * within this app's package, resets addressPath and finishes every registered instance through
 * ActivityStack.
 */
package com.prinelia.addresschoose;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.BaseActivity;
import net.evretro.hsjpro.views.TopBar;

public class ChooserActivity extends BaseActivity
        implements AdapterView.OnItemClickListener {

    //广播存储区
    public static String addressPath = "";

    private AreaRepository areaProvider;
    private AreaAdapter adapter;

    /**
     * Level of parentArea as given by the caller, and it picks the child list that initView loads:
     * 1 loads cities, 2 districts, 3 streets.
     */
    private int fatherAreaType;
    /**
     * Level of the rows shown here; onItemClick uses it to choose the child-count query and to
     * treat level 4 rows as final.
     */
    private int currentLevel;
    private Area parentArea;

    /**
     * Cuts this instance's parent name and its trailing space off the end of the path, e.g. "A B "
     * (length 4) with parent "B" gives index 4-(1+1)=2 and leaves "A ".
     */
    private void stepBackAddress(){
        if (parentArea != null){
            int index = addressPath.length()-(parentArea.getName().length()+1);
                addressPath = addressPath.substring(0,index);
            if (currentLevel ==1){
                addressPath = "";
            }
        }
    }

    /**
     * Puts the parent area (null for the root province list), its level and the caller's package
     * name in the extras; onItemClick calls this with itself as context to go one level deeper.
     */
    public static void startChooser(Context context,@Nullable Area parentArea,int fatherAreaType) {
        Intent starter = new Intent(context, ChooserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("area", parentArea);
        bundle.putInt("father_area_type", fatherAreaType);
        bundle.putString("last_context", context.getClass().getPackage().getName());
        Log.d("ChooserActivity", "Last context package name:" + context.getClass().getPackage().getName());
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    //数据返回
    private void finishWithResult(Area area) {
        // A null area comes from the empty-list case and broadcasts the path gathered so far
        // without adding a name.
        if (area != null) {
            addressPath = addressPath + area.getName();
        }
        //直接传入广播，然后本activity出栈
        Intent intent = new Intent();
        intent.setAction("broadcast_action");
        // Limits delivery to receivers inside this app's package.
        intent.setPackage(getPackageName());
        intent.putExtra("address",addressPath);
        sendBroadcast(intent);
        // Cleared after sending so the next selection starts from an empty path.
        addressPath = "";
        // Finishes every registered chooser instance at once, not just this one, which ends the
        // whole drill-down.
        ActivityStack.getInstance().finishAll();
    }

    private Context lastContext;
    private String lastContextPackage;
    @Override
    protected void initView(){//初始化Activity
        areaProvider = new AreaRepository(this);
        TopBar topBar = (TopBar)findViewById(R.id.topBar);
        topBar.setTitle("地址");
        topBar.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same trimming as stepBackAddress, but an exception from substring is caught, so
                // the screen still finishes.
                try{
                if (parentArea != null){
                    int index = addressPath.length()-(parentArea.getName().length()+1);
                        addressPath = addressPath.substring(0,index);
                    if (currentLevel ==1){
                        addressPath = "";
                    }
                }
                }catch (Exception e){
                    e.printStackTrace();
                }
                ChooserActivity.this.finish();
            }
        });
        ListView lv = (ListView) findViewById(R.id.lv_selector);
        Bundle bundle = getIntent().getExtras();
        parentArea = bundle.getParcelable("area");
        fatherAreaType = bundle.getInt("father_area_type");
        lastContextPackage = bundle.getString("last_context");
        try{
            //获取到上面context所对应包名下的context，从bundle中获得。
            lastContext = createPackageContext(lastContextPackage,CONTEXT_INCLUDE_CODE | CONTEXT_IGNORE_SECURITY);
        }catch (PackageManager.NameNotFoundException exception){
            Log.e("ChooserActivity","Open last context name not found.");
        }


        Log.d("ChooserActivity","--------------------------------------------------------");
        Log.d("ChooserActivity","--------------------------------------------------------");
        Log.d("ChooserActivity","This context : " + this);
        Log.d("ChooserActivity","Last context : " + lastContext);
        Log.d("ChooserActivity","--------------------------------------------------------");
        Log.d("ChooserActivity","--------------------------------------------------------");

        List<Area> lst = null;
        // Root level: loads provinces and puts a placeholder row with id -1 and level 0 at index
        // 0, which onItemClick returns directly instead of drilling into.
        if (null == parentArea) {
            lst = areaProvider.getProvinces();
            currentLevel = 1;
            Area area = new Area();
            area.setId(-1);
            area.setLevel(0);
            area.setName("隐藏地址");
            lst.add(0, area);
        } else {
            // Extends the shared path before children load; stepBackAddress later removes exactly
            // this name plus one space by length.
            addressPath = addressPath + parentArea.getName() + " ";
            // Each case sets currentLevel one above the parent's type; any other fatherAreaType
            // leaves lst null and currentLevel at 0.
            switch (fatherAreaType) {
                case 1:
                    lst = areaProvider.getCities(parentArea.getId());
                    currentLevel = 2;
                    break;
                case 2:
                    lst = areaProvider.getDistricts(parentArea.getId());
                    currentLevel = 3;
                    break;
                case 3:
                    lst = areaProvider.getStreets(parentArea.getId());
                    currentLevel = 4;
                    break;
            }
        }
        TypedValue tv = new TypedValue();
        // Resolves the theme's item text colour so AreaAdapter receives the resolved value in
        // tv.data.
        getTheme().resolveAttribute(R.attr.item_text_color,tv,true);
        adapter = new AreaAdapter(this, lst,tv.data);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        // Registering is what lets finishWithResult close the whole chain later.
        ActivityStack.getInstance().addActivity(this);

        // lst存放够成父类型的Childrens
        // 一级：省
        // 二级：市
        // 三级：区
        // 四级：街道
        if (lst == null || lst.isEmpty()) {
            finishWithResult(null);
        }
    }

    @Override
    protected void initData(Bundle bundle){//初始化数据

    }

    @Override
    protected void setActiContentView(){//设置当前Activity内容layout
        setContentView(R.layout.activity_chooser);
    }

    @Override
    protected void bindListener(){//为按钮，视图等添加监听

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Trims this level's name from addressPath when the system back key leaves this screen.
        stepBackAddress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    /**
     * Blocks a second tap from starting another chooser or broadcast; onStop resets it, so
     * returning from a child level allows a new choice.
     */
    private boolean clickHandled = false;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (clickHandled) return;
        Area selectedArea = (Area) adapter.getItem(position);

        if (currentLevel < 4) {
            // The placeholder row is renamed before it is returned, so the broadcast path holds
            // the new name, not the placeholder text.
            if ("隐藏地址".equals(selectedArea.getName())){
                selectedArea.setName("火星");
                finishWithResult(selectedArea);
            }else{
                Area a = (Area) adapter.getItem(position);
                int areaId = a.getId();
                int count =0;
                // Asks how many children the tapped item has at the next level; count stays 0 when
                // currentLevel is not 1, 2 or 3.
                switch(currentLevel){
                    case 1:
                        count = areaProvider.countCities(areaId);
                        break;
                    case 2:
                        count = areaProvider.countDistricts(areaId);
                        break;
                    case 3:
                        count = areaProvider.countStreets(areaId);
                        break;
                }
                // Drills down only when children exist, e.g. a city with zero districts finishes
                // here; passing currentLevel as the new fatherAreaType makes the child load the
                // next table.
                if (count>0){
                    startChooser(this, a, currentLevel);
                }else{
                    finishWithResult(selectedArea);
                }
            }
        } else {
        finishWithResult(selectedArea);
        }
        clickHandled = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        clickHandled = false;
    }

    /**
     * Finds a window-manager LayoutParams class and its dark status-bar flag by name, then calls
     * setExtraFlags with that flag as the mask, setting or clearing it; if the class or method is
     * missing, the exception is only printed.
     */
    @Override
    public void setStatusBarDarkMode(boolean enabled){
        Window window = getWindow();
        Class clazz = window.getClass();
        try{
            int darkModeFlag = 0;
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field =layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraMethod = clazz.getMethod("setExtraFlags",int.class,int.class);
            extraMethod.invoke(getWindow(),enabled?darkModeFlag:0,darkModeFlag);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
