package sun.subaux.oknet.response;

import okhttp3.Response;

/**
 * Answers to a request: onSuccess gets every HTTP response that arrived (on the thread that ran
 * the call), onFailure a transport error or a non-2xx status.
 */
public interface IResponseHandler {

    void onSuccess(Response response);

    void onFailure(int statusCode, String error_msg);

    void onProgress(long currentBytes, long totalBytes);
}
