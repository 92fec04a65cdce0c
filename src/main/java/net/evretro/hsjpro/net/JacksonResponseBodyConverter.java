package net.evretro.hsjpro.net;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import net.evretro.hsjpro.StringDecryptor;

import retrofit2.Converter;

/**
 * Parses response bodies after swapping one fixed marker string for another.
 */
public class JacksonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    public static final String FIND_TEXT = StringDecryptor.decrypt("CwATGR8ITwARBhcLABMGDwReBhYe");
    public static final String REPLACE_TEXT = StringDecryptor.decrypt("AR4NXgIODxQRGBIDHgZBDxUE");

    private final ObjectReader reader;

    JacksonResponseBodyConverter(ObjectReader reader) {
        this.reader = reader;
    }

    /**
     * Null or empty input is returned unchanged.
     */
    private String replaceMarkers(String json) {
        if (!TextUtils.isEmpty(json)) {
            return json.replace(FIND_TEXT, REPLACE_TEXT);
        }
        return json;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            // Reads the whole body into memory. Each body can be read only once.
            String resultJson = value.string();

            // A failed replacement is only logged, and the original text is parsed.
            try {
                resultJson = replaceMarkers(resultJson);
            } catch (Exception e) {
                e.printStackTrace();
            }

            MediaType contentType = value.contentType();
            Charset charset = contentType != null ? contentType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
            // getBytes uses the platform default charset but decodes with the declared charset.
            // These agree only when both are UTF-8 or the text is ASCII.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(resultJson.getBytes());
            InputStreamReader r = new InputStreamReader(inputStream, charset);

            return reader.readValue(r);
        } finally {
            value.close();
        }
    }
}
