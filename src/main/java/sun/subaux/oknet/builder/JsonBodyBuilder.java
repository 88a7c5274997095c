/*
 * Shared base of the POST, PUT and DELETE builders: keeps the JSON text and turns it into a UTF-8
 * application/json body for the subclass's request().
 */
package sun.subaux.oknet.builder;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import sun.subaux.oknet.MyOkHttp;

/**
 * A request that carries a JSON text body (empty when none is given).
 */
public abstract class JsonBodyBuilder<T extends JsonBodyBuilder<T>> extends OkHttpRequestBuilder<T> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    protected String json;

    JsonBodyBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }

    @SuppressWarnings("unchecked")
    public T jsonParams(String json) {
        this.json = json;
        return (T) this;
    }

    protected RequestBody body() {
        // A null json becomes an empty body rather than no body, so the method still carries one.
        return RequestBody.create(JSON, json == null ? "" : json);
    }
}
