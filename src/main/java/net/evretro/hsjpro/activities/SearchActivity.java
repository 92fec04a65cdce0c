package net.evretro.hsjpro.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.zenvano.painttools.utils.ToastHelper;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.fragments.SearchContentFragment;
import net.evretro.hsjpro.fragments.SearchHistoryFragment;
import net.evretro.hsjpro.fragments.SearchTopicFragment;
import net.evretro.hsjpro.net.bean.TopicBean;
import net.evretro.hsjpro.views.ClearEditText;

import codec.StringDecoder;

import helpers.FaceVerifier;

import theme.ThemeAttrResolver;

import listener.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import events.SearchEvent;
import events.TopicSelectionEvent;

import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    public View headView;
    public FrameLayout contentParent;
    public ImageView beginSearchButton;
    public ImageView searchBackButton;
    public ClearEditText searchEditText;
    public SearchHistoryFragment historyFragment;
    public SearchContentFragment contentFragment;
    public int searchType = 0;
    public TextView completeButton;

    public ArrayList<TopicBean.DataBean> selectedTopics;
    public boolean faceVerified;

    public static void startWithTopics(Context context, int searchType, boolean isFaceVerified,
                                       ArrayList<TopicBean.DataBean> topics) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(StringDecoder.decode(""), searchType);
        intent.putExtra(StringDecoder.decode(""), isFaceVerified);
        if (topics != null && topics.size() > 0) {
            intent.putExtra(StringDecoder.decode(""), topics);
        }
        context.startActivity(intent);
    }

    @Override
    public void setActiContentView() {
        setContentView(R.layout.activity_search);
        EventBus.getDefault().register(this);
    }

    @Override
    public void bindListener() {
        beginSearchButton.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onClick2(View v) {
                submitSearch();

            }
        });
        searchBackButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSearchButton();
            }
        });
        searchEditText.setOnEditorActionListener(this::handleEditorAction);
        searchEditText.setOnClickListener(this);
        completeButton.setOnClickListener(this);
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            searchType = getIntent().getIntExtra(StringDecoder.decode(""), 0);
            selectedTopics = getIntent().getParcelableArrayListExtra(StringDecoder.decode(""));
            faceVerified = getIntent().getBooleanExtra(StringDecoder.decode(""), false);
        }
        showHistory();
        showKeyboard();
        if (searchType == 1 && !faceVerified) {
            new FaceVerifier(mActivity).getIsFaceVerify(new FaceVerifier.Callback() {
                @Override
                public void onVerified() {
                    faceVerified = true;

                }

                @Override
                public void onError(int code, String message) {

                }
            });
        }
    }

    @Override
    public void initView() {
        contentParent = findViewById(R.id.contentparent);
        beginSearchButton = findViewById(R.id.beginSearch);
        searchEditText = findViewById(R.id.search_edittext);
        GradientDrawable unselectedBackground = (GradientDrawable) searchEditText.getBackground();
        unselectedBackground.setColor(ThemeAttrResolver.resolve(this, R.attr.item_clor).data);
        searchEditText.setBackgroundDrawable(unselectedBackground);
        searchBackButton = findViewById(R.id.search_back);
        completeButton = findViewById(R.id.tv_complete);
        headView = findViewById(R.id.headView);
        int statusBarColor = ThemeAttrResolver.resolve(this, R.attr.topbar_icon_color).data;

    }

    public final void updateSearchButton() {
        if (TextUtils.isEmpty(searchEditText.getText().toString())) {
            beginSearchButton.setEnabled(false);
        } else {
            beginSearchButton.setEnabled(true);
        }
    }

    /**
     * 显示搜索历史，隐藏搜索结果
     */
    public final void showHistory() {
        updateSearchButton();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        historyFragment = (SearchHistoryFragment) fm.findFragmentByTag(StringDecoder.decode(""));
        contentFragment = (SearchContentFragment) fm.findFragmentByTag(StringDecoder
                .decode("OzYrIjEnPjM/JicvPiY="));
        if (historyFragment == null) {
            historyFragment = new SearchHistoryFragment();
            transaction.add(R.id.contentparent, historyFragment, StringDecoder.decode(""));
        }
        transaction.show(historyFragment);
        if (contentFragment != null) {
            transaction.hide(contentFragment);
        }
        transaction.commit();
    }

    public final void hideKeyboard() {
        getSystemService(InputMethodManager.class).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        searchEditText.clearFocus();
        searchEditText.setFocusable(false);
        searchEditText.setFocusableInTouchMode(false);
    }


    /**
     * 让输入框获取焦点并弹出软键盘
     */
    public final void showKeyboard() {
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();
        searchEditText.findFocus();
        getSystemService(InputMethodManager.class).showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
    }

    private boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            handled = true;
            submitSearch();
        } else {
            // return false if you need the next handler to handle this action
            handled = false;
        }
        return handled;


    }

    public final void submitSearch() {
        String keyword = searchEditText.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_WARNING);
        } else {
            historyFragment.addHistory(keyword);
            showSearchResults(keyword);
        }
    }

    public final void enterSearchMode(boolean showKey) {
        if (!searchEditText.isFocusable()) {
            showKeyboard();
            if (showKey) {
                searchEditText.setSelection(searchEditText.getText().length());
            }
            showHistory();
        }
    }

    /**
     * 显示扩展的布局并查询
     *
     * @param keyword 关键字
     */
    public final void showSearchResults(String keyword) {
        hideKeyboard();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        historyFragment = (SearchHistoryFragment) fm.findFragmentByTag(StringDecoder.decode(""));
        contentFragment = (SearchContentFragment) fm.findFragmentByTag(StringDecoder.decode("OzYrIjEnPjM/JicvPiY="));
        if (contentFragment == null) {
            contentFragment = new SearchContentFragment();
            Bundle data = new Bundle();
            data.putInt(StringDecoder.decode("GxYLAhEHNQkADQ=="), searchType);
            contentFragment.setArguments(data);
            transaction.add(R.id.contentparent, contentFragment, StringDecoder.decode("OzYrIjEnPjM/JicvPiY="));
        }
        transaction.show(contentFragment);
        // 话题选择模式下显示顶部确定按钮
        completeButton.setVisibility(searchType == 1 ? View.VISIBLE : View.GONE);
        if (historyFragment != null) {
            transaction.hide(historyFragment);
        }
        transaction.commit();
        contentFragment.clearTopics();
        contentFragment.setKeyword(keyword);
        contentFragment.refreshIfVisible();
    }


    public boolean isFaceVerified(){
        return faceVerified;
    }

    @Override
    public void onBackPressed() {
        if (contentFragment != null && contentFragment.isVisible()) {
            completeButton.setVisibility(View.GONE);
            enterSearchMode(true);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back: {
                if (contentFragment != null && contentFragment.isVisible()) {
                    enterSearchMode(true);
                    completeButton.setVisibility(View.GONE);
                } else {
                    hideKeyboard();
                    finish();
                }
            }
            break;
            case R.id.search_edittext:
                enterSearchMode(false);
                break;
            case R.id.tv_complete: {
                hideSoftInput();
                if (contentFragment != null) {
                    SearchTopicFragment searchTopicFragment = contentFragment.getTopicFragment();
                    if (searchTopicFragment != null) {
                        ArrayList<TopicBean.DataBean> topicItems = searchTopicFragment.getItems();
                        if (topicItems != null && topicItems.size() != 0) {
                            TopicSelectionEvent event = new TopicSelectionEvent();
                            event.setTopics(topicItems);
                            event.setConfirmed(true);
                            EventBus.getDefault().post(event);
                            finish();
                        } else {
                            ToastHelper.showNormal(StringDecoder.decode(""));
                        }
                    } else {
                        ToastHelper.showNormal(StringDecoder.decode(""));
                    }
                } else {
                    ToastHelper.showNormal(StringDecoder.decode(""));
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(SearchEvent event) {
        if (event.type == 1) {
            historyFragment.addHistory(event.keyword);
            searchEditText.setText(event.keyword);
            showSearchResults(event.keyword);
        } else if (event.type == 2) {
            historyFragment.removeHistory(event.keyword);
        }
    }

}
