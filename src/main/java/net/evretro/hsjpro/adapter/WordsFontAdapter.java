/*
 * Lists fonts with their download status and highlights the row whose id equals selectedId. A row
 * shows only the name once the font's download state is 2. In other states it shows the name, a
 * label from stateNames and the file size joined by separator, plus a progress bar sized to the
 * download progress in state 1. Callers keep the list current with addFont, updateFont, removeFont
 * and setSelectedId, and each of these redraws all rows. Tapping a row posts its FontResult on the
 * EventBus. Theme changes go to a ColorfulTheme builder that is created once, by the first
 * ViewHolder, when the context is an Activity.
 */
package net.evretro.hsjpro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.evretro.hsjpro.R;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.model.result.FontsResult;
import net.evretro.hsjpro.theme.ColorfulTheme;
import net.evretro.hsjpro.theme.ThemeChangeListener;
import net.evretro.hsjpro.theme.ThemeResolver;

import org.greenrobot.eventbus.EventBus;

public class WordsFontAdapter extends RecyclerView.Adapter<WordsFontAdapter.ViewHolder> implements View.OnClickListener, ThemeChangeListener {
    private Context context;
    private List<FontsResult.FontResult> fonts;
    private String selectedId;
    private ColorfulTheme.ColorfulBuilder themeManager;
    /**
     * Inserted between the name, the state label and the file size.
     */
    private String separator = StringDecryptor.decrypt("RQ==");
    /**
     * Indexed by download state. onBindViewHolder never reads entry 2, because state 2 shows the
     * name alone.
     */
    private String[] stateNames = {StringDecryptor.decrypt("ju/AlMrkic3N"), StringDecryptor.decrypt("jt7Jle7Hhcj7gM7X"), StringDecryptor.decrypt("jcTYlMrkic3N"), StringDecryptor.decrypt("jMvhmM/ShNTBgMfP")};

    public class ViewHolder extends RecyclerView.ViewHolder {
        View root;
        TextView nameView;
        View progressView;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            nameView = (TextView) itemView.findViewById(R.id.fontname);
            progressView = itemView.findViewById(R.id.downloadProgress);
            // The adapter itself handles clicks, and onClick reacts only to views whose id is
            // words_font_item.
            itemView.setOnClickListener(WordsFontAdapter.this);
            // One builder is shared by all holders. Each holder registers its name and progress
            // views so that onUiModeChange recolors them.
            if (themeManager == null && context instanceof Activity) {
                themeManager = new ColorfulTheme.ColorfulBuilder((Activity) context);
            }
            if (themeManager != null) {
                themeManager.addTextColor(R.attr.item_text_color, nameView);
                themeManager.addBackgroundColor(R.attr.colorAccent, progressView);
            }
        }
    }

    /**
     * 移除字体
     */
    public void removeFont(String fontId) {
        if (fonts != null) {
            // After a removal, the selection moves to the previous font, or to the new first font
            // when index 0 was removed. For example, removing b from [a,b,c] selects a, and
            // removing a selects b. If the list becomes empty, selectedId is left unchanged.
            for (int i = 0; i < fonts.size(); i++) {
                if (fonts.get(i).getId().equals(fontId)) {
                    fonts.remove(i);
                    if (i > 0) {
                        selectedId = fonts.get(i - 1).getId();
                    } else if (fonts.size() > 0) {
                        selectedId = fonts.get(0).getId();
                    }
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public void addFont(FontsResult.FontResult font) {
        if (font != null) {
            // Creates the list when the constructor received null.
            if (fonts == null) {
                fonts = new ArrayList<>();
            }
            fonts.add(font);
            notifyDataSetChanged();
        }
    }

    public WordsFontAdapter(Context context, List<FontsResult.FontResult> fonts, String selectedId) {
        this.context = context;
        this.fonts = fonts;
        this.selectedId = selectedId;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FontsResult.FontResult fontResult = fonts.get(position);
        if (fontResult.getDownloadState() == 2) {
            holder.nameView.setText(fontResult.getName());
            holder.progressView.setVisibility(View.INVISIBLE);
        } else {
            holder.nameView.setText(fontResult.getName() + separator + stateNames[fontResult.getDownloadState()] + separator + fontResult.getFileSize());
            if (fontResult.getDownloadState() == 1) {
                holder.progressView.setVisibility(View.VISIBLE);
                // The bar width is a fraction of the row's measured width. A root 600 px wide with
                // progress 0.25 gives a 150 px bar, and a row not yet measured gives 0.
                int width = holder.root.getMeasuredWidth();
                ViewGroup.LayoutParams params = holder.progressView.getLayoutParams();
                params.width = (int) (width * fontResult.getDownloadProgress());
                holder.progressView.setLayoutParams(params);
            } else if (fontResult.getDownloadState() == 0 || fontResult.getDownloadState() == 3) {
                holder.progressView.setVisibility(View.INVISIBLE);
            }
        }
        // Both branches set colors on every bind because holders are recycled between selected and
        // unselected fonts.
        if (fontResult.getId().equals(selectedId)) {
            holder.root.setBackgroundColor(ThemeResolver.resolveAttr(context, R.attr.colorAccent).data);
            holder.nameView.setTextColor(0xFFFFFFFF);
        } else {
            holder.root.setBackgroundColor(0x00000000);
            holder.nameView.setTextColor(ThemeResolver.resolveAttr(context, R.attr.item_text_color).data);

        }
        // onClick reads this tag to know which font was tapped.
        holder.root.setTag(fontResult);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.words_font_item, null);
        return new ViewHolder(view);
    }

    public void setSelectedId(String fontId) {
        selectedId = fontId;
        notifyDataSetChanged();
    }

    public void updateFont(FontsResult.FontResult font) {
        if (fonts != null) {
            for (FontsResult.FontResult fontResult : fonts) {
                // Matches by id and copies the values into the existing object, so the list keeps
                // its own instance. Only the first match is updated.
                if (fontResult.getId().equals(font.getId())) {
                    fontResult.copyValueFrom(font);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return fonts == null ? 0 : fonts.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.words_font_item:
                FontsResult.FontResult font = (FontsResult.FontResult) v.getTag();
                // The FontResult object itself is posted as the event.
                EventBus.getDefault().post(font);
                break;
        }
    }

    @Override
    public void onUiModeChange(Resources.Theme theme, int uiMode) {
        if (themeManager != null) {
            // Applies the new mode to every view the holders registered. Nothing happens when the
            // builder was never created.
            themeManager.build().setTheme(uiMode);
        }
    }
}
