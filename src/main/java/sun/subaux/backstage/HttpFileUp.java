/*
 * Sends one local file to a remote upload endpoint as the multipart form part "file" and reports
 * the outcome through a listener. upFile, upImgFile and upFileWithProgress each build an OkHttp
 * POST that carries the token from USerUtils.getToken() in the Authorization header. They enqueue
 * it on the shared client from MyOkHttp, passing the listener itself as the OkHttp callback.
 * upFileWithProgress wraps the multipart body in ExMultipartBody, which counts bytes as OkHttp
 * writes them and reports the running total. upUserAvatarFile sends the file plus a "jobNumber"
 * part through the service from NetworkApiModel and reads a JSON "code" field from the reply. A
 * null file sends nothing and calls no callback.
 */
package sun.subaux.backstage;

import android.text.TextUtils;

import com.transsion.tsbase.network.common.file.FileUploadObserver;
import com.transsion.tsbase.network.common.file.UploadFileRequestBody;
import com.transsion.tsbase.network.model.NetworkApiModel;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

import sun.recover.log.Nlog;
import sun.recover.manager.USerUtils;
import sun.recover.network.retrofit.TSAvatarUploadApi;
import sun.socketlib.utils.LogUtil;
import sun.subaux.oknet.MyOkHttp;

public class HttpFileUp {

    /**
     * 上传文件
     */
    public static void upFile(File file, HttpFileCallBack httpFileCallBack) {
        // The builder is created before the null check, so a null file just discards it and the
        // method returns without any request or callback.
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);

