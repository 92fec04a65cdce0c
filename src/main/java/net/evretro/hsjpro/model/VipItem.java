/*
 * Describes one display entry with a drawable resource id, a title, a subtitle string and content
 * typed as CharSequence, so the content can be styled text as well as a plain string. Unknown JSON
 * fields are ignored.
 */
package net.evretro.hsjpro.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VipItem {
    /**
     * Stays 0 until setDrawableId is called.
     */
    private int drawableId;
    private CharSequence content;
    private String title;
    private String subContent;

    public CharSequence getContent() {
        return content;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getSubContent() {
        return subContent;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public void setSubContent(String subContent) {
        this.subContent = subContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
