package net.evretro.hsjpro.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;

public class EditTagsActivity_ViewBinding implements Unbinder {
  private EditTagsActivity activity;

  @UiThread
  public EditTagsActivity_ViewBinding(EditTagsActivity activity, View view) {
    this.activity = activity;

    activity.click_load_again = Utils.findRequiredViewAsType(view, R.id.click_load_again,
        StringDecryptor.decrypt(""), TextView.class);
    activity.layout_add_topic = Utils.findRequiredView(view, R.id.layout_add_topic,
        StringDecryptor.decrypt(""));
    activity.layout_add_draw_idea = Utils.findRequiredView(view, R.id.layout_add_draw_idea,
        StringDecryptor.decrypt(""));
    activity.draw_idea_view = Utils.findRequiredView(view, R.id.draw_idea_view,
        StringDecryptor.decrypt(""));
    activity.draw_idea_line = Utils.findRequiredView(view, R.id.draw_idea_line,
        StringDecryptor.decrypt(""));
  }

  @Override
  @CallSuper
  public void unbind() {
    EditTagsActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
    this.activity = null;

    activity.click_load_again = null;
    activity.layout_add_topic = null;
    activity.layout_add_draw_idea = null;
    activity.draw_idea_view = null;
    activity.draw_idea_line = null;
  }
}
