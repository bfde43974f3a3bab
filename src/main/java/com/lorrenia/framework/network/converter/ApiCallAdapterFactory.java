/*
 * Retrofit calls get for each service method, and only Observable return types are wrapped. The
 * wrapper delegates to the adapter found after this factory and maps its errors through
 * toApiException. Errors other than HttpException, such as an IOException, pass through unchanged,
 * so ApiCallback can still tell network failures apart.
 */
package com.lorrenia.framework.network.converter;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrenia.framework.network.kit.ApiException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;

/**
 * Wraps the next call adapter (RxJava2) so that a refused call (non-2xx) reaches the observer as an
 * {@link ApiException} with the server's dm_error and error_msg, which ApiCallback hands on as
 * onError(code, message).
 */
public class ApiCallAdapterFactory extends CallAdapter.Factory {

    public static ApiCallAdapterFactory create() {
        return new ApiCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit try the other factories for this type.
        if (getRawType(returnType) != Observable.class) {
            return null;
        }
        // nextCallAdapter searches the factories after this one, so the delegate does the actual
        // Call-to-Observable work.
        @SuppressWarnings("unchecked")
        final CallAdapter<Object, Object> next =
                (CallAdapter<Object, Object>) retrofit.nextCallAdapter(this, returnType, annotations);
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return next.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                Observable<?> observable = (Observable<?>) next.adapt(call);
                // The error is replaced, not swallowed: the stream still ends in onError, now
                // carrying the converted throwable.
                return observable.onErrorResumeNext((Throwable e) -> Observable.error(toApiException(e)));
            }
        };
    }

    static Throwable toApiException(Throwable e) {
        if (!(e instanceof HttpException)) {
            return e;
        }
        HttpException he = (HttpException) e;
        int code = he.code();
        String message = he.message();
        try {
            // A body that is not a JSON object, or has fields of another type, throws into the
            // catch and leaves the HTTP values in place.
            ResponseBody body = he.response() == null ? null : he.response().errorBody();
            if (body != null) {
                JsonObject o = JsonParser.parseString(body.string()).getAsJsonObject();
                if (o.has("dm_error")) {
                    code = o.get("dm_error").getAsInt();
                }
                if (o.has("error_msg") && !o.get("error_msg").isJsonNull()) {
                    message = o.get("error_msg").getAsString();
                }
            }
        } catch (Exception ignored) {
            // not the app's error body: the HTTP status and reason stay
        }
        // Example: HTTP 400 with the body {"dm_error":1002,"error_msg":"x"} gives
        // ApiException(400, 1002, "x"). A non-JSON body gives ApiException(400, 400, the
        // HttpException's message).
        return new ApiException(he.code(), code, message);
    }
}
