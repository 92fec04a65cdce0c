/*
 * Stand-in for Mob ShareSDK's WeChat handler activity (cn.sharesdk.wechat.utils.WechatHandlerActivity, not available): the
 * base of the app's WeChat entry (wxapi.WXEntryActivity). ShareSDK's own handling of share results is not here; the entry
 * is a plain activity.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;

public class WechatHandlerActivity extends Activity {
}
