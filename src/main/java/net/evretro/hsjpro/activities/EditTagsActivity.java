package net.evretro.hsjpro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.api.PublishApi;
import net.evretro.hsjpro.holder.TopicItemHolder;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.DrawIdeaTagAdapter;
import net.evretro.hsjpro.adapter.SystemTagAdapter;
import net.evretro.hsjpro.adapter.TagAdapter;
import net.evretro.hsjpro.managers.RetrofitClient;
import net.evretro.hsjpro.model.result.FacionStatusResult;
import net.evretro.hsjpro.model.result.idea.DrawIdea;
import net.evretro.hsjpro.net.bean.TopicBean;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.utils.DeviceUtils;
import net.evretro.hsjpro.utils.SettingsPrefs;
import net.evretro.hsjpro.utils.JsonUtils;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.hsjpro.views.decoration.LeftRightItemSpaceDecoration;
import net.evretro.hsjpro.views.list.FlowLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditTagsActivity extends BaseActivity implements View.OnClickListener {
    static {
        StringDecryptor.decrypt("");
    }

    public static final String selectedTagsExtraKey = StringDecryptor.decrypt("");

    private SystemTagAdapter systemTagAdapter;
    private TagAdapter customTagAdapter;
    private TagAdapter newTagAdapter;
    private DrawIdeaTagAdapter drawIdeaTagAdapter;
    private TopBar topBar;
    private boolean isSelectable;
    private DrawIdea selectedDrawIdea;
    private int entryType;
    private RecyclerView systemTagRecycler;
    private RecyclerView customTagRecycler;
    private RecyclerView newTagRecycler;
    private RecyclerView drawIdeaRecycler;
    private View storedTextView;
    private ArrayList<TopicBean.DataBean> loadedTopics = new ArrayList<>();
    @BindView(R.id.layout_add_topic)
    View layout_add_topic;
    @BindView(R.id.layout_add_draw_idea)
    View layout_add_draw_idea;
    @BindView(R.id.draw_idea_line)
    View draw_idea_line;
    @BindView(R.id.draw_idea_view)
    View draw_idea_view;
    @BindView(R.id.click_load_again)
    TextView click_load_again;
    ArrayList<Integer> blockedTopicIds = new ArrayList<>();

    private void filterCachedTopics() {
        //获取本地数据
        //如果有数据，查询，否则不查询
        TopicBean storedBean = JsonUtils.readFromAppFile(FileHelper.getTopicCachePath(), TopicBean.class);
        if (storedBean == null || storedBean.getData() == null || storedBean.getData().size() == 0) {
            storedTextView.setVisibility(View.GONE);
            customTagRecycler.setVisibility(View.GONE);
            applyIntentSelection();
            return;
        }
        blockedTopicIds.clear();
        ArrayList<Integer> storedITopicIds = new ArrayList<>();
        List<TopicBean.DataBean> datas = storedBean.getData();
        for (TopicBean.DataBean dataBean : datas) {
            storedITopicIds.add(dataBean.getId());
        }

        RetrofitClient.getInstance().createApi(PublishApi.class).getFactionStatus(storedITopicIds).enqueue(new Callback<FacionStatusResult>() {
            @Override
            public void onResponse(Call<FacionStatusResult> call, Response<FacionStatusResult> response) {
                if (response != null) {
                    FacionStatusResult body = response.body();
                    if (body != null && body.getData() != null) {
                        List<FacionStatusResult.FactionStatusModel> data = body.getData();
                        for (FacionStatusResult.FactionStatusModel datum : data) {
                            int status = datum.getStatus();
                            if (status != 1) {
                                blockedTopicIds.add(datum.getId());
                            }
                        }

                        if (blockedTopicIds.size() > 0) {
                            ArrayList<TopicBean.DataBean> disableBeans = new ArrayList<>();

                            for (TopicBean.DataBean dataBean : datas) {
                                int id = dataBean.getId();
                                if (blockedTopicIds.contains(id)) {
                                    disableBeans.add(dataBean);
                                }
                            }
                            //移除被禁用的
                            if (disableBeans != null && disableBeans.size() > 0) {
                                datas.removeAll(disableBeans);
                            }
                        }

                        TopicBean topicBean = new TopicBean();
                        topicBean.setData(datas);
                        //保存数据
                        JsonUtils.saveToAppFile(FileHelper.getTopicCachePath(), topicBean);

                        if (datas.size() > 0) {
                            appendTopics(topicBean);
                        } else {
                            storedTextView.setVisibility(View.GONE);
                            customTagRecycler.setVisibility(View.GONE);
                        }
                    }
                }
                applyIntentSelection();
            }

            @Override
            public void onFailure(Call<FacionStatusResult> call, Throwable t) {
                t.printStackTrace();
                //显示本地数据
                appendTopics(storedBean);
                applyIntentSelection();
            }
        });
    }

    private boolean isLoading = false;

    private void fetchTopics() {
        if (isLoading) return;
        isLoading = true;
        if (systemTagAdapter.getItemCount() == 0) {
            click_load_again.setText(R.string.loading);
            click_load_again.setVisibility(View.VISIBLE);
            click_load_again.setOnClickListener(null);
        }
        RetrofitClient.getInstance().createApi(PublishApi.class).getFactions().enqueue(new Callback<TopicBean>() {
            @Override
            public void onFailure(Call<TopicBean> call, Throwable t) {
                filterCachedTopics();
                updateLoadState();
            }

            @Override
            public void onResponse(Call<TopicBean> call, Response<TopicBean> response) {
                TopicBean body = response.body();
                if (body != null && body.getData() != null) {
                    systemTagAdapter.setTopic(body, isSelectable, StringDecryptor.decrypt(""));
                    systemTagAdapter.notifyDataSetChanged();
                    //保存最新的数据
                    SettingsPrefs.setLastVersion(JsonUtils.toJson(body));
                }
                filterCachedTopics();
                updateLoadState();
            }
        });
    }

    private boolean checkTagCountLimit(boolean showToast, boolean includeCustomTags) {
        int totalTags = 0;
        totalTags += Math.max(systemTagAdapter.getSelectedItems().size(), 1);
        totalTags += newTagAdapter.getSelectedTags().size();
        totalTags += customTagAdapter.getSelectedTags().size();

        final int maxTags = includeCustomTags ? 11 : 10;
        if (totalTags >= maxTags) {
            if (showToast) {
                ToastHelper.show(StringDecryptor.decrypt(""), ToastHelper.ToastType.WARNING);
            }
            return false;
        }
        return true;
    }

    private boolean canAddTag(boolean showToast) {
        return checkTagCountLimit(showToast, true);
    }

    private void updateLoadState() {
        if (systemTagAdapter.getItemCount() == 0) {
            click_load_again.setVisibility(View.VISIBLE);
            click_load_again.setText(R.string.load_fail_click_load_again);
            click_load_again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchTopics();
                }
            });
        } else {
            click_load_again.setVisibility(View.GONE);
        }
        isLoading = false;
    }

    /**
     * 填充历史的数据
     */
    private void appendTopics(TopicBean datas) {
        if (datas == null || datas.getData() == null || datas.getData().size() == 0) {
            storedTextView.setVisibility(View.GONE);
            customTagRecycler.setVisibility(View.GONE);
            return;
        }


        //1.移除id 小于等于 0 的数据
        for (int i = 0; i < datas.getData().size(); i++) {
            if (datas.getData().get(i).getId() <= 0) {
                datas.getData().remove(i--);
            }
        }

        if (datas.getData().size() == 0) {
            storedTextView.setVisibility(View.GONE);
            customTagRecycler.setVisibility(View.GONE);
            return;
        }


        //2.移除与系统标签重复的标签
        ArrayList<String> sysTopicIds = new ArrayList<>();
        if (systemTagAdapter != null && systemTagAdapter.getTopicBean() != null) {
            List<TopicBean.DataBean> sysTopicData = systemTagAdapter.getTopicBean().getData();
            if (sysTopicData != null) {
                for (TopicBean.DataBean sysTopic : sysTopicData) {
                    if (sysTopic != null) {
                        sysTopicIds.add(String.valueOf(sysTopic.getId()));
                    }
                }
            }
        }
        for (int i = 0; i < datas.getData().size(); i++) {
            TopicBean.DataBean data = datas.getData().get(i);
            if (data == null) {
                //跳过空的数据
                continue;
            }
            String storeId = String.valueOf(data.getId());
            if (sysTopicIds.contains(storeId)) {
                //移除掉重复的数据
                datas.getData().remove(i--);
            } else {
                data.setSelected(false);
            }
        }

        //3.移除重复的标签
        if (datas.getData().size() > 2) {
            List<Integer> storedTopicId = new ArrayList<>();
            for (TopicBean.DataBean dataBean : datas.getData()) {
                if (!storedTopicId.contains(dataBean.getId())) {
                    storedTopicId.add(dataBean.getId());
                }
            }
            if (storedTopicId.size() == datas.getData().size()) {
                //没有重复
                loadedTopics.addAll(datas.getData());
                customTagAdapter.setTopic(datas, false, null);
            } else {
                //有重复,过滤数据
                List<TopicBean.DataBean> dataList = new ArrayList<>();
                List<Integer> hasId = new ArrayList<>();
                try {
                    for (int i = 0; i < storedTopicId.size(); i++) {
                        int id = storedTopicId.get(i);
                        for (int j = 0; j < datas.getData().size(); j++) {
                            TopicBean.DataBean dataBean = datas.getData().get(j);
                            if (dataBean.getId() == id && !hasId.contains(dataBean.getId())) {
                                dataList.add(dataBean);
                                hasId.add(dataBean.getId());
                            }
                        }
                    }
                    datas.setData(dataList);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                JsonUtils.saveToAppFile(FileHelper.getTopicCachePath(), datas);
                loadedTopics.addAll(datas.getData());
                customTagAdapter.setTopic(datas, false, null);
            }
        } else {
            loadedTopics.addAll(datas.getData());
            customTagAdapter.setTopic(datas, false, null);
        }
    }


    private void populateNewTags() {
        TopicBean bean = new TopicBean();
        bean.setData(new ArrayList<>(newTagAdapter.getSelectedTags()));
        newTagAdapter.setTopic(bean, false, "");
    }

    private void applySelectedTags(ArrayList<TopicBean.DataBean> topics) {
        List<TopicBean.DataBean> selectTemps = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        if (systemTagAdapter.getTopicBean() != null) {
            List<TopicBean.DataBean> systemTopics = systemTagAdapter.getTopicBean().getData();
            if (systemTopics != null) {
                int selectId = -1;
                //系统标签
                for (int i = 0; i < topics.size(); i++) {
                    TopicBean.DataBean topic = topics.get(i);
                    for (TopicBean.DataBean systemTopic : systemTopics) {
                        int systemTopicId = systemTopic.getId();
                        if (systemTopicId == topic.getId()) {
                            systemTopic.setSelected(true);
                            selectId = systemTopic.getId();
                            selectTemps.add(topic);
                        }
                    }
                }
                if (selectId != -1) {
                    for (TopicBean.DataBean systemTopic : systemTopics) {
                        systemTopic.setSelected(systemTopic.getId() == selectId);
                    }
                }
                //更新系统标签的选择状态
                systemTagAdapter.notifyDataSetChanged();
            }
        }
        //移除系统标签数据
        if (selectTemps != null && selectTemps.size() > 0) {
            topics.removeAll(selectTemps);
        }
        //清理数据
        selectTemps.clear();

        //自定义标签
        TopicBean customTopicBean = customTagAdapter.getTopicBean();
        if (customTopicBean != null && customTopicBean.getData() != null) {
            for (int i = 0; i < topics.size(); i++) {
                TopicBean.DataBean topic = topics.get(i);
                for (TopicBean.DataBean item : customTopicBean.getData()) {
                    if (item.getId() == topic.getId()) {
                        //custom
                        item.setMinLimitLevel(topic.getMinLimitLevel());
                        item.setAdmins(topic.getAdmins());
                        item.setClickUrl(topic.getClickUrl());
                        item.setCoverUrl(topic.getCoverUrl());
                        item.setDefaultTab(topic.getDefaultTab());
                        item.setDescription(topic.getDescription());
                        item.setIsBoutique(topic.isIsBoutique());
                        item.setLevel(topic.getLevel());
                        item.setMemberCount(topic.getMemberCount());
                        item.setName(topic.getName());
                        item.setNeedSubsribe(topic.getNeedSubsribe());
                        item.setStatus(topic.getStatus());
                        item.setSelected(true);
                        //save
                        ids.add(item.getId());
                        selectTemps.add(topic);
                    }
                }
            }
            //update
            customTagAdapter.notifyDataSetChanged();
        }
        //移除重复数据
        if (selectTemps != null && selectTemps.size() > 0) {
            topics.removeAll(selectTemps);
        }
        //清理数据
        selectTemps.clear();
        ids.clear();
        //新标签
        TopicBean newTagBean = newTagAdapter.getTopicBean();
        if (newTagBean != null && newTagBean.getData() != null) {
            for (int i = 0; i < topics.size(); i++) {
                TopicBean.DataBean topic = topics.get(i);
                for (TopicBean.DataBean item : newTagBean.getData()) {
                    if (item.getId() == topic.getId()) {
                        //new tag
                        item.setMinLimitLevel(topic.getMinLimitLevel());
                        item.setAdmins(topic.getAdmins());
                        item.setClickUrl(topic.getClickUrl());
                        item.setCoverUrl(topic.getCoverUrl());
                        item.setDefaultTab(topic.getDefaultTab());
                        item.setDescription(topic.getDescription());
                        item.setIsBoutique(topic.isIsBoutique());
                        item.setLevel(topic.getLevel());
                        item.setMemberCount(topic.getMemberCount());
                        item.setName(topic.getName());
                        item.setNeedSubsribe(topic.getNeedSubsribe());
                        item.setStatus(topic.getStatus());
                        item.setSelected(true);
                        //save
                        ids.add(item.getId());
                        selectTemps.add(topic);
                    }
                }
            }
            //移除重复数据
            topics.removeAll(selectTemps);
            //添加到新标签
            newTagAdapter.addData(topics);
            //update
            newTagAdapter.notifyDataSetChanged();
        } else {
            if (topics.size() > 0) {
                TopicBean bean = new TopicBean();
                bean.setData(topics);
                newTagAdapter.setTopic(bean, false, null);
            }
            newTagAdapter.notifyDataSetChanged();
        }
    }

    private void applyIntentSelection() {
        //1.初始化数据
        ArrayList<TopicBean.DataBean> selectedTags = new ArrayList<>();
        List<Integer> existApiIds = new ArrayList<>();
        List<TopicBean.DataBean> selectTemps = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        //2.获取所有的需要设置的标签数据
        Intent intent = getIntent();
        ArrayList<TopicBean.DataBean> intentTags = intent.getParcelableArrayListExtra(selectedTagsExtraKey);

        if (intentTags == null || systemTagAdapter == null || newTagAdapter == null || customTagAdapter == null) {
            return;
        }

        //3.获取已有标签数据的id集合
        for (int i = 0; i < selectedTags.size(); i++) {
            ids.add(selectedTags.get(i).getId());
        }



        //4.系统标签数据
        selectedTags.addAll(intentTags);
        if (systemTagAdapter.getTopicBean() == null) {
            return;
        }
        List<TopicBean.DataBean> systemTopics = systemTagAdapter.getTopicBean().getData();
        if (systemTopics != null) {
            int selectId = -1;
            for (TopicBean.DataBean systemTopic : systemTopics) {
                existApiIds.add(systemTopic.getId());
                //处理系统标签的选择
                for (TopicBean.DataBean selectedTag : selectedTags) {
                    int systemTopicId = systemTopic.getId();
                    if (systemTopicId == selectedTag.getId()) {
                        selectId = systemTopic.getId();
                        systemTopic.setSelected(true);
                    }
                }
            }
            //处理其他选未选择的系统标签
            if (selectId != -1) {
                for (TopicBean.DataBean systemTopic : systemTopics) {
                    systemTopic.setSelected((systemTopic.getId() == selectId));
                }
            }
        }

        //5.移除系统标签重复标签
        for (int i = 0; i < selectedTags.size(); i++) {
            TopicBean.DataBean tempTag = selectedTags.get(i);
            if (existApiIds.contains(tempTag.getId())) {
                selectTemps.add(selectedTags.get(i));
            }
        }
        selectedTags.removeAll(selectTemps);


        //清理数据
        selectTemps.clear();
        existApiIds.clear();
        //6.处理自定义标签
        TopicBean customTopicBean = customTagAdapter.getTopicBean();
        if (customTopicBean != null) {
            if (customTopicBean.getData() != null) {
                for (TopicBean.DataBean data : customTopicBean.getData()) {
                    existApiIds.add(data.getId());
                    for (TopicBean.DataBean selectedTemp : selectedTags) {
                        if (data.getId() == selectedTemp.getId()) {
                            data.setSelected(true);
                        }
                    }
                }
            }
            //7.移除自定义标签重复标签
            for (int i = 0; i < selectedTags.size(); i++) {
                TopicBean.DataBean tempTag = selectedTags.get(i);
                if (existApiIds.contains(tempTag.getId())) {
                    selectTemps.add(selectedTags.get(i));
                }
            }
            selectedTags.removeAll(selectTemps);

            //清理数据
            selectTemps.clear();
            existApiIds.clear();
        }

        //8.移除被禁用的标签
        for (TopicBean.DataBean selectedTag : selectedTags) {
            if (blockedTopicIds.contains(selectedTag.getId())) {
                selectTemps.add(selectedTag);
            }
        }

        if (selectTemps.size() > 0) {
            selectedTags.removeAll(selectTemps);
        }

        //清理数据
        selectTemps.clear();
        existApiIds.clear();

        if (selectedTags.size() > 0) {
            TopicBean bean = new TopicBean();
            bean.setData(selectedTags);
            newTagAdapter.setTopic(bean, false, null);
        }
        //9.更新系统标签
        systemTagAdapter.notifyDataSetChanged();
        //10.更新新标签
        newTagAdapter.notifyDataSetChanged();
        //11.更新自定义标签
        customTagAdapter.notifyDataSetChanged();
    }

    private void confirmSelection() {
        ArrayList<TopicBean.DataBean> systemTagSelectedItems = systemTagAdapter.getSelectedItems();
        if (systemTagSelectedItems == null || systemTagSelectedItems.size() == 0) {
            ToastHelper.show(StringDecryptor.decrypt(""), ToastHelper.ToastType.WARNING);
        } else {
            //自定义标签进行本地保存
            List<TopicBean.DataBean> dataBeans = new LinkedList<>();
            //放入新标签数据
            dataBeans.addAll(newTagAdapter.getSelectedTags());
            //放入自定义标签数据
            dataBeans.addAll(customTagAdapter.getSelectedTags());
            ArrayList<Integer> ddIds = new ArrayList<>();
            for (TopicBean.DataBean item : dataBeans) {
                ddIds.add(item.getId());
            }
            for (TopicBean.DataBean data : loadedTopics) {
                if (dataBeans.size() >= 10) {
                    break;
                }
                if (!ddIds.contains(data.getId())) {
                    dataBeans.add(data);
                }
            }

            TopicBean factionList = new TopicBean();
            factionList.setData(dataBeans);
            JsonUtils.saveToAppFile(FileHelper.getTopicCachePath(), factionList);

            //系统标签后追加自定义标签和新标签
            systemTagSelectedItems.addAll(customTagAdapter.getSelectedTags());
            systemTagSelectedItems.addAll(newTagAdapter.getSelectedTags());
            Intent data = new Intent();
            data.putParcelableArrayListExtra(StringDecryptor.decrypt(""), systemTagSelectedItems);
            data.putExtra(StringDecryptor.decrypt(""), true);
            //共创主题标签
            ArrayList<DrawIdea> selectedTags = drawIdeaTagAdapter.getSelectedTags();
            if (selectedTags != null && selectedTags.size() > 0) {
                data.putExtra(StringDecryptor.decrypt(""), selectedTags.get(0));

            }
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_edit_label);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void bindListener() {
        layout_add_topic.setOnClickListener(this);
        layout_add_draw_idea.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        String json = SettingsPrefs.getLastVersion();
        TopicBean systemTopics = null;

        if (!TextUtils.isEmpty(json)) {
            systemTopics = JsonUtils.parseValue(TopicBean.class, json);
        }
        //1.['系统标签','自定义标签','新标签(用户选择或者编辑用户已选择的自定义标签)']
        //系统标签显示逻辑：先显示本地保存的数据，再通过网络获取所有的数据
        systemTagAdapter = new SystemTagAdapter(this, systemTopics, isSelectable, StringDecryptor.decrypt(""));
        systemTagRecycler.setAdapter(systemTagAdapter);
        systemTagRecycler.post(new Runnable() {
            @Override
            public void run() {
                systemTagAdapter.notifyDataSetChanged();
            }
        });
        //自定义标签
        customTagAdapter = new TagAdapter(this, 2);
        customTagRecycler.setAdapter(customTagAdapter);
        //新标签
        newTagAdapter = new TagAdapter(this, 3);
        newTagRecycler.setAdapter(newTagAdapter);
        //多图片共创
        drawIdeaTagAdapter = new DrawIdeaTagAdapter(this);
        drawIdeaRecycler.setAdapter(drawIdeaTagAdapter);

        //以新标签中已选择的标签重置新标签数据
        populateNewTags();
        //获取网络数据
        fetchTopics();
        //加载
        selectedDrawIdea = getIntent().getParcelableExtra(StringDecryptor.decrypt(""));
        if (selectedDrawIdea != null) {
            ArrayList<DrawIdea> drawIdeas = new ArrayList<>();
            selectedDrawIdea.setSelected(true);
            drawIdeas.add(selectedDrawIdea);
            drawIdeaTagAdapter.setTags(drawIdeas);
        }
        entryType = getIntent().getIntExtra(StringDecryptor.decrypt(""), 0);
        draw_idea_view.setVisibility(entryType == 2 ? View.VISIBLE : View.GONE);
        draw_idea_line.setVisibility(entryType == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        //默认设置
        topBar.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topBar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        storedTextView = findViewById(R.id.textView_stored);
        systemTagRecycler = (RecyclerView) findViewById(R.id.recyclerView_sys);
        customTagRecycler = (RecyclerView) findViewById(R.id.recyclerView_custom);
        newTagRecycler = (RecyclerView) findViewById(R.id.recyclerView_new);
        drawIdeaRecycler = (RecyclerView) findViewById(R.id.recyclerView_drawIdea);
        //0.分割线
        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(this);
        builder.color(ThemeResolver.resolveAttr(this, R.attr.all_line_gray).data);
        builder.sizeResId(R.dimen.divider);
        builder.marginProvider(new HorizontalDividerItemDecoration.MarginProvider() {
            @Override
            public int dividerRightMargin(int position, RecyclerView parent) {
                return ResourceUtils.getDimensionPixelSize(R.dimen.margin_normal_plus);
            }

            @Override
            public int dividerLeftMargin(int position, RecyclerView parent) {
                return 0;
            }
        });
        HorizontalDividerItemDecoration horizontalDivider = builder.build();
        systemTagRecycler.addItemDecoration(horizontalDivider);
        //1.系统标签
        FlowLayoutManager systemManager = new FlowLayoutManager(this, true);
        systemTagRecycler.setLayoutManager(systemManager);
        systemTagRecycler.setNestedScrollingEnabled(false);
        //2.自定义标签
        FlowLayoutManager customTagManager = new FlowLayoutManager(this, true);
        customTagRecycler.addItemDecoration(new LeftRightItemSpaceDecoration(DeviceUtils.dpToPx(10.0F)));
        customTagRecycler.setLayoutManager(customTagManager);
        customTagRecycler.setNestedScrollingEnabled(false);
        //3.新标签
        FlowLayoutManager newTagManager = new FlowLayoutManager(this, true);
        newTagRecycler.addItemDecoration(new LeftRightItemSpaceDecoration(DeviceUtils.dpToPx(10.0F)));
        newTagRecycler.setLayoutManager(newTagManager);
        newTagRecycler.setNestedScrollingEnabled(false);
        //4.多图片共创
        FlowLayoutManager idraManager = new FlowLayoutManager(this, true);
        drawIdeaRecycler.addItemDecoration(new LeftRightItemSpaceDecoration(DeviceUtils.dpToPx(10.0F)));
        drawIdeaRecycler.setLayoutManager(idraManager);
        drawIdeaRecycler.setNestedScrollingEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                TopicBean.DataBean data2 = (TopicBean.DataBean) data.getParcelableExtra(StringDecryptor.decrypt(""));
                if (data2 == null) {
                    return;
                }
                boolean s = checkTagCountLimit(true, false);
                if (!s) {
                    return;
                }
                //复制标签
                com.google.gson.Gson gson = new com.google.gson.Gson();
                String value = gson.toJson(data2);

                data2 = gson.fromJson(value, TopicBean.DataBean.class);
                data2.setSelected(true);
                ArrayList<TopicBean.DataBean> list = new ArrayList<>();
                //单选
                list.add(data2);
                applySelectedTags(list);
            } else if (requestCode == 101) {
                if (data == null) {
                    return;
                }
                selectedDrawIdea = data.getParcelableExtra(StringDecryptor.decrypt(""));
                if (selectedDrawIdea == null) {
                    return;
                }
                ArrayList<DrawIdea> drawIdeas = new ArrayList<>();
                selectedDrawIdea.setSelected(true);
                drawIdeas.add(selectedDrawIdea);
                drawIdeaTagAdapter.setTags(drawIdeas);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_add_topic:
                //添加标签
                Intent intent = new Intent(this, TopicListActivity.class);
                intent.putExtra(StringDecryptor.decrypt(""), 1);
                startActivityForResult(intent, 100);
                break;
            case R.id.layout_add_draw_idea:
                //添加图集主题
                DrawIdeaActivity.start(mActivity, 101);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectTag(TopicItemHolder holder) {
        if (holder.topic.isSelected() && !canAddTag(true)) {
            holder.topic.setSelected(false);
            if (holder.position == 1) {
                systemTagAdapter.notifyDataSetChanged();
            } else if (holder.position == 2) {
                customTagAdapter.notifyDataSetChanged();
            } else {
                newTagAdapter.notifyDataSetChanged();
            }
        }
    }
}
