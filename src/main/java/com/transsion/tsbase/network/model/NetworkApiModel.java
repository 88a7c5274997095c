/*
 * Builds and caches Retrofit service clients per base URL and service class, behind a lazily
 * created singleton. providesApiService looks up or rebuilds a Retrofit in the synchronized
 * providesRetrofit, which builds its OkHttpClient through providesOkHttpClient and
 * providesInterceptor. Values given to addInterceptor and addConverterFactory are used by the next
 * client or Retrofit built and then cleared, and a setToken value by the next default interceptor,
 * so they must be set before the providesApiService call they target. toSubscribe runs the
 * resulting observables on io threads, and getRequestBody turns parameters into JSON bodies.
 */
package com.transsion.tsbase.network.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.transsion.tsbase.network.common.ResponseConvertFactory;
import com.transsion.tsbase.network.common.exception.ApiException;
import com.transsion.tsbase.network.model.base.BaseInterceptor;
import com.transsion.tsbase.network.model.base.BaseResponse;
import com.transsion.tsbase.network.utils.CommonUtils;
import com.transsion.tsbase.network.utils.HttpsUtil;
import com.transsion.tsbase.ui.BaseApp;
import com.transsion.tsbase.utils.OkHttpsKt;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class NetworkApiModel {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile NetworkApiModel instance;
    /**
     * Keyed by baseUrl, SEPARATOR and the service class name; base "B" with service com.a.Api
     * gives "B:com.a.Api".
     */
    private Map<String, Retrofit> mRetrofits = new HashMap<>();
    /**
     * Token flag each cached Retrofit in mRetrofits was last built with, compared on every lookup
     * to decide whether to rebuild.
     */
    private Map<String, Boolean> mRetrofitWithoutToken = new HashMap<>();
    private Map<String, Retrofit> mRetrofitFiles = new HashMap<>();
    /**
     * All four timeouts are in seconds; file-upload clients use 30 instead of 10.
     */
    private static final int CONNECT_TIMEOUT = 10;
    private static final int READ_TIMEOUT = 10;
    private static final int UPLOAD_FILE_CONNECT_TIMEOUT = 30;
    private static final int UPLOAD_FILE_READ_TIMEOUT = 30;
    private final String SEPARATOR = ":";//用于拼接retrofit的key

    /**
     * Pending interceptors for the next OkHttpClient only; while non-empty they replace the
     * default BaseInterceptor, and the list is cleared once used.
     */
    private final List<Interceptor> interceptors = new ArrayList<>();
    private Context mContext;

    /**
     * One-shot converter, applied only when a Retrofit is built from scratch and then reset to
     * null; rebuilt cached entries keep the converters they already had.
     */
    private Converter.Factory mConverterFactory = null;
    /**
     * Pending token, handed to the next default BaseInterceptor built and then cleared.
     */
    private String mToken = null;
    protected Gson mGson = new Gson();

    private boolean mIsWithoutToken; //标记当次请求是否携带token

    private NetworkApiModel() {
       mContext = BaseApp.Companion.getInstance();
    }

    public static NetworkApiModel getInstance() {
        if (instance == null) {
            synchronized (NetworkApiModel.class) {
                if (instance == null) {
                    instance = new NetworkApiModel();
                }
            }
        }
        return instance;
    }



    public <T> T providesApiService(String baseUrl, final Class<T> service) {
        // Retrofit.create returns a new service proxy on each call; only the Retrofit behind it is
        // cached.
        return providesRetrofit(baseUrl, service, false).create(service);
    }

    public <T> T providesApiService(String baseUrl, final Class<T> service, boolean isWithoutToken) {
        return providesRetrofit(baseUrl, service, isWithoutToken).create(service);
    }

    public <T> T providesApiServiceFile(String baseUrl, final  Class<T> service) {
        return providesRetrofitFile(baseUrl, service).create(service);
    }


    /**
     * 如果之前已经针对新的baseUrl创建过Retrofit，则复用，反之重新创建
     *
     * @param baseUrl baseUrl
     */
    private synchronized Retrofit providesRetrofit(String baseUrl, Class service, boolean isWithoutToken) {
        // Synchronized because the maps and the one-shot fields are read and reset here, and may
        // be reached from several threads.
        String key = baseUrl + SEPARATOR + service.getName();
        if (mRetrofits.containsKey(key)) {
            Retrofit retrofit = mRetrofits.get(key);
            // A cached Retrofit is rebuilt with a fresh client whenever the token flag differs
            // from the one it was built with or a pending token is set, so a new token takes
            // effect on the next lookup.
            if(!Boolean.valueOf(isWithoutToken).equals(mRetrofitWithoutToken.get(key)) || !TextUtils.isEmpty(mToken)) {
                mIsWithoutToken = isWithoutToken;
                // newBuilder keeps base URL, call adapter and converters, swapping only the
                // client, which picks up any pending interceptors or token.
                retrofit = retrofit.newBuilder().client(providesOkHttpClient(isWithoutToken)).build();
                mRetrofits.put(key, retrofit);
                mRetrofitWithoutToken.put(key, isWithoutToken);
            }
            return retrofit;
        }
        mIsWithoutToken = isWithoutToken;
        Retrofit.Builder builder = new Retrofit.Builder().client(providesOkHttpClient(isWithoutToken)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).baseUrl(baseUrl);
        // A fresh build uses the pending converter if one was set, otherwise
        // ResponseConvertFactory.
        if (mConverterFactory != null) {
            builder.addConverterFactory(mConverterFactory);
            mConverterFactory = null;
        } else {
            builder.addConverterFactory(ResponseConvertFactory.create());
        }

        Retrofit retrofit = builder.build();
        mRetrofits.put(key, retrofit);
        mRetrofitWithoutToken.put(key, isWithoutToken);
        return retrofit;
    }

    private Retrofit providesRetrofitFile(String baseUrl, Class service) {
        // Builds the key from the Class object's toString, for example "B:class com.a.Api", not
        // from getName as providesRetrofit does.
        String key = baseUrl + SEPARATOR + service;
        if (mRetrofitFiles.containsKey(key)) {
            return mRetrofitFiles.get(baseUrl);
        } else {
            Retrofit retrofit;
            // Upload clients get 30-second timeouts and no interceptors, hostname verifier or
            // one-shot state.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(UPLOAD_FILE_READ_TIMEOUT, TimeUnit.SECONDS)
                    .connectTimeout(UPLOAD_FILE_CONNECT_TIMEOUT, TimeUnit.SECONDS);

            // A new client and Retrofit are built on this path for each call.
            retrofit = new Retrofit.Builder()
                    .client(builder.build())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ResponseConvertFactory.create())
                    .baseUrl(baseUrl)
                    .build();
            return retrofit;
        }
    }

    private OkHttpClient providesOkHttpClient(boolean isWithoutToken) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Default requests use 10-second timeouts and the hostname verifier from HttpsUtil.
        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS).hostnameVerifier(HttpsUtil.getHostnameVerifier());

        // Pending interceptors are added in the order they were queued; after clearing, the next
        // client falls back to BaseInterceptor.
        if (interceptors.size() > 0) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            interceptors.clear();
        } else {
            builder.addInterceptor(providesInterceptor(isWithoutToken));
        }
        return builder.build();
    }

    public void addConverterFactory(Converter.Factory convertFactory) {
        mConverterFactory = convertFactory;
    }

    /**
     * Interceptors accumulate until the next client build consumes them all.
     */
    public void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    /**
     * While a token is pending, every cached lookup in providesRetrofit rebuilds its client.
     */
    public void setToken(String token) {
       mToken = token;
    }

    private Interceptor providesInterceptor(boolean isWithoutToken) {
        BaseInterceptor interceptor = new BaseInterceptor();
        interceptor.setIsWithoutToken(isWithoutToken);
        // A null or empty token leaves the interceptor without one; a non-empty token is given to
        // this interceptor alone.
        if(!TextUtils.isEmpty(mToken)) {
            interceptor.setToken(mToken);
            mToken = null;
        }
        return interceptor;
    }

    private HttpLoggingInterceptor providesHttpLoggingInterceptor() {
        return OkHttpsKt.createLoggingInterceptor();
    }

    /**
     * Offline, requests are forced to the cache; the response's Cache-Control header is then
     * rewritten.
     */
    private Interceptor providesHttpCacheInterceptor() {
        Interceptor cacheInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if (!CommonUtils.isNetworkAvailable(mContext)) {
                    //网络不可达时，强制读缓存，但需注意，当首次运行APP缓存为空时，请求出错
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                    Log.i("Okhttp", "no network");
                }

                Response originalResponse = chain.proceed(request);
                // Connectivity is checked again after the call; offline responses get max-stale of
                // 60*60*24*28 = 2,419,200 seconds, that is 28 days.
                if (CommonUtils.isNetworkAvailable(mContext)) {
                    //如果网络可用，沿用请求的缓存策略

                    String cacheControl = request.cacheControl().toString();
                    return originalResponse.newBuilder()
                            .header("Cache-Control", cacheControl)
                            .removeHeader("Pragma")
                            .build();
                } else {
                    //如果网络不可用，使用缓存，最大存活为超过4个星期
                    return originalResponse.newBuilder()
                            .header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 28)
                            .removeHeader("Pragma")
                            .build();
                }
            }
        };

        return cacheInterceptor;
    }

    private Cache providesCache() {
        File cacheFile = new File(mContext.getCacheDir(), "cache");
        // Cache limit is 1024*1024*100 = 104,857,600 bytes, stored in a "cache" folder under the
        // app cache directory.
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 100);
        return cache;
    }

    /**
     * Subscription and disposal run on the io scheduler, while the observer's callbacks arrive on
     * the Android main thread.
     */
    public <T> void toSubscribe(Observable<T> o, Observer<T> s) {
        o.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    /**
     * Unlike OnRequestCallback, this filter treats "0" as the success code and emits only the data
     * payload.
     */
    private class ResultFilter<T> implements Function<BaseResponse<T>, T> {

        @Override
        public T apply(BaseResponse<T> response) throws Exception {
            //为了和后台统一处理异常，将RunntimeException抛出在Observer的OnError这个方法中处理，也方便统一的UI异常显示...
            if (!response.code.equals("0")) {
                // The code is passed as a number, so getCode keeps it and the message is its text.
                throw new ApiException(Integer.parseInt(response.code));
            }
            return response.data;
        }
    }

    protected Observable filterStatus(Observable ob) {
        // Raw types: each emission is mapped through ResultFilter, so a non-"0" code ends the
        // stream in onError.
        return ob.map(new ResultFilter());
    }

    public RequestBody getRequestBody(Map<String, Object> params) {
        // Gson serialises the map to JSON, sent with a UTF-8 application/json media type.
        String route = mGson.toJson(params);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), route);
    }

    public RequestBody getRequestBody(Object params) {
        String route = mGson.toJson(params);
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), route);
    }
}
