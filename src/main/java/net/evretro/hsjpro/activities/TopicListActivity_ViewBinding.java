package net.evretro.hsjpro.activities;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.views.emptyview.EmptyRecyclerView;
import net.evretro.hsjpro.views.emptyview.NoDataAndErrorDataView;

public class TopicListActivity_ViewBinding implements Unbinder {
  private TopicListActivity target;

  @UiThread
  public TopicListActivity_ViewBinding(TopicListActivity target, View source) {
    this.target = target;

    target.search_edittext = Utils.findRequiredViewAsType(source, R.id.search_edittext, StringDecryptor.decrypt(""), EditText.class);
    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, StringDecryptor.decrypt(""), SmartRefreshLayout.class);
    target.view_no_data = Utils.findRequiredViewAsType(source, R.id.view_no_data, StringDecryptor.decrypt(""), NoDataAndErrorDataView.class);
    target.rv_topics = Utils.findRequiredViewAsType(source, R.id.rv_topics, StringDecryptor.decrypt(""), EmptyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicListActivity target = this.target;
    if (target == null) throw new IllegalStateException(StringDecryptor.decrypt(""));
    this.target = null;

    target.search_edittext = null;
    target.swipe_refresh_layout = null;
    target.view_no_data = null;
    target.rv_topics = null;
  }
}
