package net.evretro.hsjpro.utils;

import android.net.Uri;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.vondear.rxtools.RxDeviceTool;

import java.util.ArrayList;
import java.util.HashMap;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.activities.WebViewActivity;
import net.evretro.hsjpro.common.AppState;
import net.evretro.hsjpro.model.JSModel;
import net.evretro.hsjpro.net.RequestHeaders;

import org.json.JSONObject;

public class JsBridge {private WebViewActivity activity;
    private WebView webView;
    private ArrayList<String> allowedHosts = new ArrayList<>();

    static {
        StringDecryptor.decrypt("");
    }

    public JsBridge(WebViewActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        this.allowedHosts.add(StringDecryptor.decrypt(""));
        this.allowedHosts.add(StringDecryptor.decrypt(""));
        this.allowedHosts.add(StringDecryptor.decrypt(""));
        this.allowedHosts.add(StringDecryptor.decrypt(""));
        this.allowedHosts.add(StringDecryptor.decrypt(""));
        this.allowedHosts.add(StringDecryptor.decrypt(""));
    }

    @JavascriptInterface
    public void getUserInfo() {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                if (JsBridge.this.isAllowedHost(JsBridge.this.activity.getCurrentUrl())) {
                    HashMap<String, String> header = RequestHeaders.getHeaders();
                    if (header == null) {
                        header = new HashMap<>();
                    }

                    if (AppState.loginUser != null) {
                        header.put(StringDecryptor.decrypt(""), AppState.loginUser.getAvatar());
                        header.put(StringDecryptor.decrypt(""), AppState.loginUser.getNick());
                        header.put(StringDecryptor.decrypt(""), String.valueOf(AppState.loginUser.getId()));
                    }
                    String resolution = RxDeviceTool.getBuildBrand() + StringDecryptor.decrypt("") + RxDeviceTool.getBuildBrandModel();
                    header.put(StringDecryptor.decrypt(""), resolution);
                    header.put(StringDecryptor.decrypt(""), AppState.keyword);
                    String token = "";
                    if (AppState.loginUser != null && AppState.loginUser.getTokeninfo() != null) {
                        token = AppState.loginUser.getTokeninfo().getToken();
                    }

                    header.put(StringDecryptor.decrypt(""), token);
                    JSONObject object = new JSONObject(header);
                    String js = String.format(StringDecryptor.decrypt(""), object.toString());
                    runJs(JsBridge.this.webView, js);
                }
            }
        });
    }

    @JavascriptInterface
    public void uploadImg(int rateW, int rateH, int isCircle) {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                if (JsBridge.this.isAllowedHost(JsBridge.this.activity.getCurrentUrl())) {
                    JsBridge.this.activity.pickImageWithCrop(rateW, rateH, isCircle == 1);
                }
            }
        });
    }

    @JavascriptInterface
    public void uploadImg(int rateW, int rateH) {
        this.uploadImg(rateW, rateH, 0);
    }

    @JavascriptInterface
    public void callService() {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                if (JsBridge.this.isAllowedHost(JsBridge.this.activity.getCurrentUrl())) {
                    JsBridge.this.activity.showPrompt();
                }
            }
        });
    }

    @JavascriptInterface
    public void exitWeb() {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                if (JsBridge.this.isAllowedHost(JsBridge.this.activity.getCurrentUrl())) {
                    JsBridge.this.activity.exitToMain();
                }
            }
        });
    }

    @JavascriptInterface
    public void uploadImg(String msg) {
        this.uploadImg(msg, 0);
    }

    @JavascriptInterface
    public void uploadImg(String msg, int isCircle) {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                if (JsBridge.this.isAllowedHost(JsBridge.this.activity.getCurrentUrl())) {
                    JSModel.UploadImgRequest param = JsonUtils.parseValue(JSModel.UploadImgRequest.class, msg);
                    if (param != null) {
                        JsBridge.this.activity.configureCrop(param.getRateW(), param.getRateH(), param.getMaxSize(), param.getCompressSize(), isCircle == 1);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void checkWx() {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                if (JsBridge.this.isAllowedHost(JsBridge.this.activity.getCurrentUrl())) {
                    ;
                }
            }
        });
    }

    @JavascriptInterface
    public void getVerInfo() {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                if (JsBridge.this.isAllowedHost(JsBridge.this.activity.getCurrentUrl())) {
                    JSModel.JSVerInfo info = new JSModel.JSVerInfo();
                    info.setVerCode(RxDeviceTool.getAppVersionNo(DrawApplication.getInstance()));
                    info.setVerName(RxDeviceTool.getAppVersionName(DrawApplication.getInstance()));
                    String js = String.format(StringDecryptor.decrypt(""), JsonUtils.toJson(info));
                    runJs(JsBridge.this.webView, js);
                }
            }
        });
    }

    @JavascriptInterface
    public void refreshUserInfoV2(int count) {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                if (JsBridge.this.isAllowedHost(JsBridge.this.activity.getCurrentUrl())) {
                    ;
                }
            }
        });
    }

    @JavascriptInterface
    public void selectTemplate() {
        this.selectTemplate(0);
    }

    @JavascriptInterface
    public void selectTemplate(final int isOnlyDraft) {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                if (JsBridge.this.isAllowedHost(JsBridge.this.activity.getCurrentUrl())) {
                    JsBridge.this.activity.requestDraftPermissions(isOnlyDraft == 1);
                }
            }
        });
    }

    @JavascriptInterface
    public void uploadCrashLog() {
        this.uploadCrashLog(true);
    }

    @JavascriptInterface
    public void uploadCrashLog(final boolean upload) {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                if (JsBridge.this.isAllowedHost(JsBridge.this.activity.getCurrentUrl())) {
                    JsBridge.this.activity.uploadDraftFiles(upload);
                }
            }
        });
    }

    @JavascriptInterface
    public void finishWebPage() {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                if (JsBridge.this.isAllowedHost(JsBridge.this.activity.getCurrentUrl())) {
                    JsBridge.this.activity.finish();
                }
            }
        });
    }

    @JavascriptInterface
    public void jsUserCancelCompleted(final int status) {
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                if (JsBridge.this.isAllowedHost(JsBridge.this.activity.getCurrentUrl())) {
                    JsBridge.this.activity.handleDraftDialog(status);
                }
            }
        });
    }

    public boolean isAllowed(String url) {
        return true;
    }

    public static void runJs(WebView webView, String js) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(js, new ValueCallback<String>() {
                public void onReceiveValue(String value) {
                }
            });
        } else {
            webView.loadUrl(js);
        }

    }

    private boolean isAllowedHost(String url) {
        String host = Uri.parse(url).getHost();
        for (String allowHost : this.allowedHosts) {
            if (allowHost.equals(host)) {
                return true;
            }
        }

        return false;
    }
}
