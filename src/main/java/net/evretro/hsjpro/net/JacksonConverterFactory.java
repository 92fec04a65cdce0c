package net.evretro.hsjpro.net;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import net.evretro.hsjpro.StringDecryptor;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter factory backed by one shared ObjectMapper. Readers and writers are built per
 * declared type.
 */
public class JacksonConverterFactory extends Converter.Factory {

    private final ObjectMapper mapper;

    /**
     * Private constructor. Use create or createDefault so the null check always runs.
     */
    private JacksonConverterFactory(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    public static JacksonConverterFactory createDefault() {
        return create(new ObjectMapper());
    }

    public static JacksonConverterFactory create(ObjectMapper mapper) {
        // Fails fast on a null mapper instead of failing later, at conversion time.
        if (mapper == null) throw new NullPointerException(StringDecryptor.decrypt("BRIaABcdQU1NSB0fHB4="));
        return new JacksonConverterFactory(mapper);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Builds the full generic type, for example List<Foo>, so Jackson does not erase it to a
        // raw class.
        JavaType javaType = this.mapper.getTypeFactory().constructType(type);
        ObjectWriter writer = this.mapper.writerFor(javaType);
        return new JacksonRequestBodyConverter<>(writer);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        JavaType javaType = this.mapper.getTypeFactory().constructType(type);
        ObjectReader reader = this.mapper.readerFor(javaType);
        return new JacksonResponseBodyConverter<>(reader);
    }
}
