package net.evretro.hsjpro.adapter;

import UiUtils.DensityUtil;
import UiUtils.ResourceStrings;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenvano.painttools.utils.ToastHelper;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.activities.TopicListNewActivity;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.NetContract$Presenter;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.bean.TopicBean;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.hsjpro.views.MaskImageView;

import codec.StringDecoder;

import common.CircleCoverTransform;

import listeners.TopicActionListener;

import theme.DrawableFactory;
import theme.ThemeAttrResolver;

import net.evretro.hsjpro.utils.NumberFormatter;

import org.greenrobot.eventbus.EventBus;

import callback.RequestCallback;

import events.TopicUpdateEvent;

public class TopicListSubscribedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, RequestCallback<ResultBase> {
    public TopicListNewActivity activity;
    public List<TopicBean.DataBean> items;

    public NetContract$Presenter presenter;
    public TopicBean.DataBean pendingBean;
    public RequestOptions requestOptions;
    public TopicActionListener callback;

    public int mode;

    public int primaryColor;
    public int timeTextColor;
    public Drawable defaultBackground;
    public Drawable selectedBackground;
    public Drawable outlinedBackground;
    public boolean selectable;

    public TopicListSubscribedAdapter(TopicListNewActivity activity, int mode, TopicActionListener callback) {
        this.activity = activity;
        this.mode = mode;
        this.callback = callback;
        this.presenter = new NetPresenter(this);
        this.requestOptions = new RequestOptions().transform(new CircleCoverTransform(4));

        this.primaryColor = ThemeAttrResolver.resolveAttr(this.activity, R.attr.colorPrimary).data;
        this.timeTextColor = ThemeAttrResolver.resolveAttr(this.activity, R.attr.time_text_color).data;
        this.defaultBackground = DrawableFactory.createSolid(DensityUtil.dp(6.67f), ThemeAttrResolver.resolveAttr(activity, R.attr.tag_bg_color1).data);
        this.selectedBackground = DrawableFactory.createSolid(DensityUtil.dp(6.67f), this.primaryColor);
        this.outlinedBackground = DrawableFactory.createOutlined(DensityUtil.dp(6.67f), 0, DensityUtil.dp(1f), ThemeAttrResolver.resolveAttr(activity, R.attr.tag_bg_color1).data);
    }

    @Override
    public void onError(IParam param, ApiException e) {
        ToastHelper.showWithType(e.getDisplayMessage(), ToastHelper.ToastType.TOAST_TYPE_ERROR);
        pendingBean = null;
    }

    public List<TopicBean.DataBean> getItems() {
        return this.items;
    }

    public void addItems(List<TopicBean.DataBean> ls) {
        if (ls == null || ls.size() == 0) {
            return;
        }
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(ls);
        notifyDataSetChanged();
    }

    @Override
    public void onSuccess(IParam param, ResultBase response) {
        if (param.code() == 101005) {
            pendingBean.setLevel(1);
            notifyDataSetChanged();
            EventBus.getDefault().post(new TopicUpdateEvent(pendingBean));
        } else if (param.code() == 101006) {
            pendingBean.setLevel(-1);
            notifyDataSetChanged();
            EventBus.getDefault().post(new TopicUpdateEvent(pendingBean));
        }
        pendingBean = null;
    }

