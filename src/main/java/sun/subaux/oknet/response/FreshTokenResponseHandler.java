/*
 * Turns a backstage HTTP answer into one of three callbacks and, on an expired session, renews the
 * tokens before telling the caller to retry. A 401 can arrive two ways: as the HTTP status through
 * onFailure, or as the envelope's code inside a 2xx answer through onSuccess; both lead to
 * refreshToken. The refresh runs synchronously on whichever thread delivered the 401 and stores
 * the new token pair through USerUtils.
 */
package sun.subaux.oknet.response;

import com.alibaba.fastjson.JSON;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import sun.recover.manager.USerUtils;
import sun.subaux.backstage.bean.BeanHttpObject;
import sun.subaux.backstage.bean.BeanHttpResponse;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.util.LogUtils;

/**
 * Reads the backstage envelope {code, message, data}: code 0 goes to respSuccess, another code
 * or status to respFail. A 401 means the access token has expired: the refresh token is traded
 * for new tokens once (POST {@link #REFRESH_URL}) and respFreshTokenSuccess asks the caller to
 * send its request again; a failed refresh goes to respFail with 401.
 */
public abstract class FreshTokenResponseHandler implements IResponseHandler {

    public static final String REFRESH_URL = "http://sso.example:22001/sso-server/api/refresh";
    private static final int UNAUTHORIZED = 401;

    public abstract void respSuccess(BeanHttpObject bean);

    public abstract void respFail(int statusCode, String error_msg);

    public abstract void respFreshTokenSuccess();

    public abstract void responProgress(long currentBytes, long totalBytes);

    @Override
    public void onSuccess(Response response) {
        String body;
        try {
            ResponseBody responseBody = response.body();
            // A response body can be read only once, so it is kept as text both for parsing and
            // for the failure message.
            body = responseBody == null ? "" : responseBody.string();
        } catch (IOException e) {
            respFail(response.code(), e.getMessage());
            return;
        }
        BeanHttpObject bean;
        try {
            // A body that is not JSON at all, e.g. an HTML error page, ends in respFail with the
            // raw text and the HTTP status.
            bean = JSON.parseObject(body, BeanHttpObject.class);
        } catch (Exception e) {
            LogUtils.e("FreshTokenResponseHandler", "not an envelope: " + body);
            respFail(response.code(), body);
            return;
        }
        // Checked in order: code 0 succeeds, 401 triggers a refresh, and any other code reports
        // the envelope's own code and message instead of the HTTP status, so a 200 carrying code
        // 500 fails as 500.
        if (bean == null) {
            respFail(response.code(), body);
        } else if (bean.getCode() == 0) {
            respSuccess(bean);
        } else if (bean.getCode() == UNAUTHORIZED) {
            refreshToken();
        } else {
            respFail(bean.getCode(), bean.getMessage());
        }
    }

    @Override
    public void onFailure(int statusCode, String error_msg) {
        // Non-2xx statuses and transport errors (status 0) arrive here; only an HTTP 401 leads to
        // a refresh.
        if (statusCode == UNAUTHORIZED) {
            refreshToken();
        } else {
            respFail(statusCode, error_msg);
        }
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
        responProgress(currentBytes, totalBytes);
    }

    private void refreshToken() {
        // The stored refresh token is the whole JSON body. The inner handler is a plain
        // IResponseHandler, not this class, so a 401 from the refresh endpoint ends in respFail
        // instead of starting another refresh.
        MyOkHttp.getInstance().post().url(REFRESH_URL).jsonParams(USerUtils.getreToken())
                .enqueueSync(new IResponseHandler() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            ResponseBody body = response.body();
                            BeanHttpResponse bean = JSON.parseObject(body == null ? "" : body.string(), BeanHttpResponse.class);
                            // Both new tokens are saved before respFreshTokenSuccess runs, so they
                            // are already stored when the caller sends its request again.
                            if (bean != null && bean.getCode() == 0 && bean.getData() != null) {
                                USerUtils.setToken(bean.getData().getAccessToken());
                                USerUtils.setreToken(bean.getData().getRefreshToken());
                                respFreshTokenSuccess();
                                return;
                            }
                            // Any other refresh outcome (non-zero code, missing data, unreadable
                            // body) is reported with status 401, whatever the refresh endpoint
                            // itself returned.
                            respFail(UNAUTHORIZED, bean == null ? "" : bean.getMessage());
                        } catch (Exception e) {
                            respFail(UNAUTHORIZED, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        respFail(UNAUTHORIZED, error_msg);
                    }

                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {
                    }
                });
    }
}
