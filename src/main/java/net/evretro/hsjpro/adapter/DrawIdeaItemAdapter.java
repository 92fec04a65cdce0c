/*
 * Shows DrawIdea items in one of two layouts, chosen by subscribeMode when holders are created.
 * The full layout has a cover, title, content, counts, owner, keyword and active badge; the
 * compact layout has a cover and a one-line title. Both send taps to IdeaClickListener with the
 * DrawIdea stored in the tapped view's tag. setIdeas and addIdeas change the data without
 * notifying the RecyclerView, so the caller must refresh it.
 */
package net.evretro.hsjpro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.RoundedCornersTransformation;
import net.evretro.hsjpro.model.result.idea.DrawIdea;
import net.evretro.hsjpro.model.result.user.BaseUser;
import net.evretro.hsjpro.utils.GlideUtil;
import net.evretro.hsjpro.utils.NumberFormatter;

public class DrawIdeaItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private List<DrawIdea> ideas;
    private IdeaClickListener listener;
    /**
     * Only the value 2 changes binding, by hiding the work and member counts. Any other value
     * shows them.
     */
    private int displayMode = 1;
    /**
     * Read only in onCreateViewHolder, and all holders share one view type. It should be set
     * before the list is laid out, because holders that already exist keep their layout.
     */
    private boolean subscribeMode = false;

    /**
     * The context argument is unused. Views and image loads take their context from each holder's
     * itemView.
     */
    public DrawIdeaItemAdapter(Context context) {

    }

    public void setSubscribeMode(boolean isSubs) {
        this.subscribeMode = isSubs;
    }

    /**
     * Returns the live list when one is set. Otherwise it returns a new empty list, so additions
     * to that list are not kept.
     */
    public List<DrawIdea> getIdeas(){
        if(this.ideas == null){
            return new ArrayList<>();
        }
        return this.ideas;
    }

    /**
     * Creates the list on first use and appends in order. A null argument makes ArrayList.addAll
     * throw.
     */
    public void addIdeas(List<DrawIdea> temps) {
        if(ideas == null) {
            ideas = new ArrayList<>();
        }
        ideas.addAll(temps);
    }

    public void setIdeas(List<DrawIdea> ideas) {
        // The caller's list is kept by reference, so later addIdeas calls append to that same
        // list.
        this.ideas = ideas;
    }

    public void setListener(IdeaClickListener listener){
        this.listener = listener;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public int getItemCount() {
        return ideas == null ? 0 : ideas.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DrawIdea idea = ideas.get(position);
        // A null entry is skipped, and the holder keeps whatever it showed before.
        if(idea == null) return ;

        if(holder instanceof ViewHolder) {
            ViewHolder ideaHolder = (ViewHolder) holder;
            Context context = ideaHolder.itemView.getContext();

            try {
                // The cover is centre-cropped with rounded corners of 6 (4 in the compact layout)
                // and bypasses Glide's disk cache.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new RoundedCornersTransformation(6));

                GlideUtil
                        .getContextManager(context)
                        .load(idea.getCoverUrl())
                        .apply(options)
                        .into(ideaHolder.headImage);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            ideaHolder.titleView.setText(idea.getName());
            ideaHolder.subTitleView.setText(idea.getContent().trim());

            // In mode 2 both counts are hidden. Otherwise each count is formatted by
            // NumberFormatter.formatCount and followed by a fixed suffix string.
            if(this.displayMode == 2) {
                ideaHolder.worksView.setVisibility(View.GONE);
                ideaHolder.membersView.setVisibility(View.GONE);
            } else {
                ideaHolder.worksView.setVisibility(View.VISIBLE);
                ideaHolder.membersView.setVisibility(View.VISIBLE);
                ideaHolder.worksView.setText(NumberFormatter.formatCount(idea.getWorkCount()) + StringDecryptor.decrypt("jM72leHu"));
                ideaHolder.membersView.setText(NumberFormatter.formatCount(idea.getMemberCount()) + StringDecryptor.decrypt("jMnQlf3thcj+"));
            }

            BaseUser user = idea.getUser();
            // Owner text is written only when a user is attached to the idea.
            if(user != null ) {
                ideaHolder.ownerView.setText(user.getRealName());
            }

            // The keyword label and its tag are shown together only when the summary is non-empty.
            // TextUtils.isEmpty treats both null and "" as empty.
            if(!TextUtils.isEmpty(idea.getSummary())) {
                ideaHolder.keywordView.setVisibility(View.VISIBLE);
                ideaHolder.keywordTagView.setVisibility(View.VISIBLE);
                ideaHolder.keywordTagView.setText(idea.getSummary());
            } else {
                ideaHolder.keywordView.setVisibility(View.GONE);
                ideaHolder.keywordTagView.setVisibility(View.GONE);
            }

            // The active badge shows only when getIsActive returns exactly 1. Any other value
            // hides it.
            ideaHolder.activityView.setVisibility(idea.getIsActive() == 1 ? View.VISIBLE : View.GONE);
            // The idea itself is the tag, and onClick casts it back to DrawIdea.
            ideaHolder.clickableRoot.setOnClickListener(this);
            ideaHolder.clickableRoot.setTag(idea);
        } else if(holder instanceof  SubscribeViewHolder) {
            SubscribeViewHolder ideaHolder = (SubscribeViewHolder) holder;
            Context context = ideaHolder.itemView.getContext();

            try {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new RoundedCornersTransformation(4));

                GlideUtil
                        .getContextManager(context)
                        .load(idea.getCoverUrl())
                        .apply(options)
                        .into(ideaHolder.headImage);
            } catch (GlideUtil.GlideException e) {
                e.printStackTrace();
            }
            // The compact title is a fixed prefix plus the name, cut to one line with an ellipsis
            // at the end.
            ideaHolder.titleView.setText(StringDecryptor.decrypt("Sw==") + idea.getName());
            ideaHolder.titleView.setMaxLines(1);
            ideaHolder.titleView.setEllipsize(TextUtils.TruncateAt.END);

            ideaHolder.dataView.setTag(idea);
            ideaHolder.dataView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Both layouts' clickable views lead to the same callback. A missing tag or listener makes
        // the tap a no-op.
        switch(v.getId()) {
            case R.id.data_view: // 订阅
            case R.id.ll_root:
                DrawIdea idea = (DrawIdea) v.getTag();
                if(idea == null) break;
                if(listener != null) {
                    listener.onIdeaClick(idea);
                }
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout depends on subscribeMode, not on viewType.
        if(subscribeMode) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draw_idea_subscribe, parent, false);
            return new SubscribeViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_draw_idea, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView, clickableRoot;
        public ImageView headImage;
        public TextView titleView, subTitleView, activityView, worksView, membersView, ownerView, keywordTagView, keywordView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            clickableRoot = itemView.findViewById(R.id.ll_root);

            headImage = rootView.findViewById(R.id.img_head);
            titleView = rootView.findViewById(R.id.tv_title);
            subTitleView = rootView.findViewById(R.id.tv_subTitle);
            activityView = rootView.findViewById(R.id.tv_activity);
            worksView = rootView.findViewById(R.id.tv_works);
            membersView = rootView.findViewById(R.id.rv_members);
            ownerView = rootView.findViewById(R.id.tv_owner);
            keywordTagView = rootView.findViewById(R.id.tv_keyword);
            keywordView = rootView.findViewById(R.id.keyword);

            // The hint stands in when the bound content is empty.
            subTitleView.setHint(StringDecryptor.decrypt("Rl1E"));
        }
    }

    public class SubscribeViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout dataView;
        public ImageView headImage;
        public TextView titleView;

        public SubscribeViewHolder(View itemView) {
            super(itemView);

            dataView = itemView.findViewById(R.id.data_view);
            headImage = itemView.findViewById(R.id.img_head);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

    public interface IdeaClickListener{
        void onIdeaClick(DrawIdea idea);
    }
}
