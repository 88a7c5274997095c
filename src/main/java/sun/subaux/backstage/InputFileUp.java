/*
 * Uploads a file named by a URI string with a blocking HttpURLConnection POST and turns the JSON
 * reply into a BeanHttpObject. The constructor stores its arguments and immediately runs
 * uploadFile on the calling thread, so building an instance performs the network request. The file
 * is read fully into memory and its bytes are written directly as the request body. A 200 reply is
 * read to text by streamToString and parsed with fastjson. A parsed object goes to respSuccess,
 * while a non-200 code, a null parse result or any exception goes to onFailure(null, null).
 */
package sun.subaux.backstage;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.manager.USerUtils;
import sun.subaux.backstage.bean.BeanHttpObject;

public class InputFileUp {
    private static final String TAG = "InputFileUp";

    /**
     * Applied to both the connect and the read timeout, so each may take up to 10 seconds.
     */
    private static final int TIME_OUT = 10 * 1000;   //超时时间

    private static final String CONTENT_TYPE = "multipart/form-data";

    private static final String CHARSET = "utf-8"; //设置编码

    private Context context;

    private String requestUrl;  // 上传路径

    private String filePath;    //路径

    private ChatRecord chatRecord;

    private HttpFileCallBack httpFileCallBack;

    public InputFileUp(Context context, String requestUrl, String filePath, ChatRecord chatRecord, HttpFileCallBack httpFileCallBack) {
        this.context = context;
        this.requestUrl = requestUrl;
        this.filePath = filePath;
        this.chatRecord = chatRecord;
        this.httpFileCallBack = httpFileCallBack;
        // Because the upload runs inside the constructor, it must not be called on Android's main
        // thread.
        uploadFile();
    }

    /**
     * android上传文件到服务器
     */
    public void uploadFile() {
        //通过ContentProvider来访问数据,拿到文件的InputStream
        InputStream is = null;
        HttpURLConnection conn = null;
        try {

            is = context.getContentResolver().openInputStream(Uri.parse(filePath));
            URL url = new URL(requestUrl);    //上传地址
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(TIME_OUT);    //设置读取数据超时
            conn.setConnectTimeout(TIME_OUT);    // 设置连接主机超时
            conn.setDoInput(true);    //设置从主机读取数据
            conn.setDoOutput(true);    //设置往主机写数据
            conn.setUseCaches(false);    //不使用缓存
            conn.setRequestMethod("POST"); // 设置提交方式为 POST
            conn.setRequestProperty("Charset", CHARSET);
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE);
            conn.setRequestProperty("Authorization", USerUtils.getToken());
            conn.connect();
            // The entire file is copied into memory before sending, so memory use grows with file
            // size.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int len;
            byte[] buffer = new byte[1024 * 10];
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            // Writing the output stream sends the body, and getResponseCode then waits for the
            // server's reply.
            bos.writeTo(conn.getOutputStream());
            String result = "";
            int RespCode = conn.getResponseCode();
            // Only status 200 counts as success. Every other code reports failure and returns
            // early.
            if (RespCode == 200) {
                //使用一个自定义的流转换函数将二进制流转为String
                InputStream inputStream = conn.getInputStream();
                result = streamToString(inputStream);
                Log.e(TAG, "Get方式请求成功，result--->" + result);
            } else {

                Log.e(TAG, "Get方式请求失败");
                if (httpFileCallBack != null) {
                    httpFileCallBack.onFailure(null, null);
                }
                return;

            }
            bos.close();
            is.close();
            // fastjson returns null for null or empty text, which includes the null that
            // streamToString returns on a read error, and that null is reported as failure.
            BeanHttpObject beanHttpObject = JSON.parseObject(result, BeanHttpObject.class);
            if (beanHttpObject == null) {
                if (httpFileCallBack != null) {
                    httpFileCallBack.onFailure(null, null);
                }
            } else if (httpFileCallBack != null) {
                // The caller gets the parsed reply, the ChatRecord it passed in, and a File built
                // from the original filePath string.
                httpFileCallBack.respSuccess(beanHttpObject, chatRecord, new File(filePath));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            // Any exception from opening the URI, connecting, writing or parsing ends here and is
            // reported as onFailure(null, null).
            httpFileCallBack.onFailure(null, null);
        } finally {
            // Runs on every path, including the early return for a non-200 code, so the input
            // stream and the connection are always released.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }



    //将一个InputStream流转换成字符串
    public String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            is.close();
            byte[] byteArray = baos.toByteArray();
            // Decodes with the platform default charset, not the CHARSET constant.
            return new String(byteArray);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            // A read failure returns null instead of throwing, and the caller then treats it as a
            // failed parse.
            return null;
        }
    }

}
