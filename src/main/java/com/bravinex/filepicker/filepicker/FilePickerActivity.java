/*
 * Hosts a two-tab file picker: a MagicIndicator tab strip is bound to a ViewPager, and the pager's
 * two FileAllFragment pages report selection size changes back through SelectionListener. The
 * activity keeps a running byte total and shows it with the file count from the shared
 * FilePickerManager selection. Confirming with a nonzero total marks the result OK, records the
 * parent folders of the chosen files as recent folders, and finishes. Finishing any other way
 * clears the shared selection.
 */
package com.bravinex.filepicker.filepicker;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bravinex.filepicker.filepicker.model.FileEntity;
import com.bravinex.filepicker.filepicker.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.BaseActivity;
import net.evretro.hsjpro.model.CommonFolders;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.DensityUtils;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.JsonUtils;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class FilePickerActivity extends BaseActivity implements View.OnClickListener, SelectionListener {

    private CommonNavigator navigator;
    private LinePagerIndicator lineIndicator;
    private TextView selectedSizeView;
    private TextView confirmView;
    /**
     * Running total of selected bytes, built only from the deltas passed to onSelectedSizeChanged;
     * it starts at 0 and gates the confirm button.
     */
    private long selectedBytes;
    private Fragment normalFragment;
    private Fragment allFilesFragment;
    /**
     * Set only on confirm, before finish, so the overridden finish keeps the shared selection for
     * the caller instead of clearing it.
     */
    private boolean confirmed = false;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void bindListener() {
    }

    @Override
    protected void setActiContentView() {
        // The layout must be inflated before initView looks up its views, and initView must run
        // before the confirm listener is attached because it assigns confirmView.
        setContentView(R.layout.activity_file_picker);
        initView();
        setConfirmClickListener();
    }

    private void setConfirmClickListener() {
        confirmView.setOnClickListener(this);
    }

    private void setupTabs() {
        final MagicIndicator indicator = findViewById(R.id.magic_indicator);
        final ViewPager pager = findViewById(R.id.viewpager);
        navigator = new CommonNavigator(this);
        // 设置均分
        navigator.setAdjustMode(true);
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, pager);
        // Titles are indexed by tab position, so their order must match the pages built by
        // FilePickerPagerAdapter: normal first, all files second.
        final String[] titles = new String[]{getString(R.string.file_normal), getString(R.string.file_all)};
        final int ulColor = ThemeResolver.resolveAttribute(this, R.attr.topbar_underline_color).data;
        navigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Must equal the length of titles and the pager's page count, otherwise
                // getTitleView would index past the array.
                return 2;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                lineIndicator = new LinePagerIndicator(context);
                lineIndicator.setMode(1);
                lineIndicator.setRoundRadius(DensityUtils.dpToPx(1f));
                lineIndicator.setLineHeight(DensityUtils.dpToPx(2.7f));
                lineIndicator.setColors(ulColor);
                return lineIndicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(titles[position]);
                titleView.setTextSize(16f);
                titleView.setNormalColor(ThemeResolver.resolveAttribute(FilePickerActivity.this, R.attr.topbar_textColor_normal).data);
                titleView.setSelectedColor(ThemeResolver.resolveAttribute(FilePickerActivity.this, R.attr.topbar_textColor_sel).data);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title switches the pager page; ViewPagerHelper.bind carries
                        // page swipes back to the indicator.
                        pager.setCurrentItem(position);
                    }
                });

                return titleView;
            }
        });

        FilePickerPagerAdapter pagerAdapter = new FilePickerPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
    }

    // Moves the parent folders of the selected files to the front, keeping at most 10 entries.
    private void saveRecentFolders() {
        CommonFolders commonFolders = JsonUtils.readFromAppFile(FileHelper.getRecentFoldersFile(), CommonFolders.class);
        if (commonFolders == null) {
            commonFolders = new CommonFolders();
        }
        if (commonFolders.getPaths() == null) {
            commonFolders.setPaths(new ArrayList<String>());
        }
        ArrayList<String> paths = commonFolders.getPaths();
        for (FileEntity entity : FilePickerManager.getInstance().selectedFiles) {
            if (entity == null || entity.getPath() == null) {
                continue;
            }
            String parentPath = new File(entity.getPath()).getParent();
            if (parentPath != null) {
                // Removing before inserting keeps each folder once: with paths [a, b] and a
                // selected file in b, the list becomes [b, a], and later files in the loop end up
                // nearer the front.
                paths.remove(parentPath);
                paths.add(0, parentPath);
            }
        }
        // Trims from the end, so the least recently used folders beyond 10 are dropped.
        while (paths.size() > 10) {
            paths.remove(paths.size() - 1);
        }
        // An empty list is not saved.
        if (paths.size() > 0) {
            JsonUtils.saveToAppFile(FileHelper.getRecentFoldersFile(), commonFolders);
        }
    }

    @Override
    public void onSelectedSizeChanged(long size) {
        // The argument is added, not assigned, so callers pass a change; calls with 2048 and then
        // 1024 give a total of 3072, and the initial call with 0 only refreshes both labels.
        selectedBytes += size;
        String selectedSizeText = getString(R.string.already_select, FileUtils.formatSize(selectedBytes));
        selectedSizeView.setText(selectedSizeText);
        // Shows the shared selection count against the limit, for example "(2/3)" with two files
        // chosen and the default maxCount of 3.
        String res = "(" + FilePickerManager.getInstance().selectedFiles.size() + "/" + FilePickerManager.getInstance().maxCount + ")";
        confirmView.setText(getString(R.string.file_select_res, res));
    }

    @Override
    public void finish() {
        super.finish();
        // Leaving by back or any other path empties the singleton's selection so the next picker
        // starts empty; after a confirm the selection is left for the caller to read.
        if (!confirmed) {
            FilePickerManager.getInstance().selectedFiles.clear();
        }
    }


    @Override
    protected void initView() {
        selectedSizeView = findViewById(R.id.tv_size);
        confirmView = findViewById(R.id.tv_confirm);
        // Runs before setupTabs and needs both text views already found, since it writes to them.
        onSelectedSizeChanged(0);  // 初始化显示大小
        setupTabs();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Confirming with a total of 0 bytes does nothing.
        if (v.getId() == R.id.tv_confirm && selectedBytes > 0) {
            // 确认选择时保存最近文件夹
            confirmed = true;
            // The result is set and the recent folders saved before finish, while the shared
            // selection is still filled.
            setResult(RESULT_OK);
            saveRecentFolders();
            finish();
        }
    }

    /**
     * Supplies the two pages; FragmentPagerAdapter calls getItem only when no fragment exists yet
     * for a position, but instantiateItem on every attach.
     */
    public class FilePickerPagerAdapter extends FragmentPagerAdapter {

        public FilePickerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Overriding here refreshes the fragment fields even when the fragment manager reuses
            // an existing fragment, such as after recreation, where getItem is not called.
            switch (position) {
                case 0:
                    normalFragment = (Fragment) super.instantiateItem(container, position);
                    return normalFragment;
                default:
                    allFilesFragment = (Fragment) super.instantiateItem(container, position);
                    return allFilesFragment;
            }
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Page 0 is created with true and page 1 with false; both report to this
                    // activity as their SelectionListener.
                    normalFragment = FileAllFragment.newInstance(true);
                    ((FileAllFragment) normalFragment).setSelectionListener(FilePickerActivity.this);
                    return normalFragment;
                default:
                    allFilesFragment = FileAllFragment.newInstance(false);
                    ((FileAllFragment) allFilesFragment).setSelectionListener(FilePickerActivity.this);
                    return allFilesFragment;
            }
        }
    }
}
