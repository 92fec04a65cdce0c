/*
 * Hosts an OauthWebView inside an activity with a title bar and a back button, and wires the web
 * view's title, finish, back, progress, no-network and timeout hooks to this screen. A subclass
 * must call setContentView with a layout that contains title_back, title and oauth_webview before
 * it calls initViews, because initViews looks those views up and the other methods then use
 * webView. Pause, resume and destroy are passed on to the web view. The system back key and the
 * web view's finish callback both end in closeActivity, which a subclass can override to set a
 * result.
 */
package com.baidu.oauth.sdk.view;

import lib.oauth.sdk.internal.util.LogUtil;
import lib.oauth.sdk.internal.util.SdkUtil;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.oauth.sdk.R;
import com.baidu.oauth.sdk.auth.OauthWebView;

public class BaseActivity
  extends Activity
{
  public View backButton;
  public TextView titleView;
  public OauthWebView webView;
  
  public static TextView getTitleView(BaseActivity activity)
  {
    return activity.titleView;
  }
  
  public void closeActivity()
  {
    finish();
  }
  
  public void setTitle(String title)
  {
    this.titleView.setText(title);
  }
  
  public void initViews()
  {
    this.backButton = findViewById(R.id.title_back);
    this.titleView = ((TextView)findViewById(R.id.title));
    this.webView = ((OauthWebView)findViewById(R.id.oauth_webview));
    // The title-bar back button goes to the web view's handleBack, whereas the system back key
    // (onBackPressed) goes straight to closeActivity.
    this.backButton.setOnClickListener(new BackClickListener());
    // These three run after webView is assigned, since each one hands its view to the web view.
    initNoNetworkView();
    initTimeoutView();
    initProgressBar();
    this.webView.setWebViewTitleCallback(new OauthWebView.TitleCallback()
    {
      @Override
      public void onTitleReceived(String title)
      {
        // Reaches titleView through the static accessor from inside the anonymous class; each
        // title the web view reports replaces any text set earlier with setTitle.
        BaseActivity.getTitleView(BaseActivity.this).setText(title);
      }
    });
    this.webView.setOnFinishCallback(new OauthWebView.FinishCallback()
    {
      @Override
      public void onFinish()
      {
        // Goes through closeActivity rather than finish, so a subclass override, such as
        // WebViewActivity's result code, also runs when the web view signals that it is done.
        BaseActivity.this.closeActivity();
      }
    });
  }
  
  public final void initProgressBar()
  {
    // Any Throwable while the progress bar is built is logged and swallowed, so initViews carries
    // on and the web view simply has no progress bar.
    try
    {
      ProgressBar progressBar = new ProgressBar(this, null, 16842872);
      // The height is 2dp converted to pixels by SdkUtil.dpToPx, and the bar is placed at x=0, y=0
      // of the absolute layout.
      progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(-1, SdkUtil.dpToPx(this, 2.0F), 0, 0));
      this.webView.setProgressBar(progressBar);
      return;
    }
    catch (Throwable e)
    {
      LogUtil.logError(e);
    }
  }
  
  public final void initNoNetworkView()
  {
    // Inflated with a null parent, so it is not attached here; the web view receives it through
    // setNoNetworkView.
    View view = ((LayoutInflater)getSystemService("layout_inflater")).inflate(R.layout.layout_bd_oauth_sdk_network_unavailable, null);
    view.findViewById(R.id.btn_network_settings).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View clickedView)
      {
        // Opens the system settings screen so the user can turn on a network.
        Intent intent = new Intent("android.settings.SETTINGS");
        intent.setFlags(270532608);
        BaseActivity.this.startActivity(intent);
      }
    });
    this.webView.setNoNetworkView(view);
  }
  
  public final void initTimeoutView()
  {
    // Declared final so the retry listener below can hide this same view.
    final View view = ((LayoutInflater)getSystemService("layout_inflater")).inflate(R.layout.layout_bd_oauth_sdk_loading_timeout, null);
    view.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View clickedView)
      {
        // Hides the timeout view before the reload starts, so it does not stay over the page being
        // reloaded.
        BaseActivity.this.runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            view.setVisibility(4);
            BaseActivity.this.webView.reload();
          }
        });
      }
    });
    this.webView.setTimeoutView(view);
  }
  
  @Override
  public void onBackPressed()
  {
    closeActivity();
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // webView is still null when onCreate returned before initViews, as WebViewActivity does when
    // its layout fails to inflate.
    if (this.webView != null) {
      this.webView.destroy();
    }
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    this.webView.onLifecycleEvent(OauthWebView.LifecycleEvent.ON_PAUSE);
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    this.webView.onLifecycleEvent(OauthWebView.LifecycleEvent.ON_RESUME);
  }
  
  public class BackClickListener
    implements View.OnClickListener
  {
    public BackClickListener() {}
    
    @Override
    public void onClick(View view)
    {
      BaseActivity.this.webView.handleBack();
    }
  }
}
