package vng.com.gtsdk.core.network.convert;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands Retrofit a JsonResponseBodyConverter for every response type, so calls declared as
 * JSONObject, JSONArray or Object get the parsed JSON. Request bodies are plain RequestBody
 * objects, which Retrofit handles itself.
 */
public class JsonConvertFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new JsonResponseBodyConverter<>();
    }
}
