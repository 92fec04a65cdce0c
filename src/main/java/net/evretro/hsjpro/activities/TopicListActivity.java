package net.evretro.hsjpro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.adapter.ListAdapter;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.model.result.user.BaseUser;
import net.evretro.hsjpro.net.NetContract$Presenter;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.ResultCallback;
import net.evretro.hsjpro.net.bean.TopicBean;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.net.param.topic.TopicListParam;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.hsjpro.views.emptyview.EmptyRecyclerView;
import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicListActivity extends BaseActivity implements ResultCallback<TopicBean>, TextView.OnEditorActionListener {
    public static final String EXTRA_TYPE = StringDecryptor.decrypt("");

    @BindView(R.id.search_edittext)
    EditText search_edittext;

    @BindView(R.id.swipe_refresh_layout)
    SmartRefreshLayout swipe_refresh_layout;

    @BindView(R.id.view_no_data)
    NoDataAndErrorDataView view_no_data;

    @BindView(R.id.rv_topics)
    EmptyRecyclerView rv_topics;

    private ListAdapter adapter;
    private TopBar topBar;
    private int mode;
    private NetContract$Presenter presenter;
    private HorizontalDividerItemDecoration dividerDecoration;
    private int page = 1;
    private String pageIndex = StringDecryptor.decrypt("");

    private String keyword = "";

    public static int REQUEST_REFRESH = 100;
    public static int REQUEST_SELECT_TAG = 101;
    private boolean loading = false;

    private void loadMore() {
        if (loading) return;
        loading = true;
        requestTopics();
    }

    private void setupDivider() {
        if (rv_topics == null) return;
        if (dividerDecoration != null) rv_topics.removeItemDecoration(dividerDecoration);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.all_line_gray, typedValue, true);
        dividerDecoration = new HorizontalDividerItemDecoration.Builder(this)
                .color(typedValue.data)
                .sizeResId(R.dimen.divider)
                .build();
        rv_topics.addItemDecoration(dividerDecoration);
    }

    private void requestTopics() {
        final TopicListParam param = new TopicListParam(page, keyword, pageIndex);
        presenter.request(param);
    }

    @Override
    protected void setActiContentView() {
        setContentView(R.layout.activity_topic_list);
        presenter = new NetPresenter(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        topBar = (TopBar) findViewById(R.id.topbar_topic_list);
        setupDivider();
    }

    @Override
    protected void bindListener() {
        search_edittext.setOnEditorActionListener(this);
        swipe_refresh_layout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
        swipe_refresh_layout.setOnRefreshListener(refreshLayout -> {
            if (loading) return;
            page = 1;
            pageIndex = StringDecryptor.decrypt("");
            loading = true;
            swipe_refresh_layout.setLoadmoreFinished(false);
            requestTopics();
        });
        view_no_data.setRetryHandler(() -> {
            swipe_refresh_layout.autoRefresh();
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mode = getIntent().getIntExtra(EXTRA_TYPE, 0);

        topBar.setNavigationClickListener(null);
        if (mode == 0)
            topBar.setTitle(R.string.topic_list);
        else
            topBar.setTitle(R.string.topic_choose_topic);

        adapter = new ListAdapter(this,mode);

        rv_topics.setLayoutManager(new LinearLayoutManager(this));
        rv_topics.setAdapter(adapter);
        rv_topics.setEmptyView(view_no_data);

        requestTopics();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_REFRESH) {
            requestTopics();
        } else if (requestCode == REQUEST_SELECT_TAG) {
            TopicBean.DataBean tagBean = data.getParcelableExtra(StringDecryptor.decrypt(""));
            onSelectTag(tagBean);
        }
    }

    @Override
    public void onSuccess(IParam param, TopicBean data) {
        loading = false;
        swipe_refresh_layout.finishLoadmore();
        swipe_refresh_layout.finishRefresh();
        pageIndex = data.getPageIndex();
        if (data.getData() != null && data.getData().size() != 0) {
            //首页重置列表数据
            if (page == 1) {
                adapter.setItems(data.getData());
            } else {
                adapter.addItems(data.getData());
            }
            adapter.notifyDataSetChanged();
            page++;
        } else {
            swipe_refresh_layout.setLoadmoreFinished(true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(IParam param, ApiException e) {
        if (e.hasError()) {
            rv_topics.setError();
        }
        if (!TextUtils.isEmpty(e.getErrorMessage())) {
            ToastHelper.showToast(e.getErrorMessage(), ToastHelper.ToastType.ERROR);
        }
        swipe_refresh_layout.finishRefresh();
        swipe_refresh_layout.finishLoadmore();
        loading = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.cancel();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            page = 1;
            pageIndex = StringDecryptor.decrypt("");
            adapter.clear();
            keyword = v.getText().toString();
            swipe_refresh_layout.setLoadmoreFinished(false);
            requestTopics();
            hideSoftInput();
        }
        return false;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectTag(final TopicBean.DataBean bean) {
        // mode 1: a topic is chosen and handed back to the caller
        if(mode == 1) {
            BaseUser loginUser = AppState.loginUser;
            if (bean.getMinLimitLevel() > loginUser.getLevel()) {
                StringBuffer str = new StringBuffer().append(StringDecryptor.decrypt(""))
                        .append(StringDecryptor.decrypt("")).append(bean.getName())
                        .append(StringDecryptor.decrypt(""))
                        .append(String.format(ResourceUtils.getString(R.string.tags_cant_publish_tips), bean.getMinLimitLevel()));
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setMessage(Html.fromHtml(str.toString()));
                builder.setPositiveButtonText(ResourceUtils.getString(R.string.sure), null);
                builder.setCancelable(false);
                builder.setCanceledOnTouchOutside(false);
                builder.create().show();
                return;
            }
            if (bean.getNeedSubsribe() == 1 && bean.getLevel() < 1) {
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setMessage(ResourceUtils.getString(R.string.level_toast_needsubscribe));
                builder.setPositiveButtonText(ResourceUtils.getString(R.string.sure), null);
                builder.setCancelable(false);
                builder.setCanceledOnTouchOutside(false);
                builder.create().show();
                return;
            }

            Intent intent = new Intent();
            intent.putExtra(StringDecryptor.decrypt(""), bean);
            //将改标签返回上一页面
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
