/*
 * Hosts a web page in a WebView and connects it to native image picking, cropping, compression and
 * cloud uploads, returning each outcome to the page by running script through JsBridge. Callers
 * open it through the static start helpers. initView builds the WebView, its clients and the
 * bridge, and initData reads the intent extras and loads the first URL. The public actions set
 * shared fields (uploadMode, aspect ratio, size limits, the cloud-media flag) and then open a
 * picker or crop screen. onActivityResult reads those same fields to decide whether to upload,
 * crop, or hand a file to the page's file chooser. Uploads all go through one OssUploader, and
 * results reach the page on the main thread.
 */
package net.evretro.hsjpro.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.vondear.rxtools.RxImageTool;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.launch.PublishLauncher;
import net.evretro.hsjpro.launch.SerialNumbers;
import net.evretro.hsjpro.holder.StringListHolder;
import net.evretro.hsjpro.R;
import net.evretro.hsjpro.common.OssUploader;
import net.evretro.hsjpro.dialog.CommonDialog;
import net.evretro.hsjpro.enums.NextStepType;
import net.evretro.hsjpro.managers.ActivityStack;
import net.evretro.hsjpro.managers.DeepLinkHandler;
import net.evretro.hsjpro.model.JSModel;
import net.evretro.hsjpro.paint.gif.ImageFileChecker;
import net.evretro.hsjpro.theme.ThemeResolver;
import net.evretro.hsjpro.utils.FileHelper;
import net.evretro.hsjpro.utils.ImageUtils;
import net.evretro.hsjpro.utils.ResourceUtils;
import net.evretro.hsjpro.utils.PhotoPicker;
import net.evretro.hsjpro.utils.ToastHelper;
import net.evretro.hsjpro.utils.PermissionHelper;
import net.evretro.hsjpro.utils.LoginManager;
import net.evretro.hsjpro.utils.DialogHelper;
import net.evretro.hsjpro.utils.JsonUtils;
import net.evretro.hsjpro.utils.JsBridge;
import net.evretro.hsjpro.views.TopBar;
import net.evretro.paintlib.model.BrushModel;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PhotoPicker.PictureCallback with empty picture hooks. It also implements the
 * EasyPermissions callbacks, so that permission results forwarded from onRequestPermissionsResult
 * can resume the pending image or draft step.
 */
public class WebViewActivity extends BaseActivity implements PhotoPicker.PictureCallback, EasyPermissions.PermissionCallbacks {
    /**
     * These three extra keys are written by every start overload and read back in initData, so
     * both sides always use the same key.
     */
    public static final String EXTRA_TITLE = StringDecryptor.decrypt("");
    public static final String EXTRA_URL = StringDecryptor.decrypt("");
    public static final String EXTRA_HIDE_RIGHT_ICON = StringDecryptor.decrypt("");
    /** The brushes chosen for the page in ChooseBrushFragment, and whether they are willow-leaf brushes. */
    public static ArrayList<BrushModel.Brush.Builder> brushBuilders;
    public static boolean isSalixLeaf;
    private OssUploader uploader;
    /**
     * Holds the last known page URL. It starts as the intent URL and is updated in handleUrl
     * before each in-app load. getCurrentUrl falls back to it when the WebView reports no URL.
     */
    public String currentUrl;
    /**
     * Holds the title passed by the caller. While it is non-empty, onReceivedTitle does not
     * replace the bar title with the page title.
     */
    private String fixedTitle;

    /**
     * Built in initView with this activity and the WebView. It is registered as the page's script
     * interface, and it also decides whether the current page may launch external intents.
     */
    private JsBridge jsBridge;

    public WebViewActivity() {
        new Handler();
    }

    /**
     * Reads two query parameters from the URL. One hides the whole top bar when it equals a fixed
     * value; the other hides only the right icon and text. A null URL changes nothing, and nothing
     * in this class makes the bar visible again.
     */
    private void applyUrlFlags(String cur) {
        if (cur != null) {
            Uri uri = Uri.parse(cur);
            String hideBar = uri.getQueryParameter(StringDecryptor.decrypt(""));
            if (StringDecryptor.decrypt("").equals(hideBar)) {
                topBar.setVisibility(View.GONE);
            }
            String hideRight = uri.getQueryParameter(StringDecryptor.decrypt(""));
            if (StringDecryptor.decrypt("").equals(hideRight)) {
                topBar.hiddenRightIconAndText();
            }
        }
    }

    /**
     * Opens the screen without hiding the right icon.
     */
    public static void start(Context context, String title, String url) {
        startWithOptions(context, title, url, false);
    }

    /** The callers' fifth flag has no reader in the screen. */
    public static void start(Context context, String title, String url, boolean hideRight, boolean unused) {
        startWithOptions(context, title, url, hideRight);
    }

