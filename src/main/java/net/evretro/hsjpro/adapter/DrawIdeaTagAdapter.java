/*
 * Shows DrawIdea tags as toggleable chips, with each chip's selection stored on its DrawIdea. A
 * tap flips that flag and rebinds all rows. The holder's state-list background and text colours
 * then follow the view's selected state. getSelectedTags gathers the currently selected tags in
 * list order.
 */
package net.evretro.hsjpro.adapter;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.model.result.idea.DrawIdea;
import net.evretro.hsjpro.theme.ThemeDrawables;
import net.evretro.hsjpro.theme.ThemeResolver;

public class DrawIdeaTagAdapter extends RecyclerView.Adapter<DrawIdeaTagAdapter.ViewHolder> {

    private Context context;
    private ArrayList<DrawIdea> tags;

    public DrawIdeaTagAdapter(Context context){
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_tag, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Returns a new list on each call, holding the same DrawIdea objects. It is empty when no tags
     * are set.
     */
    public ArrayList<DrawIdea> getSelectedTags() {
        if(this.tags == null) {
            return new ArrayList<>();
        }

        ArrayList<DrawIdea> tempTags = new ArrayList<>();
        for(DrawIdea tag : this.tags) {
            if(tag.isSelected()) {
                tempTags.add(tag);
            }
        }

        return tempTags;
    }

    @Override
    public void onBindViewHolder(@NonNull DrawIdeaTagAdapter.ViewHolder holder, int position) {
        holder.tagText.setVisibility(View.VISIBLE);
        DrawIdea tag = this.tags.get(position);
        holder.tagText.setText(tag.getName());

        // The selected state drives both the StateListDrawable background and the ColorStateList
        // text colour built in the holder.
        holder.rootView.setSelected(tag.isSelected());
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag on the DrawIdea at this bind's position. notifyDataSetChanged
                // then rebinds all chips so their colours update.
                tags.get(position).setSelected(!tags.get(position).isSelected());
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Copies the given tags into the adapter's own list, but the DrawIdea objects are shared, so
     * selection changes show on the caller's objects. A null argument keeps the current tags and
     * still refreshes.
     */
    public void setTags(ArrayList<DrawIdea> tags) {
        if(this.tags == null) {
            this.tags = new ArrayList<>();
        }
        if(tags != null) {
            this.tags.clear();
            this.tags.addAll(tags);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.tags == null ? 0 : this.tags.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView tagText;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;

            StateListDrawable drawable = new StateListDrawable();
            // A StateListDrawable uses the first state that matches. The selected entry (accent
            // colour, 4dp corners) must come before the empty catch-all entry, the light fill, or
            // the light fill would always win.
            drawable.addState(new int[]{android.R.attr.state_selected}, ThemeDrawables.createRoundedDrawable(DensityUtil.dp2px(4.0f), ThemeResolver.resolveAttr(context,R.attr.colorAccent).data));
            drawable.addState(new int[]{}, ThemeDrawables.createRoundedDrawable(DensityUtil.dp2px(4.0f), 0xfff7f8fa));

            rootView.setBackground(drawable);
            tagText = itemView.findViewById(R.id.textView_tag);
            // The same first-match order applies: white text when selected, grey otherwise.
            int[][] states = new int[][] { new int[]{android.R.attr.state_selected}, new int[]{}};
            int[] colors = new int[]{0xffffffff, 0xff646466};
            tagText.setTextColor(ThemeResolver.createColorStateList(colors, states));
        }
    }
}
