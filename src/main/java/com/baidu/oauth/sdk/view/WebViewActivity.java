/*
 * Runs the OAuth login in the inherited web view and turns its outcome into an activity result
 * that carries a JSON string under extra_oauth_result_json. The inputs come from intent extras:
 * redirect URL, QR code URL, scope, state and guid type. initViews registers two callbacks on the
 * web view, then starts either a QR code URL load or loadOauth(state). A success sets result -1
 * with the token fields, while cancellation, a layout failure or a parse error sets result 0 with
 * an error code. Every outcome except the stale-hash retry sets a result and then finishes.
 */
package com.baidu.oauth.sdk.view;

import lib.oauth.sdk.internal.callback.OauthCallback;
import lib.oauth.sdk.internal.model.OauthResult;
import lib.oauth.sdk.internal.util.LogUtil;
import lib.oauth.sdk.internal.util.SdkUtil;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.oauth.sdk.R;
import com.baidu.oauth.sdk.auth.OauthWebView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity
  extends BaseActivity
{
  public static final String TAG = WebViewActivity.class.getSimpleName();
  
  /**
   * The JSON object holds only the code, so -205 gives {"code":-205}; if put throws, the error is
   * logged and the extra becomes "{}".
   */
  public final Intent buildResultIntent(int code)
  {
    Intent intent = new Intent();
    JSONObject json = new JSONObject();
    try
    {
      json.put("code", code);
    }
    catch (JSONException e)
    {
      LogUtil.logError(e);
    }
    intent.putExtra("extra_oauth_result_json", json.toString());
    return intent;
  }
  
  @Override
  public void closeActivity()
  {
    // Overrides the base so that the back key and the web view's finish callback report error -205
    // with result 0, instead of finishing with no result.
    setResult(0, SdkUtil.createErrorIntent(-205));
    finish();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // If inflation throws, the activity reports -201 and returns before initViews, so webView
    // stays null.
    try
    {
      setContentView(R.layout.layout_bd_oauth_sdk_webview_with_title);
    }
    catch (Throwable e)
    {
      setResult(0, SdkUtil.createErrorIntent(-201));
      finish();
      return;
    }
    initState();
    initViews();
  }
  
  private void initState() {}
  
  @Override
  public void initViews()
  {
    super.initViews();
    setTitle("百度");
    String redirectUrl = getIntent().getStringExtra("extra_redirect_url");
    String qrCodeUrl = getIntent().getStringExtra("extra_qr_code_url");
    String scope = getIntent().getStringExtra("extra_scope");
    // On success, result.resultData is passed on as is; on failure, its code and message are
    // turned into an intent by SdkUtil.createResultIntent.
    this.webView.setWebLoginOauthCallback(new OauthCallback()
    {
      public void onSuccess(OauthResult result)
      {
        Intent intent = new Intent();
        intent.putExtra("extra_oauth_result_json", result.resultData.toString());
        WebViewActivity.this.setResult(-1, intent);
        WebViewActivity.this.finish();
      }
      
      public void onFailure(OauthResult result)
      {
        Intent intent = SdkUtil.createResultIntent(result.getResultCode(), result.getResultMsg());
        WebViewActivity.this.setResult(0, intent);
        WebViewActivity.this.finish();
      }
    });
    OauthWebView.OauthWebCallback webCallback = new OauthWebView.OauthWebCallback()
    {
      @Override
      public void onResult(String response)
      {
        LogUtil.log(WebViewActivity.TAG, new Object[] { "the url of BdOauthWebCallback is " + response });
        Intent intent = new Intent();
        try
        {
          JSONObject responseJson = new JSONObject(response);
          // optInt returns 0 when errNo is missing, so a response without errNo falls through to
          // the success mapping below.
          if (responseJson.optInt("errNo") == -301)
          {
            WebViewActivity.this.setResult(0, WebViewActivity.this.buildResultIntent(-205));
            WebViewActivity.this.finish();
            return;
          }
          int errNo = responseJson.optInt("errNo");
          // For 80103 or 80104 the activity does not finish; it reloads the QR code URL with the
          // same parameters as guid type 1, so onResult can fire again later.
          if ((errNo == 80103) || (errNo == 80104))
          {
            LogUtil.log(WebViewActivity.TAG, new Object[] { "oauth_sso_hash is old, just need generate a new value" });
            HashMap params = new HashMap();
            params.put("client", "android");
            params.put("clientfrom", "native");
            params.put("suppcheck", "1");
            params.put("oauth_redirect_uri", redirectUrl);
            params.put("getauthorizationcode", "1");
            WebViewActivity.this.webView.loadUrlWithParams(qrCodeUrl, params);
            return;
          }
          // Maps the server's snake_case fields to camelCase keys; optString gives an empty string
          // for a missing field, so a missing token yields empty strings rather than an error.
          // scope is copied from the intent, not from the response.
          JSONObject resultJson = new JSONObject();
          resultJson.put("accessToken", responseJson.optString("access_token"));
          resultJson.put("openid", responseJson.optString("openid"));
          resultJson.put("expiresIn", responseJson.optString("expires_in"));
          resultJson.put("scope", scope);
          resultJson.put("code", responseJson.optString("authorization_code"));
          resultJson.put("state", responseJson.optString("state"));
          intent.putExtra("extra_oauth_result_json", resultJson.toString());
          WebViewActivity.this.setResult(-1, intent);
        }
        catch (JSONException e)
        {
          // Reached when the response is not valid JSON; it reports -201 with result 0 and then
          // falls through to finish below.
          LogUtil.logError(e);
          WebViewActivity.this.setResult(0, WebViewActivity.this.buildResultIntent(-201));
        }
        WebViewActivity.this.finish();
      }
    };
    // Registered before either load below starts, so the callback and redirect URL are in place
    // when the web view reports a result.
    OauthWebView.LoginParams loginParams = new OauthWebView.LoginParams();
    loginParams.redirectUrl = redirectUrl;
    loginParams.callback = webCallback;
    this.webView.setBdOauthLoginParams(loginParams);
    String state = getIntent().getStringExtra("extra_oauth_state");
    // extra_guid_type 1 picks the QR code load; any other value, including a missing extra that
    // defaults to 0, uses loadOauth with the state extra. The parameter map matches the one in the
    // stale-hash branch above, so the two need to be changed together.
    if (getIntent().getIntExtra("extra_guid_type", 0) == 1)
    {
      HashMap params = new HashMap();
      params.put("client", "android");
      params.put("clientfrom", "native");
      params.put("suppcheck", "1");
      params.put("oauth_redirect_uri", redirectUrl);
      params.put("getauthorizationcode", "1");
      this.webView.loadUrlWithParams(qrCodeUrl, params);
      return;
    }
    this.webView.loadOauth(state);
  }
}
