/*
 * Posts login, app and file log records to three paths under one base address, fire-and-forget.
 * Each method serializes its record with fastjson, attaches the token that USerUtils holds at call
 * time as the Authorization header, and queues the request on the shared MyOkHttp instance. All
 * three response handlers are empty, so nothing reaches the caller and a failed send is neither
 * retried nor reported.
 */
package sun.subaux.backstage.log;

import com.alibaba.fastjson.JSON;

import okhttp3.Response;

import sun.recover.manager.USerUtils;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.builder.PostBuilder;
import sun.subaux.oknet.response.IResponseHandler;

public class HttpLogUtils {

    /**
     * Shared by all three senders; each one appends only its own path.
     */
    private static final String baseUrl = "http://gateway.example:22002";

    /**
     * The JSON keys are the record's public field names, so renaming a LoginLog field changes what
     * the server receives.
     */
    public static void loginLog(LoginLog log){
        PostBuilder post = MyOkHttp.getInstance().post();
        post.url(baseUrl + "/api/yanhui/v1/im/log/login");
        // Read on every call rather than cached, so a refreshed token is used by the next log
        // sent.
        post.addHeader("Authorization", USerUtils.getToken());
        post.jsonParams(JSON.toJSONString(log));
        // Success, failure and progress are all ignored here.
        post.enqueueSync(new IResponseHandler() {
            @Override
            public void onSuccess(Response response) {
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }
        });
    }


    /**
     * Same flow as loginLog with AppLog fields and the app path.
     */
    public static void appLog(AppLog log){
        PostBuilder post = MyOkHttp.getInstance().post();
        post.url(baseUrl + "/api/yanhui/v1/im/log/app");
        post.jsonParams(JSON.toJSONString(log));
        post.addHeader("Authorization", USerUtils.getToken());
        post.enqueueSync(new IResponseHandler() {
            @Override
            public void onSuccess(Response response) {
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }
        });
    }

    /**
     * Same flow again, sending FileLog fields to the file path.
     */
    public static void fileLog(FileLog log){
        PostBuilder post = MyOkHttp.getInstance().post();
        post.url(baseUrl + "/api/yanhui/v1/im/log/file");
        post.jsonParams(JSON.toJSONString(log));
        post.addHeader("Authorization", USerUtils.getToken());
        post.enqueueSync(new IResponseHandler() {
            @Override
            public void onSuccess(Response response) {
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }
        });
    }

}
