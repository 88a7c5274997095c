package sun.subaux.oknet.builder;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.response.IResponseHandler;
import sun.subaux.oknet.util.LogUtils;

/**
 * What every request has: url, tag and headers, and the two ways to send it. A 2xx response
 * goes to onSuccess, any other status to onFailure with the status and body, a transport error to
 * onFailure with status 0. enqueue answers on OkHttp's thread, enqueueSync on the caller's.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected final MyOkHttp myOkHttp;
    protected String url;
    protected Object tag;
    protected final Map<String, String> headers = new LinkedHashMap<>();

    OkHttpRequestBuilder(MyOkHttp myOkHttp) {
        this.myOkHttp = myOkHttp;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /** A null value is sent as "". */
    public T addHeader(String name, String value) {
        headers.put(name, value == null ? "" : value);
        return self();
    }

    /** The request, with url, tag and headers applied to the given method's builder. */
    protected abstract Request.Builder request();

    private Request build() {
        Request.Builder builder = request().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.build();
    }

    public void enqueue(final IResponseHandler handler) {
        Request request;
        try {
            request = build();
        } catch (IllegalArgumentException e) {
            handler.onFailure(0, e.getMessage());
            return;
        }
        myOkHttp.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("onFailure: " + url + " " + e);
                handler.onFailure(0, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                deliver(response, handler);
            }
        });
    }

    public void enqueueSync(IResponseHandler handler) {
        try {
            Response response = myOkHttp.getOkHttpClient().newCall(build()).execute();
            deliver(response, handler);
        } catch (IOException | IllegalArgumentException e) {
            LogUtils.e("onFailure: " + url + " " + e);
            handler.onFailure(0, e.getMessage());
        }
    }

    private void deliver(Response response, IResponseHandler handler) {
        try {
            if (response.isSuccessful()) {
                handler.onSuccess(response);
            } else {
                String body = response.body() == null ? "" : response.body().string();
                handler.onFailure(response.code(), body);
            }
        } catch (IOException e) {
            handler.onFailure(response.code(), e.getMessage());
        } finally {
            response.close();
        }
    }
}