    /** As start, for a result. */
    public static void start(Activity activity, String title, String url, boolean hideRight, boolean unused, int requestCode) {
        // The result goes back to the calling activity's onActivityResult under requestCode.
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_HIDE_RIGHT_ICON, hideRight);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * No new-task flag is added, so context is expected to be an Activity.
     */
    public static void startWithOptions(Context context, String title, String url, boolean hideRight) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_HIDE_RIGHT_ICON, hideRight);
        context.startActivity(intent);
    }

    /**
     * These views are assigned in initView. initData and the WebView clients use them, so initView
     * must have run first.
     */
    WebView webView;
    TopBar topBar;
    ProgressBar progressBar;
    View maskView;
    /**
     * Both picker methods use this request code. onActivityResult therefore tells an upload pick
     * from a chooser pick by uploadMode, not by the code.
     */
    private int pickImageRequestCode = 20002;
    /**
     * Destination for crop output and for the resized PNG in uploadImage. onActivityResult sets it
     * before starting a crop or a compressed upload.
     */
    private File outputFile;
    /**
     * When both aspect ratio values are above zero, a picked image is cropped before upload.
     * configureCrop resets both to 0 unless both are positive.
     */
    private int aspectRatioX = 0;
    private int aspectRatioY = 0;
    /**
     * Set to 0 by configureCrop, which means upload and report by script. Set to 1 by
     * openImagePicker, which means crop 5:3 and answer the page's file chooser. Both result
     * branches in onActivityResult switch on it.
     */
    private int uploadMode = 0;
    /**
     * Carries the cloud-media choice across the permission, picker and crop steps. It is reset to
     * false after each crop result and in both upload callbacks of uploadToOss.
     */
    private boolean uploadDraft2CloudMediaImage = false;
    /**
     * Receives the forwarded activity results and permission results.
     */
    private PhotoPicker resultHelper = new PhotoPicker();
    /**
     * These defaults are a 10 MB upload limit and a 3 MB target for the GIF transcode.
     * configureCrop replaces them and falls back to these same values when a request is too large.
     */
    private float maxImageSizeMB = 10;
    private float compressedSizeMB = 3;

    //相册图片选择回调
    private ValueCallback<Uri> uploadMessage;
    /**
     * onShowFileChooser sets this. Each path that ends a chooser request answers it once, with a
     * file or with null, and then nulls it so the callback is not answered twice.
     */
    private ValueCallback<Uri[]> uploadMessageArray;

    /**
     * This Handler has no explicit Looper, so it uses the Looper of the thread that creates the
     * activity, which is the main thread. Upload callbacks post to it so that sendJsResult touches
     * the WebView from there. Message 580 sends an empty name, meaning failure; 581 sends the file
     * name carried in obj.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            switch (message.what) {
                case 580:
                    sendJsResult("");
                    break;
                case 581:
                    String draftFileName = (String) message.obj;
                    sendJsResult(draftFileName);
                    break;
            }
            return true;
        }
    });
    /**
     * Rejects images whose size cannot be read, then shows the loading dialog. Without compression
     * it uploads the file as is. With compression, a file that ImageFileChecker.isGifFile accepts
     * is transcoded on a worker thread, and any other file is downscaled and rotated into
     * outputFile. Worker threads return to the UI thread for uploadToOss.
     */
    private void uploadImage(String filePath, final boolean isCompress, boolean isMediaDraft) {
        int[] imageWH = ImageUtils.getImageSize(filePath);
        // A width or height of zero or less means the image could not be read. The method returns
        // here before any dialog is shown.
        if (imageWH[0] <= 0 || imageWH[1] <= 0) {
            ToastHelper.show(StringDecryptor.decrypt(""));
            return;
        } else {
            showBaseLoadingDialog(false, true, ResourceUtils.getString(R.string.uploading));
            boolean coverMax = false;
            File file = new File(filePath);
            // This result picks the transcode path. It is also passed as needDerviveMd5 when the
            // file is uploaded without compression.
            coverMax = ImageFileChecker.isGifFile(file);
            if (isCompress) {
                if (coverMax) {
                    // The name comes from the current time in milliseconds, so each transcode
                    // writes a fresh file in the compression cache.
                    final String newPath = FileHelper.getCompressCacheDir() + File.separator + System.currentTimeMillis();
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                FileInputStream is = new FileInputStream(filePath);
                                // The target size is compressedSizeMB converted to bytes; with the
                                // default of 3 that is 3 × 1024 × 1024 = 3,145,728. The pixel
                                // count is width times height.
                                boolean compressResult = ImageFileChecker.transcodeToFile(is,is.available(), (long) (compressedSizeMB * 1024 * 1024),
                                        imageWH[0] * imageWH[1], 250000, newPath);
                                if (compressResult) {

                                    runOnUiThread(() -> uploadToOss(newPath, true,isMediaDraft));
                                } else {
                                    // If the transcode fails, the original file is uploaded
                                    // instead, still with needDerviveMd5 set to true.
                                    runOnUiThread(() -> uploadToOss(filePath, true, isMediaDraft));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // After an exception only the dialog is closed, and the page
                                // receives no upload result.
                                runOnUiThread(() -> dismissBaseLoadingDialog());
                            }

                        }
                    }).start();

                } else {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            FileOutputStream out = null;
                            try {
                                int angle = ImageUtils.getRotationDegree(filePath);
                                int[] wh = ImageUtils.getImageSize(filePath);
                                int w = wh[0];
                                int h = wh[1];
                                // Scales so that the shorter side is at most 720. For example,
                                // 4000×3000 gives a factor of 0.24 and becomes 960×720, and
                                // 1080×1920 gives a factor of 0.667 and becomes 720×1280. Images
                                // already within the limit keep their size.
                                if (w >= h) {
                                    if (h > 720) {
                                        float percent = 720f / h;
                                        w = (int) (w * percent);
                                        h = 720;
                                    }
                                } else {
                                    if (w > 720) {
                                        float percent = 720f / w;
                                        h = (int) (h * percent);
                                        w = 720;
                                    }
                                }
                                Bitmap compressBitmap = RxImageTool.getBitmap(filePath, w, h);
                                // A null bitmap means decoding failed, so the upload stops after
                                // the dialog is closed.
                                if (compressBitmap == null) {
                                    ToastHelper.showWithType(StringDecryptor.decrypt(""), ToastHelper.ToastType.NORMAL);
                                    runOnUiThread(() -> dismissBaseLoadingDialog());
                                    return;
                                } else {
                                    // Applies the angle that ImageUtils.getRotationDegree reports,
                                    // so that the pixels written out are upright.
                                    if (angle != 0) //bitmap needs rotate
                                        compressBitmap = ImageUtils.rotateBitmap(angle, compressBitmap);
                                    out = new FileOutputStream(outputFile);
                                    // PNG is lossless, so the quality value of 100 has no effect
                                    // on the output.
                                    compressBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                    // A resized image is uploaded with needDerviveMd5 set to
                                    // false.
                                    runOnUiThread(() -> uploadToOss(outputFile.getPath(), false, isMediaDraft));
                                }
                            } catch (FileNotFoundException e) {
                                ToastHelper.showWithType(StringDecryptor.decrypt(""), ToastHelper.ToastType.NORMAL);
                                runOnUiThread(() -> dismissBaseLoadingDialog());
                            } finally {
                                // The stream is closed only if it was opened, including after a
                                // decode failure or an exception.
                                if (out != null) {
                                    try {
                                        out.flush();
                                        out.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }
                    }).start();

                }

            } else {
                // Without compression the upload starts at once on the calling thread, and the GIF
                // flag becomes needDerviveMd5.
                uploadToOss(filePath, coverMax, isMediaDraft);
            }

        }

    }

    /**
     * Returns true when the URL was handled here and false to let the WebView load it itself. The
     * checks run in order: the skip prefix, the general deep-link handler, non-web schemes, and
     * finally a reload inside the WebView with an extra header.
     */
    private boolean handleUrl(String url) {
        // URLs with this prefix return false, so the WebView loads them unchanged.
        if (url.startsWith(StringDecryptor.decrypt("")))//don't handle in app
            return false;
        // The deep-link handler gets the first chance; if it returns true, nothing else runs.
        if (DeepLinkHandler.handleUrlStringWithFlag(this, url, "", true))
            return true;
        // Only URLs that start with neither of these two prefixes are treated as non-web schemes.
        if (!url.startsWith(StringDecryptor.decrypt("")) && !url.startsWith(StringDecryptor.decrypt(""))) {
            try {
                Uri uri = Uri.parse(url);
                String protocol = uri.getScheme();
                // One scheme goes to DeepLinkHandler.handleUri, and its result is returned as is.
                // A false result lets the WebView try the URL.
                if (StringDecryptor.decrypt("").equals(protocol)) {
                    boolean isOk = DeepLinkHandler.handleUri(this, uri);
                    return isOk;
                } else if (jsBridge.isAllowed(currentUrl)) {
                    Intent i = new Intent(StringDecryptor.decrypt(""), uri);
                    startActivity(i);
                    if (url.startsWith(StringDecryptor.decrypt("")))
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);

                    return true;
                }

            } catch (Exception e) {
                return true;
            }
        }
        // This is read before loadUrl, so it is still the page being left. That URL goes into
        // currentUrl, drives the bar flags, and becomes the header value for the new load.
        String url2 = getCurrentUrl();
        currentUrl = url2;
        applyUrlFlags(url2);

        Map<String, String> header = new HashMap();
        header.put(StringDecryptor.decrypt(""), url2);
        webView.loadUrl(url, header);
        return true;

    }

    //清空文件选择上传框的回调
    private void clearUploadCallbacks() {
        // Passing null tells the WebView the chooser was cancelled, which lets the page open it
        // again later.
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(null);
            uploadMessageArray = null;
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    /**
     * 发送草稿名给前端
     *
     * @param draftFileName 草稿名，为空时表示上传失败
     */
    private void sendJsResult(String draftFileName) {
        // The draft name is placed into a script template and run in the page. WebView calls must
        // run on the main thread, which is why asynchronous outcomes arrive here through
        // messageHandler.
        String str = String.format(StringDecryptor.decrypt(""), draftFileName);
        JsBridge.runJs(webView, str);
    }
    /**
     * Re-reads the dimensions from the file actually uploaded, which may be the resized copy. It
     * uploads under a serial from SerialNumbers.createSerialNo. On success it sends the returned
     * serial with the width and height to the page as JSON. On error it shows a toast. Both
     * callbacks clear the cloud-media flag and close the dialog.
     */
    private void uploadToOss(String filePath, boolean needDerviveMd5, boolean isMediaDraft) {
        int[] imageWH = ImageUtils.getImageSize(filePath);
        // This check catches compression output that cannot be read. It closes the dialog here
        // because uploadImage opened it.
        if (imageWH[0] <= 0 || imageWH[1] <= 0) {
            ToastHelper.show(StringDecryptor.decrypt(""));
            dismissBaseLoadingDialog();
            return;
        } else {
            String uploadFileName = SerialNumbers.createSerialNo(12, needDerviveMd5);
            uploader.uploadFile(filePath, uploadFileName, isMediaDraft, new OssUploader.UploadCallback() {
                @Override
                public void onSuccess2(String serialNo) {
                    uploadDraft2CloudMediaImage = false;
                    dismissBaseLoadingDialog();
                    Runnable runnable = new Runnable() {

                        @Override
                        public void run() {
                            JSModel.UploadImgModel uploadImgModel = new JSModel.UploadImgModel();
                            uploadImgModel.setUrl(serialNo);
                            uploadImgModel.setImgWidth(imageWH[0]);
                            uploadImgModel.setImgHeight(imageWH[1]);
                            String param = JsonUtils.toJson(uploadImgModel);

                            String str = String.format(StringDecryptor.decrypt(""), param);
                            JsBridge.runJs(webView, str);
                        }
                    };
                    // The callback thread is not fixed, so the script runs inline on the main
                    // thread or is posted to it.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        runnable.run();
                    } else {
                        runOnUiThread(runnable);
                    }
                }

                @Override
                public void onError(String msg) {
                    uploadDraft2CloudMediaImage = false;
                    dismissBaseLoadingDialog();
                    // The error detail is appended only when the message is non-empty.
                    ToastHelper.show(StringDecryptor.decrypt("") + (TextUtils.isEmpty(msg) ? "" : (StringDecryptor.decrypt("") + msg)));
                }

                @Override
                public void onProgress2(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {

                }
            });
        }
    }


    /**
     * 上传草稿压缩包，完成后把文件名（失败时为空）交给前端
     */
    private void uploadDraft(String filePath, boolean isMedia) {
        // The name is fixed before uploading and is reported back through the message, not the
        // serial from the callback.
        final String filename = PublishLauncher.buildFileName();
        if (isMedia) {
            // The submitting dialog is shown only for media drafts.
            showBaseLoadingDialog(false, false, ResourceUtils.getString(R.string.submitting));
        }
        uploader.uploadFile(filePath, filename, true, new OssUploader.UploadCallback() {
            @Override
            public void onSuccess2(String serialNo) {
                dismissBaseLoadingDialog();
                Message message = new Message();
                // Going through messageHandler moves sendJsResult to the main thread, whatever
                // thread the callback runs on.
                message.what = 581;// upload draft success
                message.obj = filename;
                messageHandler.sendMessage(message);

            }

            @Override
            public void onError(String msg) {
                dismissBaseLoadingDialog();
                messageHandler.sendEmptyMessage(580);// upload draft fail

            }

            @Override
            public void onProgress2(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {

            }
        });
    }

    /**
     * Broadcasts the granted permissions on EventBus, then resumes the step encoded in the request
     * code. The code is the NextStepType ordinal that configureCrop or requestDraftPermissions
     * gave to showSdPermissionDialog. The step reuses the stored cloud-media flag.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        EventBus.getDefault().post(new StringListHolder(perms));
        ToastHelper.showResWithType(R.string.request_permissions_success, ToastHelper.ToastType.NORMAL);
        if (requestCode == NextStepType.UPLOAD_IMAGE.ordinal()) {
            openImagePickerForUpload(uploadDraft2CloudMediaImage);

        } else if (requestCode == NextStepType.UPLOAD_DRAFT.ordinal()) {
            DraftActivity.start(mActivity, uploadDraft2CloudMediaImage);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only shows a toast; the pending step is dropped.
        ToastHelper.showResWithType(R.string.request_permissions_error, ToastHelper.ToastType.NORMAL);
    }


    @Override
    public void onGetTakePicture(File file) {
    }

    /**
     * Prefers the WebView's own URL, which reflects redirects, when it is non-empty. Otherwise it
     * returns the stored currentUrl, which is null if none has been set yet.
     */
    public String getCurrentUrl() {
        String cur = currentUrl;
        if (webView != null && !TextUtils.isEmpty(webView.getUrl()))
            cur = webView.getUrl();
        return cur;
    }

    /**
     * Starts MainActivity with CLEAR_TOP before finishing when this is the only activity in the
     * stack. It does the same when the stack holds two and the first is neither MainActivity nor
     * FlashActivity. For example, a stack of [MainActivity, this] just finishes, while [some other
     * screen, this] opens MainActivity first.
     */
    public void exitToMain() {
        int size = ActivityStack.getInstance().activityStack.size();
        if (size <= 1 || (size == 2 && !(ActivityStack.getInstance().activityStack.firstElement() instanceof MainActivity) && !(ActivityStack.getInstance().activityStack.firstElement() instanceof FlashActivity))) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    public void showPrompt() {
        String url = StringDecryptor.decrypt("");
        // Sends a fixed URL through DeepLinkHandler with an empty second argument.
        DeepLinkHandler.handleUrlString(this, url, "");
    }


    @Override
    protected void bindListener() {
        // The navigation button always leaves through exitToMain, even when the page has history;
        // the back key is different.
        topBar.setNavigationClickListener(t -> {
            exitToMain();
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // URL query flags are applied before the explicit extras. The hide-right extra hides only
        // the image view, while the URL flag also hides the text. A title given here is kept in
        // fixedTitle so page titles cannot replace it.
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_URL)) {
            currentUrl = intent.getStringExtra(EXTRA_URL);
        }
        applyUrlFlags(currentUrl);
        if (intent.hasExtra(EXTRA_TITLE)) {
            fixedTitle = intent.getStringExtra(EXTRA_TITLE);
            topBar.setTitle(fixedTitle);
        }
        if (intent.getBooleanExtra(EXTRA_HIDE_RIGHT_ICON, false))
            topBar.getImageView_right().setVisibility(View.GONE);
        webView.loadUrl(currentUrl);
    }

    @Override
    protected void initView() {
        // Creates the uploader and the bridge before the WebView is configured. The settings
        // enable script, window opening, file access and DOM storage, plus pinch zoom without
        // on-screen controls and a wide viewport.
        webView = (WebView) findViewById(R.id.webview);
        topBar = (TopBar) findViewById(R.id.topbar);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        maskView = findViewById(R.id.mask);
        uploader = new OssUploader();
        jsBridge = new JsBridge(this, webView);
        topBar.setRightIconClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Mixed-content mode is set only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Each navigation the page starts passes through handleUrl.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }
        });
        webView.requestFocus();
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar hides; any lower value shows the bar with that progress.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                super.onReceivedTitle(view, title);

                // A title passed in the intent wins, so the page title is shown only when none was
                // given.
                if (topBar != null) {// a title passed in the intent takes precedence
                    if (TextUtils.isEmpty(fixedTitle)) {
                        topBar.setTitle(title);

                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true commits to answering the callback later. That answer is given in
                // onActivityResult or clearUploadCallbacks.
                uploadMessageArray = filePathCallback;
                openImagePicker();
                return true;
            }
        });

        // Exposes jsBridge to page script under a fixed name.
        webView.addJavascriptInterface(jsBridge, StringDecryptor.decrypt(""));

        // The mask view is shown only when the theme's show_mask attribute has data equal to 1.
        int mask = ThemeResolver.resolveAttribute(this, R.attr.show_mask).data == 1 ? 1 : 0;
        if (mask != 0) {
            maskView.setVisibility(View.VISIBLE);
        }
    }

    public void openImagePicker() {
        // Mode 1 makes the picked image go through a 5:3 crop and then to the page's file chooser,
        // not to an upload.
        uploadMode = 1;
        Intent intent = new Intent(this, LocalImageActivity.class);
        intent.putExtra(StringDecryptor.decrypt(""), 2);
        intent.putExtra(StringDecryptor.decrypt(""), 1);
        startActivityForResult(intent, pickImageRequestCode);
    }
    /**
     * Passes the cloud-media flag as an extra so it comes back in the picker result. It does not
     * change uploadMode.
     */
    public void openImagePickerForUpload(boolean isMedia) {
        Intent intent = new Intent(this, LocalImageActivity.class);
        intent.putExtra(StringDecryptor.decrypt(""), 2);
        intent.putExtra(StringDecryptor.decrypt(""), 1);
        intent.putExtra(StringDecryptor.decrypt(""), isMedia);
        startActivityForResult(intent, pickImageRequestCode);
    }
    public void pickImageWithCrop(int width, int height, boolean isMedia) {
        // Same as configureCrop with the default limits of 10 MB and 3 MB.
        configureCrop(width, height, 10, 3, isMedia);
    }

    public void requestDraftPermissions(boolean uploadDraft2CloudMedia) {
        // The flag is stored first, so both the immediate grant and the later grant through
        // onPermissionsGranted open DraftActivity with it.
        uploadDraft2CloudMediaImage = uploadDraft2CloudMedia;
        PermissionHelper.requestPermissions(mActivity, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionsDenied(String[] permissions) {
                DialogHelper.showSdPermissionDialog(mActivity, ResourceUtils.getString(R.string.upload_draft), null, NextStepType.UPLOAD_DRAFT.ordinal(), null);

            }

            @Override
            public void onPermissionsGranted() {
                DraftActivity.start(mActivity, uploadDraft2CloudMediaImage);
            }
        });
    }

    public void handleDraftDialog(int type) {
        // Type 1 confirms a logout (second argument false) before finishing; any other type just
        // finishes.
        if (type == 1) {/*注销*/

            LoginManager.getInstance().confirmLogout(mActivity, false);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Collects the non-empty regular files directly inside the media draft folder, without going
     * into subfolders. If the path is a single file, that file is used instead. The files are
     * zipped to draft zip slot 0 and uploaded. When there is nothing to send, zipping fails, or an
     * IOException occurs, the page gets an empty name at once; success is reported later through
     * messageHandler.
     */
    public void uploadDraftFiles(boolean isMedia) {
        String draftPath = FileHelper.getMediaDraftPath();
        boolean isOK = false;
        List<File> src = new ArrayList<>();
        if (!TextUtils.isEmpty(draftPath)) {
            File mediaDraftDir = new File(draftPath);
            if (mediaDraftDir.exists()) {
                if (mediaDraftDir.isDirectory()) {
                    File[] files = mediaDraftDir.listFiles();
                    if (files != null && files.length > 0) {
                        for (File file : files) {
                            if (file.exists() && file.isFile() && file.length() > 0) {
                                src.add(file);
                            }
                        }
                    }
                } else {
                    src.add(mediaDraftDir);
                }
            }
        }
        if (src.size() > 0) {
            try {
                File albumFile = new File(FileHelper.getDraftZipPath(0));
                // Any archive left from an earlier run is deleted before zipping.
                if (albumFile.exists()) albumFile.delete();
                if (com.vondear.rxtools.RxZipTool.zipFiles(src, FileHelper.getDraftZipPath(0))) {
                    isOK = true;
                    uploadDraft(FileHelper.getDraftZipPath(0), isMedia);
                }
            } catch (IOException e) {
                e.printStackTrace();
                String.format(ResourceUtils.getString(R.string.upload_crash_log_error), e.getLocalizedMessage());
            }
        }
        if (!isOK) {// need to treat draft upload as fail
            sendJsResult("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PhotoPicker sees every result first. A successful result then branches on the request
        // code: the image picker, the UCrop crop, or 9763, which carries an archive path, names,
        // template ids, a media flag and sizes. Code 9763 is uploaded and reported to the page as
        // JSON.
        super.onActivityResult(requestCode, resultCode, data);
        resultHelper.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == pickImageRequestCode) {
                // With RESULT_OK the data intent is read without a null check.
                String path = data.getStringExtra(StringDecryptor.decrypt(""));
                boolean cloudDraftImgMedia = data.getBooleanExtra(StringDecryptor.decrypt(""), false);
                if (uploadMode == 0) {
                    // The file name is fixed, so each crop or resize overwrites the previous
                    // output.
                    outputFile = new File(FileHelper.getImageCacheDir(), StringDecryptor.decrypt(""));
                    if ((aspectRatioX > 0 && aspectRatioY > 0)) {//裁剪图片

                        UCrop.Options options = new UCrop.Options();
                        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                        options.setShowCropGrid(false);
                        // Crops to the configured ratio as a PNG at most 720×1080. The flag is
                        // saved so the crop result can use it.
                        UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(outputFile))
                                .withAspectRatio(aspectRatioX, aspectRatioY)
                                .withMaxResultSize(720, 1080).withOptions(options).start(this);

                        uploadDraft2CloudMediaImage = cloudDraftImgMedia;

                    } else {//不裁剪，直接上传

                        // The limit in bytes is maxImageSizeMB × 1024 × 1024; the default of 10
                        // gives 10,485,760. A larger file only shows a dialog with the limit
                        // formatted, and no upload happens.
                        if (new File(path).length() > (maxImageSizeMB * 1024 * 1024))//图片太大
                        {
                            CommonDialog.Builder builder = new CommonDialog.Builder(this);
                            String mbSize = new DecimalFormat(StringDecryptor.decrypt("")).format(maxImageSizeMB);
                            builder.setMessage(String.format(ResourceUtils.getString(R.string.commodity_img_upload_hint), mbSize));
                            builder.setPositiveButton(R.string.ok, null);
                            builder.setCancelable(false);
                            builder.create().show();

                        } else {
                            // A file within the limit is uploaded with compression.
                            uploadImage(path, true, cloudDraftImgMedia);
                        }

                    }

                } else if (uploadMode == 1) {//选择图片上传
                    // Mode 1 always crops to 5:3 as a JPEG at most 1080×720, whatever
                    // configureCrop set.
                    outputFile = new File(FileHelper.getImageCacheDir(), StringDecryptor.decrypt(""));
                    UCrop.Options options = new UCrop.Options();
                    options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                    options.setShowCropGrid(false);
                    UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(outputFile)).withAspectRatio(5, 3)
                            .withMaxResultSize(1080, 720).withOptions(options)
                            .start(this);
                    uploadDraft2CloudMediaImage = cloudDraftImgMedia;
                }

            } else if (requestCode == UCrop.REQUEST_CROP) {//结束crop
                if (uploadMode == 0) {//裁剪完成后上传
                    if (outputFile.exists()) {
                        // The crop already bounds the size, so the result is uploaded without
                        // further compression.
                        uploadImage(outputFile.getPath(), false, uploadDraft2CloudMediaImage);
                    } else {
                        ToastHelper.showWithType(StringDecryptor.decrypt(""), ToastHelper.ToastType.NORMAL);
                    }

                } else if (uploadMode == 1) {//选择图片回调
                    if (outputFile.exists()) {
                        // 2097152 is 2 × 1024 × 1024 bytes. Larger output is recompressed by
                        // quality into the same file before it goes to the chooser.
                        if (outputFile.length() > 2097152) {//2M以上图片需要压缩

                            File file = RxImageTool.compressByQuality(RxImageTool.getBitmap(outputFile), 2097152, outputFile);
                            if (file != null) {
                                // The array callback is answered first. Whichever one is set is
                                // answered once and then cleared.
                                if (uploadMessageArray != null) {
                                    uploadMessageArray.onReceiveValue(new Uri[]{Uri.fromFile(file)});
                                    uploadMessageArray = null;
                                } else if (uploadMessage != null) {
                                    uploadMessage.onReceiveValue(Uri.fromFile(file));
                                    uploadMessage = null;
                                }
                            } else {
                                ToastHelper.showWithType(StringDecryptor.decrypt(""), ToastHelper.ToastType.NORMAL);
                                clearUploadCallbacks();
                            }

                        } else if (uploadMessageArray != null) {
                            uploadMessageArray.onReceiveValue(new Uri[]{Uri.fromFile(outputFile)});
                            uploadMessageArray = null;
                        } else if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(Uri.fromFile(outputFile));
                            uploadMessage = null;
                        }
                    } else {
                        clearUploadCallbacks();
                        ToastHelper.showWithType(StringDecryptor.decrypt(""), ToastHelper.ToastType.NORMAL);
                    }

                }
                // The flag is reset after any crop result, whatever the mode.
                uploadDraft2CloudMediaImage = false;
            } else if (requestCode == 9763) {
                String filePath = data.getStringExtra(StringDecryptor.decrypt(""));
                ArrayList<String> names = data.getStringArrayListExtra(StringDecryptor.decrypt(""));
                ArrayList<String> templateIds = data.getStringArrayListExtra(StringDecryptor.decrypt(""));
                boolean isMediaDraft = data.getBooleanExtra(StringDecryptor.decrypt(""), false);
                long[] templateSizes = data.getLongArrayExtra(StringDecryptor.decrypt(""));
                // onActivityResult already runs on the main thread, so runOnUiThread runs this
                // immediately.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showBaseLoadingDialog(false, false, ResourceUtils.getString(R.string.uploading));
                    }
                });
                // The archive is uploaded under a serial from createSerialNo(4). On success the
                // returned serial goes to the page as the draft path, together with the names,
                // template ids and sizes.
                uploader.uploadFile(filePath, SerialNumbers.createSerialNo(4),
                        isMediaDraft, new OssUploader.UploadCallback() {
                            @Override
                            public void onError(final String msg) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        dismissBaseLoadingDialog();
                                        ToastHelper.show(StringDecryptor.decrypt("") + (TextUtils.isEmpty(msg) ? "" : (StringDecryptor.decrypt("") + msg)));
                                    }
                                });
                            }

                            @Override
                            public void onSuccess2(String serialNo) {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        dismissBaseLoadingDialog();
                                        ToastHelper.show(StringDecryptor.decrypt(""));
                                    }
                                });

                                Runnable runnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        JSModel.UploadTemplateInfo UploadTemplateInfo = new JSModel.UploadTemplateInfo();
                                        UploadTemplateInfo.setDraftPath(serialNo);
                                        UploadTemplateInfo.setNames(names);
                                        UploadTemplateInfo.setTemplateIds(templateIds);

                                        // The long[] extra is copied into a List<Long> for the
                                        // JSON model.
                                        ArrayList<Long> sizeList = new ArrayList<>();
                                        for (long size : templateSizes) {
                                            sizeList.add(size);
                                        }
                                        UploadTemplateInfo.setTemplateSize(sizeList);
                                        String json = JsonUtils.toJson(UploadTemplateInfo);
                                        String str = String.format(StringDecryptor.decrypt(""), json);
                                        JsBridge.runJs(webView, str);
                                    }
                                };
                                if (Looper.myLooper() == Looper.getMainLooper()) {//已在主线程则直接执行
                                    runnable.run();
                                } else {
                                    runOnUiThread(runnable);
                                }

                            }

                            @Override
                            public void onProgress2(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {

                            }
                        });

            }

        } else if (resultCode == RESULT_CANCELED) {
            // Cancelling either the picker or the crop releases any pending chooser callback, so
            // the page is not left waiting.
            clearUploadCallbacks();
        }

    }

    @Override
    public void onGetPicture(String filePath) {

    }

    @Override
    public void onBackPressed() {
        // Steps back through page history first, and leaves through exitToMain only when there is
        // none.
        if (webView.canGoBack())
            webView.goBack();
        else
            exitToMain();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent before it is destroyed. Loading stops, script is
        // turned off, history is cleared and a fixed URL is loaded before destroy. Any exception
        // is swallowed so teardown cannot crash the activity.
        try {
            if (webView != null) {
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.loadUrl(StringDecryptor.decrypt(""));
                webView.removeAllViews();
                webView.destroy();
            }

        } catch (Exception e) {
        }

    }

    /**
     * Kept from onPause to onResume; a non-null value tells onResume to abandon focus and clear
     * it.
     */
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    @Override
    protected void onPause() {
        // Requests transient focus on the music stream and, if it is granted, abandons it again at
        // once. The manager stays in the field, so onResume abandons once more and clears it.
        audioManager = ((AudioManager) getSystemService(StringDecryptor.decrypt("")));
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
            }
        };
        int ret = audioManager.requestAudioFocus(audioFocusListener,

                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            if (audioManager != null) {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        }

        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to PhotoPicker, then the base class, then EasyPermissions.
        // EasyPermissions dispatches to onPermissionsGranted or onPermissionsDenied above.
        resultHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
            audioManager = null;
        }

        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setActiContentView() {
        // The translucent pixel format is set before setContentView inflates the layout.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_web_view);
    }

    /**
     * Clamps the limits: a maxImageSizeMB above 50 becomes 10 and a compressedSizeMB above 20
     * becomes 3. For example, (4, 3, 80, 5) gives a 4:3 crop with a 10 MB limit and a 5 MB target,
     * while a ratio of (0, 3) turns cropping off. It sets mode 0 and then asks for permissions. If
     * granted it opens the upload picker; if denied it shows a dialog whose request code lets
     * onPermissionsGranted resume the step.
     */
    public void configureCrop(int ratioX, int ratioY, float maxImageSizeMB, float compressedSizeMB, boolean uploadDraft2CloudImgMedia) {
        this.maxImageSizeMB = maxImageSizeMB;
        this.compressedSizeMB = compressedSizeMB;
        uploadDraft2CloudMediaImage = uploadDraft2CloudImgMedia;
        if (maxImageSizeMB > 50) {
            this.maxImageSizeMB = 10;
        }
        if (this.compressedSizeMB > 20) {
            this.compressedSizeMB = 3;
        }
        if (ratioX > 0 && ratioY > 0) {
            aspectRatioX = ratioX;
            aspectRatioY = ratioY;
        } else {
            aspectRatioX = 0;
            aspectRatioY = 0;
        }

        uploadMode = 0;
        PermissionHelper.requestPermissions(mActivity, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionsDenied(String[] permissions) {
                DialogHelper.showSdPermissionDialog(mActivity, ResourceUtils.getString(R.string.upload_img), null, NextStepType.UPLOAD_IMAGE.ordinal(), null);
            }

            @Override
            public void onPermissionsGranted() {
                openImagePickerForUpload(uploadDraft2CloudImgMedia);
            }
        });
    }

}
