/*
 * Binds topic entries into rows of the item_topics layout, each with a rounded cover image, a
 * prefixed name, a formatted member count and a focus button whose drawable level follows the
 * entry's level. The adapter is its own click listener and network result callback. Every
 * clickable view gets the bound TopicBean as its tag, so onClick reads the entry back from the
 * view rather than from a position. The mode passed at construction decides whether the focus
 * button shows and whether row clicks are posted on the default EventBus.
 */
package net.evretro.hsjpro.adapter;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.graphics.drawable.LevelListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.EventBus;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.RoundedCornersTransformation;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.NetPresenter;
import net.evretro.hsjpro.net.ResultCallback;
import net.evretro.hsjpro.net.bean.TopicBean;
import net.evretro.hsjpro.net.exception.ApiException;
import net.evretro.hsjpro.net.param.IParam;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.hsjpro.utils.NumberFormatter;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.views.ExpandableTextView;

public class ListAdapter extends BaseAdapter<TopicBean.DataBean,ListAdapter.ViewHolder> implements View.OnClickListener, ResultCallback<ResultBase> {
    private Activity activity;
    /**
     * Zero shows the focus button and makes row clicks do nothing. Any other value hides the
     * button, unless the entry's level is above zero, and makes row and subtitle clicks post the
     * entry.
     */
    private int mode;
    private boolean faceVerified;
    /**
     * mode 为 0 时显示关注按钮，非 0 时点击条目发送事件
     * @param context
     * @param mode
     */
    public ListAdapter(Activity context,int mode){
        super(context,R.layout.item_topics);
        this.activity = context;
        this.mode = mode;
        new NetPresenter(this);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;

        public ImageView headImage;
        public TextView titleText;
        public ExpandableTextView subtitleText;
        public AppCompatImageView focusButton;
        public View itemRoot;

        public ViewHolder(View view) {
            super(view);
            itemRoot = view;
            rootView = view;
            headImage=(ImageView) view.findViewById(R.id.img_head);
            titleText=(TextView) itemRoot.findViewById(R.id.tv_title);
            subtitleText=(ExpandableTextView)itemRoot.findViewById(R.id.tv_subTitle);
            // The subtitle holds only the member-count text, so it is kept to one line with an
            // empty hint.
            subtitleText.setMaxLines(1);
            subtitleText.setHint("");

            focusButton = itemView.findViewById(R.id.button_focus);
            // onBindViewHolder casts this drawable to LevelListDrawable, so getTintedDrawable must
            // return one or binding throws ClassCastException.
            focusButton.setImageDrawable(ThemeDrawables.getTintedDrawable(context));
        }

    }

    @Override
    public void onSuccess(IParam param, ResultBase result) {

    }

    @Override
    public void onError(IParam params, ApiException ex) {
        // The error toast joins a decrypted fixed prefix with the message from the ApiException.
        ToastHelper.showToast(StringDecryptor.decrypt("juDnlM/zhNTBgMfPn87j") + ex.getErrorMessage(), ToastHelper.ToastType.ERROR);
    }

    @Override
    protected ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TopicBean.DataBean bean = items.get(position);
        if (bean != null) {
            // 加圆角
            try {
                // Clearing the tag and drawable first keeps a recycled holder from showing the
                // previous row's cover while Glide loads the new one. Disk caching is off, so
                // covers are fetched again whenever they are not in memory.
                holder.headImage.setTag(null);
                holder.headImage.setImageDrawable(null);
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).transform(new RoundedCornersTransformation(3));
                GlideUtil.getContextManager(context).load(bean.getCoverUrl()).apply(options).into(holder.headImage);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            // The title is the topic name with a decrypted prefix in front.
            holder.titleText.setText(StringDecryptor.decrypt("Sw==") + bean.getName());
            holder.subtitleText.setText(NumberFormatter.formatCount(bean.getMemberCount()) + ResourceUtils.getString(R.string.my_follow));

            // Tags and listeners are reassigned on every bind because holders are recycled, and
            // onClick depends on the tag being this row's current entry.
            holder.rootView.setTag(bean);
            holder.rootView.setOnClickListener(this);

            holder.subtitleText.setTag(bean);
            holder.subtitleText.setOnClickListener(this);

            if (mode == 0) {
                holder.focusButton.setVisibility(View.VISIBLE);
            } else {
                holder.focusButton.setVisibility(View.GONE);
            }
            holder.focusButton.setTag(bean);
            holder.focusButton.setOnClickListener(this);

            LevelListDrawable drawable = (LevelListDrawable) holder.focusButton.getDrawable();
            // A level of zero or below selects the drawable's state 0. Any positive level selects
            // state 1 and makes the button visible even when mode would hide it; for example, mode
            // 2 with level 3 still shows the button.
            if (bean.getLevel() <= 0) {
                drawable.setLevel(0);
            } else {
                drawable.setLevel(1);
                holder.focusButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            // Root clicks reach this case only if the item layout's root has the id ll_root. Root
            // and subtitle clicks post the tagged entry when mode is non-zero and are ignored in
            // mode 0.
            case R.id.ll_root:
            case R.id.tv_subTitle:
                TopicBean.DataBean tag = (TopicBean.DataBean) v.getTag();
                if (mode != 0) {
                    EventBus.getDefault().post(tag);
                }
                break;
        }
    }

    /** The topics shown (the list the adapter holds). */
    public List<TopicBean.DataBean> getData() {
        return items;
    }

    public ArrayList<TopicBean.DataBean> getDataList() {
        // Returns a new ArrayList copy, so callers can change it without touching the adapter's
        // list; a null list stays null.
        return items == null ? null : new ArrayList<>(items);
    }

    public void setData(List<TopicBean.DataBean> data) {
        setItems(data);
    }

    public void addData(List<TopicBean.DataBean> data) {
        addItems(data);
    }

    /** Whether the signed-in user has passed face verification (the search screen knows it). */
    public void setFaceVerified(boolean faceVerified) {
        this.faceVerified = faceVerified;
    }
}
