package net.evretro.hsjpro.net;

import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import net.evretro.hsjpro.StringDecryptor;

import retrofit2.Converter;

/**
 * Serialises request objects with the given writer into a fixed media type.
 */
public class JacksonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    private static final MediaType MEDIA_TYPE = MediaType.parse(
            StringDecryptor.decrypt("CQMaHBsMAAQZBx1FGgEAD0tQCxsLAgEKFU0lPDVHSA=="));
    private final ObjectWriter writer;

    JacksonRequestBodyConverter(ObjectWriter writer) {
        this.writer = writer;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        // Jackson errors surface as IOException, which Retrofit reports as a call failure.
        byte[] bytes = writer.writeValueAsBytes(value);
        return RequestBody.create(MEDIA_TYPE, bytes);
    }
}
