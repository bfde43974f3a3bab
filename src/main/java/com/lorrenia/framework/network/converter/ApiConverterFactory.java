package com.lorrenia.framework.network.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Answers declared as String get the body text as it came; every other type goes on to the next
 * converter (Gson).
 */
public class ApiConverterFactory extends Converter.Factory {

    public static ApiConverterFactory create() {
        return new ApiConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == String.class) {
            return ResponseBody::string;
        }
        return null;
    }
}
