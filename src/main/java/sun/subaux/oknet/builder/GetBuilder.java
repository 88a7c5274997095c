/*
 * Builds a GET whose added parameters are appended, URL-encoded and in insertion order, to the
 * url's query string.
 */
package sun.subaux.oknet.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

import sun.subaux.oknet.MyOkHttp;

/**
 * A GET; parameters go to the query string.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    private final Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    public GetBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    @Override
    protected Request.Builder request() {
        HttpUrl httpUrl = HttpUrl.get(url);
        if (!params.isEmpty()) {
            HttpUrl.Builder b = httpUrl.newBuilder();
            for (Map.Entry<String, String> p : params.entrySet()) {
                b.addQueryParameter(p.getKey(), p.getValue());
            }
            httpUrl = b.build();
        }
        url = httpUrl.toString();
        return new Request.Builder().get();
    }
}
