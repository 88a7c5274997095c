/*
 * The token and the no-token flag are set on the interceptor itself. So each request it sees after
 * a setToken call carries that token, and a request sent before that call goes out without it.
 */
package com.transsion.tsbase.network.model.base;

import android.text.TextUtils;

import com.transsion.tsbase.network.common.Config;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the auth token header to each request, unless the client is built without a token.
 */
public class BaseInterceptor implements Interceptor {
    private boolean isWithoutToken;
    private String token;

    public void setIsWithoutToken(boolean isWithoutToken) {
        this.isWithoutToken = isWithoutToken;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A null or empty token also skips the header, so the header is never sent with a blank
        // value.
        if (isWithoutToken || TextUtils.isEmpty(token)) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header(Config.HTTP_TOKEN_KET, token).build());
    }
}
