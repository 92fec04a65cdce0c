package net.evretro.hsjpro.activities;

import net.evretro.hsjpro.launch.LoginGuard;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.evretro.hsjpro.utils.JsonUtils;
import UiUtils.ResourceStrings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenvano.painttools.utils.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.fragments.TopicListAllFragment;
import net.evretro.hsjpro.fragments.TopicListSubscribedFragment;
import net.evretro.hsjpro.net.bean.TopicBean;
import net.evretro.hsjpro.views.ThemeSimplePagerTitleView;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import session.UserSession;
import net.evretro.hsjpro.common.AppState;


import codec.StringDecoder;

import listeners.TopicActionListener;
import listeners.VerifyCallback;

import prefs.CloudLayoutPrefs;
import helpers.FaceVerifier;

import theme.ThemeAttrResolver;



import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import events.TopicUpdateEvent;
import events.TopicSelectionEvent;

import org.greenrobot.eventbus.ThreadMode;

public class TopicListNewActivity extends BaseActivity implements View.OnClickListener, TopicActionListener {
    public MagicIndicator magicIndicator;
    public TextView rightButton;
    public ArrayList<String> tabTitles = new ArrayList<>();
    public ImageView backButton;
    public ViewPager viewPager;
    public CommonNavigator commonNavigator;
    public TopicListAllFragment allFragment;
    public TopicListSubscribedFragment subscribedFragment;
    public TopicListAdapter adapter;
    public View topBar;
    public int mode;
    public FaceVerifier faceVerifier;
    public static final String EXTRA_MODE = StringDecoder.decode("");
    public static final String EXTRA_SELECTED_TOPICS = StringDecoder.decode("");
    public static final String EXTRA_INITIAL_PAGE = StringDecoder.decode("");
    public static int REQUEST_CREATE_TOPIC = 100;
    public static int REQUEST_ADD_TOPIC = 101;
    public ArrayList<TopicBean.DataBean> selectedTopics = new ArrayList<>();
    public HashMap<Integer, TopicBean.DataBean> selectedTopicsById = new HashMap<>();
    public ArrayList<Integer> selectedIds = new ArrayList<>();
    public TopicBean cachedTopicBean = null;
    public int initialPage = 0;

    @Override
    public void onTopicSelectionChanged(TopicBean.DataBean dataBean, int i, boolean z) {
        if (dataBean != null) {
            if (z) {
                this.selectedTopicsById.put(Integer.valueOf(dataBean.getId()), dataBean);
                this.selectedIds.add(Integer.valueOf(dataBean.getId()));
            } else {
                this.selectedTopicsById.remove(Integer.valueOf(dataBean.getId()));
                ArrayList arrayList = new ArrayList();
                for (int idx = 0; idx < this.selectedIds.size(); idx++) {
                    if (this.selectedIds.get(idx).intValue() == dataBean.getId()) {
                        arrayList.add(Integer.valueOf(dataBean.getId()));
                    }
                }
                if (arrayList.size() > 0) {
                    this.selectedIds.removeAll(arrayList);
                }
            }
        }
        if (i == 0) {
            TopicListSubscribedFragment topicListSubscribedFragment = this.subscribedFragment;
            if (topicListSubscribedFragment != null) {
                topicListSubscribedFragment.notifyAdapterChanged();
                return;
            }
            return;
        }
        if (i == 1) {
            TopicListAllFragment topicListAllFragment = this.allFragment;
            if (topicListAllFragment != null) {
                topicListAllFragment.notifyAdapterChanged();
                return;
            }
            return;
        }
        if (i == 2) {
            TopicListSubscribedFragment topicListSubscribedFragment2 = this.subscribedFragment;
            if (topicListSubscribedFragment2 != null) {
                topicListSubscribedFragment2.notifyAdapterChanged();
            }
            TopicListAllFragment topicListAllFragment2 = this.allFragment;
            if (topicListAllFragment2 != null) {
                topicListAllFragment2.notifyAdapterChanged();
                return;
            }
            return;
        }
        if (i == 3) {
            TopicListSubscribedFragment topicListSubscribedFragment3 = this.subscribedFragment;
            if (topicListSubscribedFragment3 != null) {
                topicListSubscribedFragment3.notifyAdapterChanged();
            }
        }
    }