        if (file != null) {
            // MediaType.parse()里面是上传的文件类型。
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            String filename = file.getName();
            // 参数分别为， 请求key ，文件名称 ， RequestBody
            b.addFormDataPart("file", filename, body);
            String urlfile = "http://gateway.example:22002/api/file-center/files/upload";
            Nlog.showHttp(urlfile);
            Request request = new Request.Builder()
                    .url(urlfile)
                    .addHeader("Authorization", USerUtils.getToken())
                    .post(b.build())
                    .build();
           // enqueue returns at once and the callback runs later on an OkHttp dispatcher thread,
           // so callers must not expect the result on the calling thread.
           MyOkHttp.getInstance().getOkHttpClient().newCall(request).enqueue(httpFileCallBack);
        }
    }



    /**
     * 上传文件
     */
    public static void upImgFile(File file, HttpFileCallBack httpFileCallBack) {
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (file != null) {
            // MediaType.parse()里面是上传的文件类型。
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            String filename = file.getName();
            // 参数分别为， 请求key ，文件名称 ， RequestBody
            b.addFormDataPart("file", filename, body);
            // Identical to upFile except for the thumbnail endpoint.
            String urlfile = "http://gateway.example:22002/api/file-center/files/upload/thumbnail";
            Nlog.showHttp(urlfile);
            Request request = new Request.Builder()
                    .url(urlfile)
                    .addHeader("Authorization", USerUtils.getToken())
                    .post(b.build())
                    .build();
            MyOkHttp.getInstance().getOkHttpClient().newCall(request).enqueue(httpFileCallBack);
        }
    }

    public static void upUserAvatarFile(File file, String number, HttpFileCallBack httpFileCallBack){
        if (file!=null){
            // The same observer is handed to UploadFileRequestBody and to toSubscribe, so one
            // object receives both the write progress and the final result.
            FileUploadObserver<ResponseBody> uploadObserver = new FileUploadObserver<ResponseBody>() {
                @Override
                public void onUploadSuccess(ResponseBody body) throws IOException {
                    if (body != null) {
                        // string() consumes the body, so the response text can be read only this
                        // once.
                        String response = body.string();
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.has("code")) {
                                    Object code = jsonObject.opt("code");
                                    // Success is reported only when "code" equals the string
                                    // "200". Any other value, a missing field or a JSON parse
                                    // error falls through to respFail with the raw text.
                                    if (code.equals("200")) {
                                        httpFileCallBack.respSuccess(null, null, null);
                                        return;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A null body reaches neither respSuccess nor respFail.
                        httpFileCallBack.respFail(response, null);
                    }
                }

                @Override
                public void onUploadFail(Throwable e) {
                    LogUtil.d("upUserAvatarFile", "Throwable error : " + e);
                    // getMessage() can be null, in which case respFail receives null.
                    httpFileCallBack.respFail(e.getMessage(), null);
                }

                @Override
                public void onProgress(int progress) {
                }
            };

            UploadFileRequestBody uploadFileRequestBody = new UploadFileRequestBody(file, uploadObserver);

            NetworkApiModel networkApiModel = NetworkApiModel.getInstance();

            // The parts are encoded in the order added, file first and then jobNumber. setType
            // takes effect at build(), so calling it last is fine.
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .addFormDataPart("file", file.getName(), uploadFileRequestBody)
                    .addFormDataPart("jobNumber", number)
                    .setType(MultipartBody.FORM);

            networkApiModel.toSubscribe(networkApiModel.providesApiServiceFile("https://gateway.example:9199", TSAvatarUploadApi.class).uploadAvatarFile(builder.build()), uploadObserver);
        }
    }

    /**
     * 上传文件有进度
     */
    public static void upFileWithProgress(File file, HttpFileListener httpFileCallBack) {
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);

        if (file != null) {
            // MediaType.parse()里面是上传的文件类型。
            RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            String filename = file.getName();
            // 参数分别为， 请求key ，文件名称 ， RequestBody
            b.addFormDataPart("file", filename, body);
            String urlfile = "http://gateway.example:22002/api/file-center/files/upload";
            Nlog.showHttp(urlfile);
            // The wrapper sits around the finished multipart body, so the counted bytes include
            // part headers and boundaries, not only the file content.
            ExMultipartBody exMultipartBody = new ExMultipartBody(b.build(), httpFileCallBack);
            Request request = new Request.Builder()
                    .url(urlfile)
                    .addHeader("Authorization", USerUtils.getToken())
                    .post(exMultipartBody)
                    .build();
            // The same listener serves as the OkHttp callback, so it receives progress while
            // writing and the response afterwards.
            MyOkHttp.getInstance().getOkHttpClient().newCall(request).enqueue(httpFileCallBack);
        }
    }

    /**
     * Decorates another RequestBody, delegating content type and length and inserting a counting
     * sink between it and OkHttp's sink.
     */
    public static class ExMultipartBody extends RequestBody {
        private RequestBody mRequestBody;
        private int mCurrentLength;
        private HttpFileListener uploadListener;

        /**
         * Without a listener, bytes pass through uncounted for reporting and no progress is sent.
         */
        public ExMultipartBody(MultipartBody body) {
            mRequestBody = body;
        }

        public ExMultipartBody(MultipartBody body, HttpFileListener uploadListener) {
            mRequestBody = body;
            this.uploadListener = uploadListener;
        }

        @Override
        public MediaType contentType() {
            return mRequestBody.contentType();
        }


        @Override
        public long contentLength() throws IOException {
            // For a multipart body whose parts all know their size, this is the full encoded
            // length that progress is measured against.
            return mRequestBody.contentLength();
        }


        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            LogUtil.e("文件上传监听");
            final long contentLength = contentLength();
            // Reset on every writeTo so a body written again starts counting from zero.
            mCurrentLength = 0;

            BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // Bytes accumulate per chunk. For example, a 20000-byte body written as 8192,
                    // 8192 and 3616 bytes reports 8192, 16384 and 20000.
                    mCurrentLength += byteCount;
                    if (uploadListener != null) {
                        // Progress is reported before the chunk is forwarded, on the thread that
                        // writes the request.
                        uploadListener.onProgress(contentLength, mCurrentLength);
                    }
                    super.write(source, byteCount);
                }
            });

            mRequestBody.writeTo(bufferedSink);

            // The buffered wrapper holds the tail of the data. Without flush, those last bytes
            // never reach the sink and the final progress value is never reported.
            bufferedSink.flush();
        }
    }
}
