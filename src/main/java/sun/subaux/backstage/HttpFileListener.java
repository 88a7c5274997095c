package sun.subaux.backstage;

import java.io.File;

import sun.recover.im.dblib.entity.ChatRecord;

/**
 * An upload answer that also hears how many bytes have gone out.
 */
public abstract class HttpFileListener extends HttpFileCallBack {

    public HttpFileListener(File file, ChatRecord chatRecord) {
        super(file, chatRecord);
    }

    public abstract void onProgress(long total, long current);
}
