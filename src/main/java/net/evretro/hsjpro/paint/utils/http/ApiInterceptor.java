package net.evretro.hsjpro.paint.utils.http;

import android.content.Intent;
import android.text.TextUtils;

import com.vondear.rxtools.RxDeviceTool;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Set;

import net.evretro.hsjpro.DrawApplication;
import net.evretro.hsjpro.StringDecryptor;
import net.evretro.hsjpro.model.result.ResultBase;
import net.evretro.hsjpro.net.RequestHeaders;
import net.evretro.hsjpro.utils.JsonUtils;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class ApiInterceptor implements Interceptor {

    private final Charset charset = Charset.defaultCharset();
    private static volatile ApiInterceptor instance;
    private int versionCode;

    public static ApiInterceptor getInstance() {
        if (instance == null) {
            synchronized (ApiInterceptor.class) {
                if (instance == null) {
                    ApiInterceptor interceptor = new ApiInterceptor();
                    interceptor.initVersionCode();
                    instance = interceptor;
                }
            }
        }
        return instance;
    }

    public static HttpUrl parseUrlWithParams(String rawUrl, int versionCode) {
        HttpUrl url = HttpUrl.parse(rawUrl);
        return addCommonParams(url, versionCode);
    }

    private static HttpUrl addCommonParams(HttpUrl url, int versionCode) {
        if (null == url) {
            return null;
        }

        // Add queries to http url
        HttpUrl.Builder urlBuilder = url.newBuilder();
        HashMap<String, String> map = RequestHeaders.getHeaders();

        if (map != null) {
            Set<String> set = map.keySet();
            if (set != null && set.size() > 0) {
                for (String key : set) {
                    if (!TextUtils.isEmpty(key)) {
                        String value = map.get(key);
                        if (!TextUtils.isEmpty(value)) {
                            urlBuilder.addQueryParameter(key, value);
                        }
                    }
                }
            }
        }

        return urlBuilder.build();
    }

    // Checks whether the first 64 bytes of the Buffer
    // are detectable as plain text, which means it does not
    // contain any breaking control characters.
    private boolean isPlainText(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long return64Bytes = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, return64Bytes);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codeUnit = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codeUnit) && !Character.isWhitespace(codeUnit)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void initVersionCode() {
        versionCode = RxDeviceTool.getAppVersionNo(DrawApplication.getInstance());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = addCommonParams(request.url(), this.versionCode);
        Request.Builder builder = request.newBuilder().url(url);
        Response response = chain.proceed(builder.build());
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            BufferedSource source = responseBody.source();
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();
            Charset charset = this.charset;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.charset(charset);
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }
            }
            if (isPlainText(buffer) && charset != null) {
                String bodyStr = buffer.clone().readString(charset);
                if (!TextUtils.isEmpty(bodyStr)) {
                    if (!bodyStr.startsWith(StringDecryptor.decrypt(""))) {
                        ResultBase resultBase = JsonUtils.parseValue(ResultBase.class, bodyStr);
                        if (resultBase != null) {
                            if (resultBase.getStatus() == 50) {
                                String paramValue = url.queryParameter(StringDecryptor.decrypt(""));
                                Intent intent = new Intent(StringDecryptor.decrypt(""));
                                intent.putExtra(StringDecryptor.decrypt(""), paramValue);
                                DrawApplication.getInstance().sendBroadcast(intent);
                            }
                        }
                    }
                }
            }
        }
        return response;
    }

}