    public static void start(Activity activity, int mode, ArrayList<TopicBean.DataBean> arrayList, int requestCode) {
        Intent intent = new Intent(activity, TopicListNewActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_INITIAL_PAGE, 1);
        if (arrayList != null && arrayList.size() > 0) {
            intent.putExtra(EXTRA_SELECTED_TOPICS, arrayList);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void bindListener() {
        this.backButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle bundle) {
        String cachedTopic = CloudLayoutPrefs.getCachedTopic();
        if (!TextUtils.isEmpty(cachedTopic)) {
            this.cachedTopicBean = JsonUtils.fromJson(TopicBean.class, cachedTopic);
        }
        if (getIntent() != null) {
            this.mode = getIntent().getIntExtra(EXTRA_MODE, 0);
            this.initialPage = getIntent().getIntExtra(EXTRA_INITIAL_PAGE, 0);
            ArrayList<TopicBean.DataBean> parcelableArrayListExtra = getIntent().getParcelableArrayListExtra(EXTRA_SELECTED_TOPICS);
            this.selectedTopics.clear();
            this.selectedTopicsById.clear();
            this.selectedIds.clear();
            if (parcelableArrayListExtra != null && parcelableArrayListExtra.size() > 0) {
                for (TopicBean.DataBean dataBean : parcelableArrayListExtra) {
                    if (dataBean != null) {
                        this.selectedTopicsById.put(Integer.valueOf(dataBean.getId()), dataBean);
                        this.selectedIds.add(Integer.valueOf(dataBean.getId()));
                    }
                }
            }
        }
        this.tabTitles.add(ResourceStrings.getString(R.string.topic_square));
        if (this.mode == 0) {
            this.rightButton.setText(ResourceStrings.getString(R.string.topic_create));
        } else {
            this.rightButton.setText(ResourceStrings.getString(R.string.finish));
            this.tabTitles.add(ResourceStrings.getString(R.string.topic_subscribed));
        }
        this.commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return TopicListNewActivity.this.tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ThemeSimplePagerTitleView themeSimplePagerTitleView = new ThemeSimplePagerTitleView(context);
                themeSimplePagerTitleView.setText((CharSequence) TopicListNewActivity.this.tabTitles.get(i));
                themeSimplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
                themeSimplePagerTitleView.setPadding(0, 0, 0, 0);
                themeSimplePagerTitleView.setNormalColor(ThemeAttrResolver.resolve(context, R.attr.normal_text_color).data);
                themeSimplePagerTitleView.setSelectedColor(ThemeAttrResolver.resolve(context, R.attr.colorAccent).data);
                themeSimplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TopicListNewActivity.this.viewPager.setCurrentItem(i);
                    }
                });
                return themeSimplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        this.adapter = new TopicListAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(this.adapter);
        int i = this.initialPage;
        if (i != 0) {
            this.viewPager.setCurrentItem(i);
        }
        if (this.mode == 1) {
            this.faceVerifier.getIsFaceVerify(new FaceVerifier.Callback() {
                @Override
                public void onError(int i, String str) {
                }

                @Override
                public void onVerified() {
                    if (TopicListNewActivity.this.allFragment != null) {
                        TopicListNewActivity.this.allFragment.setSelectable(true);
                    }
                    if (TopicListNewActivity.this.subscribedFragment != null) {
                        TopicListNewActivity.this.subscribedFragment.setSelectable(true);
                    }
                }
            });
        }
    }

    @Override
    public void initView() {
        this.faceVerifier = new FaceVerifier(this.mActivity);
        this.topBar = findViewById(R.id.topBar);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        this.rightButton = (TextView) findViewById(R.id.tv_right);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
            }
        });
        this.commonNavigator = new CommonNavigator(this.mActivity);
        this.commonNavigator.setAdjustMode(true);
        this.magicIndicator.setNavigator(this.commonNavigator);
        ViewPagerHelper.bind(this.magicIndicator, this.viewPager);
        this.topBar.setBackgroundColor(ThemeAttrResolver.resolve(this, R.attr.main_found_topbar_bg_color).data);
        this.rightButton.setTextColor(ThemeAttrResolver.resolve(this, R.attr.topbar_right_text_color).data);
    }

    public ArrayList<Integer> getSelectedIds() {
        return this.selectedIds;
    }

    public ArrayList<TopicBean.DataBean> getSelectedTopicList() {
        ArrayList<TopicBean.DataBean> arrayList = new ArrayList<>();
        Iterator<TopicBean.DataBean> it = this.selectedTopicsById.values().iterator();
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }

    public void submitSelection() {
        if (this.selectedTopicsById.size() == 0) {
            ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_WARNING);
            return;
        }
        this.selectedTopics.clear();
        this.selectedTopics.addAll(getSelectedTopicList());
        // The allowed count is 10 if any selected topic is in the cached topic list, otherwise 9
        boolean found = false;
        boolean anyCached = false;
        for (TopicBean.DataBean dataBean : this.selectedTopics) {
            if (this.cachedTopicBean != null) {
                Iterator<TopicBean.DataBean> it = this.cachedTopicBean.getData().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if (it.next().getId() == dataBean.getId()) {
                        found = true;
                        break;
                    }
                }
            }
            anyCached = found;
        }
        if (anyCached) {
            if (this.selectedTopicsById.size() > 10) {
                ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_WARNING);
                return;
            }
        } else if (this.selectedTopicsById.size() > 9) {
            ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_WARNING);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(StringDecoder.decode(""), this.selectedTopics);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CREATE_TOPIC) {
                EventBus.getDefault().post(new TopicUpdateEvent(new TopicBean.DataBean()));
            } else if (requestCode == REQUEST_ADD_TOPIC) {
                onTopicSelectionChanged((TopicBean.DataBean) intent.getParcelableExtra(StringDecoder.decode("")), 3, true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.iv_back) {
            if (id == R.id.tv_right) {
                if (this.mode == 0) {
                    if (LoginGuard.requireLogin(this)) {
                        return;
                    }
                    if (AppState.loginUser.getLevel() < 3) {
                        new CommonDialog.Builder(this.mActivity).setMessage(R.string.need_level3_to_create_topic).setPositiveButton(R.string.got_it, null).build().show();
                        return;
                    } else {
                        this.faceVerifier.verify(new VerifyCallback() {
                            @Override
                            public void onSuccess() {
                            }
                        });
                        return;
                    }
                }
                submitSelection();
                return;
            }
            return;
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectTag(TopicSelectionEvent topicSelectionEvent) {
        if (this.mode != 1 || topicSelectionEvent.topics == null) {
            return;
        }
        if (topicSelectionEvent.submitDirectly) {
            for (int i = 0; i < topicSelectionEvent.topics.size(); i++) {
                onTopicSelectionChanged(topicSelectionEvent.topics.get(i), 2, true);
            }
            submitSelection();
            return;
        }
        this.selectedTopics.clear();
        this.selectedTopics.addAll(topicSelectionEvent.topics);
        Intent intent = new Intent();
        intent.putExtra(StringDecoder.decode(""), this.selectedTopics);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setActiContentView() {
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_topic_list_new);
    }

    public class TopicListAdapter extends FragmentPagerAdapter {
        @Override
        public void destroyItem(@NonNull ViewGroup viewGroup, int i, @NonNull Object obj) {
        }

        public TopicListAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return TopicListNewActivity.this.tabTitles.size();
        }

        @Override
        public Fragment getItem(int i) {
            if (i == 0) {
                TopicListNewActivity.this.allFragment = TopicListAllFragment.newInstance(TopicListNewActivity.this.mode);
                TopicListNewActivity.this.allFragment.setParentActivity(TopicListNewActivity.this);
                TopicListNewActivity.this.allFragment.setAddOrRemoveTopicListener(TopicListNewActivity.this);
                return TopicListNewActivity.this.allFragment;
            }
            TopicListNewActivity.this.subscribedFragment = TopicListSubscribedFragment.newInstance(TopicListNewActivity.this.mode);
            TopicListNewActivity.this.subscribedFragment.setAddOrRemoveTopicListener(TopicListNewActivity.this);
            return TopicListNewActivity.this.subscribedFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            if (i == 0) {
                TopicListNewActivity.this.allFragment = (TopicListAllFragment) super.instantiateItem(viewGroup, i);
                return TopicListNewActivity.this.allFragment;
            }
            TopicListNewActivity.this.subscribedFragment = (TopicListSubscribedFragment) super.instantiateItem(viewGroup, i);
            return TopicListNewActivity.this.subscribedFragment;
        }
    }
}