    public void setItems(List<TopicBean.DataBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return (items == null || items.size() == 0) ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_subscribed, parent, false);
        RecyclerView.ViewHolder viewHolder = new TopicViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TopicViewHolder h = (TopicViewHolder) holder;
        TopicBean.DataBean bean = items.get(position);
        if (bean != null) {
            try {
                GlideUtil.getContextManager(this.activity).load(bean.getCoverUrl()).apply(this.requestOptions).into(h.headImage);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            h.titleView.setText(bean.getName());
            h.membersView.setText(NumberFormatter.formatCount(bean.getMemberCount()) + StringDecoder.decode(""));
            h.worksView.setText(NumberFormatter.formatCount(bean.getWorkCount()) + StringDecoder.decode(""));
            h.descView.setText(bean.getDescription());

            h.auditStatusView.setVisibility(View.GONE);
            if (bean.getStatus() == 3) {
                h.auditStatusView.setText(StringDecoder.decode(""));
                Drawable bg = DrawableFactory.createSolid(DensityUtil.dp(2f), Color.parseColor(StringDecoder.decode("")));
                h.auditStatusView.setBackground(bg);
                h.auditStatusView.setVisibility(View.VISIBLE);
            } else if (bean.getStatus() == 4) {
                h.auditStatusView.setText(StringDecoder.decode(""));
                Drawable bg = DrawableFactory.createSolid(DensityUtil.dp(2f), Color.parseColor(StringDecoder.decode("")));
                h.auditStatusView.setBackground(bg);
                h.auditStatusView.setVisibility(View.VISIBLE);
            }

            if (mode == 0) {
                h.actionButton.setBackground(this.defaultBackground);
                if (bean.getLevel() > 0) {
                    h.actionButton.setText(ResourceStrings.getString(R.string.Subscribed));
                    h.actionButton.setTextColor(this.timeTextColor);
                } else {
                    h.actionButton.setText(StringDecoder.decode(""));
                    h.actionButton.setTextColor(this.primaryColor);
                }
                h.levelView.setVisibility(View.GONE);
            } else {
                if (this.activity.getSelectedIds().contains(bean.getId())) {
                    h.actionButton.setText(StringDecoder.decode(""));
                    h.actionButton.setBackground(selectedBackground);
                    h.actionButton.setTextColor(Color.WHITE);
                } else {
                    h.actionButton.setText(StringDecoder.decode(""));
                    h.actionButton.setBackground(outlinedBackground);
                    h.actionButton.setTextColor(this.timeTextColor);
                }

                if (bean.getMinLimitLevel() > 0) {
                    String levelCondition = StringDecoder.decode("") + bean.getMinLimitLevel();
                    h.levelView.setText(levelCondition);
                    h.levelView.setVisibility(View.VISIBLE);
                } else {
                    h.levelView.setVisibility(View.GONE);
                }

            }
            h.actionButton.setTag(bean);
            h.actionButton.setOnClickListener(this);

            h.itemView.setTag(bean);
            h.itemView.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_root:
                TopicBean.DataBean bean = (TopicBean.DataBean) v.getTag();
                if (mode != 0) {
                    toggleSelection(bean);
                }
                break;
            case R.id.tv_btn:
                if (pendingBean != null) {
                    ToastHelper.showWithType(StringDecoder.decode(""), ToastHelper.ToastType.TOAST_TYPE_INFO);
                    return;
                }

                bean = (TopicBean.DataBean) v.getTag();
                if (mode != 0) {
                    toggleSelection(bean);
                }
                break;
            default:
                break;
        }

    }

    public final void toggleSelection(TopicBean.DataBean bean) {
        // Topics with status 3 or 4 cannot be newly selected; explain why in a dialog.
        if (!activity.getSelectedIds().contains(bean.getId()) && (bean.getStatus() == 3 || bean.getStatus() == 4)) {
            String errorMsg = StringDecoder.decode(bean.getStatus() == 3 ? "" : "");
            CommonDialog dlg = new CommonDialog.Builder(activity)
                    .setMessage(errorMsg)
                    .setPositiveButton(R.string.got_it, null)
                    .create();
            dlg.show();
           return;
        }
        if (activity.getSelectedIds().contains(bean.getId())) {
            bean.setSelected(false);
            if (callback != null) {
                callback.onTopicSelectionChanged(bean, 1, false);
            }
            notifyDataSetChanged();
        } else {
            DialogHelper.showPublishLimitDialog(activity, bean, selectable, new DialogHelper.OnConfirmListener() {
                @Override
                public void onComplete() {
                    bean.setSelected(true);
                    if (callback != null) {
                        callback.onTopicSelectionChanged(bean, 1, true);
                    }
                    notifyDataSetChanged();
                }
            });

        }
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {
        public View itemRoot;
        public MaskImageView headImage;
        public TextView titleView;
        public TextView membersView;
        public TextView worksView;
        public TextView descView;
        public TextView actionButton;
        public TextView auditStatusView;
        public TextView levelView;

        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            itemRoot = itemView;
            headImage = itemRoot.findViewById(R.id.img_head);
            titleView = itemRoot.findViewById(R.id.tv_title);
            membersView = itemRoot.findViewById(R.id.tv_members);
            worksView = itemRoot.findViewById(R.id.tv_works);
            descView = itemRoot.findViewById(R.id.tv_desc);
            actionButton = itemRoot.findViewById(R.id.tv_btn);
            auditStatusView = itemRoot.findViewById(R.id.tv_audit_status);
            levelView = itemRoot.findViewById(R.id.tv_level);
        }
    }
}
