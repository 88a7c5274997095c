package sun.subaux.backstage;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import sun.recover.im.dblib.entity.ChatRecord;
import sun.subaux.backstage.bean.BeanHttpObject;
import sun.subaux.oknet.response.FreshTokenResponseHandler;

/**
 * The answer to a file upload, for the file and the chat record it belongs to (either may be
 * null). The envelope is read as FreshTokenResponseHandler reads it: code 0 is success, an expired
 * token is refreshed and respFreshTokenSuccess asks for the upload again, anything else fails.
 */
public abstract class HttpFileCallBack implements Callback {

    protected final File file;
    protected final ChatRecord chatRecord;

    private final FreshTokenResponseHandler envelope = new FreshTokenResponseHandler() {
        @Override
        public void respSuccess(BeanHttpObject bean) {
            HttpFileCallBack.this.respSuccess(bean, chatRecord, file);
        }

        @Override
        public void respFail(int statusCode, String error_msg) {
            HttpFileCallBack.this.respFail(error_msg, chatRecord);
        }

        @Override
        public void respFreshTokenSuccess() {
            HttpFileCallBack.this.respFreshTokenSuccess();
        }

        @Override
        public void responProgress(long currentBytes, long totalBytes) {
        }
    };

    public HttpFileCallBack(File file, ChatRecord chatRecord) {
        this.file = file;
        this.chatRecord = chatRecord;
    }

    public abstract void respSuccess(BeanHttpObject response, ChatRecord chatRecord, File file);

    public abstract void respFail(String error_msg, ChatRecord chatRecord);

    public abstract void respFreshTokenSuccess();

    @Override
    public void onFailure(Call call, IOException e) {
        respFail(e == null ? "" : e.getMessage(), chatRecord);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            if (response.isSuccessful()) {
                envelope.onSuccess(response);
            } else {
                envelope.onFailure(response.code(), response.body() == null ? "" : response.body().string());
            }
        } finally {
            response.close();
        }
    }
}
