/*
 * Copies chat text to the clipboard and saves a chat message's media to local storage. msgSave
 * routes a ChatRecord by its message type to one of four download routines. Each routine builds a
 * target name from the source URL and MD5 value through getFileName and reuses an existing
 * non-empty file if there is one. Otherwise it creates the file and queues an asynchronous
 * download. When the download completes, the local path is written onto the record and stored
 * through ChatRecordDBHelper, and downloaded images and videos are also passed to the media
 * scanner.
 */
package sun.recover.im.chat.click;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.transsion.imwav.R;

import java.io.File;
import java.io.IOException;

import sun.recover.im.SunApp;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.log.Nlog;
import sun.recover.module.BaseStack;
import sun.recover.utils.FileUtil;
import sun.recover.utils.T;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.response.DownloadResponseHandler;

public class PopUtils {

    public static void msgCopy(String content) {
        // Uses the application context held in SunApp.sunApp; the label "message" only describes
        // the clip, and the pasted text is content.
        ClipboardManager clipboard = (ClipboardManager) SunApp.sunApp.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("message", content);
        clipboard.setPrimaryClip(clip);
    }

    public static void msgSave(ChatRecord dbMsgRoom) {
        // Types other than 1, 3 and 4 fall through and nothing is saved.
        if (dbMsgRoom.getMsgType() == 1) {
            // A GIF is recognised only by the lowercase ".gif" suffix of the URL, so a URL ending
            // in ".GIF" goes to downImgFile instead.
            if (!dbMsgRoom.getSourceUrl().endsWith(".gif"))
                downImgFile(dbMsgRoom);//图片消息
            else
                downGifFile(dbMsgRoom);
        } else if (dbMsgRoom.getMsgType() == 3) {//视频消息
            downVideoFile(dbMsgRoom);
        } else if (dbMsgRoom.getMsgType() == 4) {//文件消息
            downFile(dbMsgRoom);
        }
    }

    /**
     * 下载文件类型
     */
    public static void downFile(final ChatRecord dbMsgRoom) {
        // Uses the same "v" prefix as videos, so an MD5 of "abc" with a URL ending "doc.pdf" gives
        // "vabc.pdf" in the root folder.
        final File file = new File(FileUtil.getRootFile(), getFileName("v", dbMsgRoom.getSourceUrl(), dbMsgRoom.getMd5Value()));
        // A non-empty file counts as already downloaded, so the record is updated without a
        // network call; an empty file is fetched again.
        if (file.exists() && file.length() > 0) {
            dbMsgRoom.setLocalUrl(file.getAbsolutePath());
            ChatRecordDBHelper.me().upDbMsg(dbMsgRoom);
            return;
        }
        try {
            // Creates an empty placeholder first; if this fails, the error is only printed and the
            // download still goes ahead.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // enqueue returns at once; the record changes only in onFinish, and onFailure leaves it
        // untouched.
        MyOkHttp.getInstance().download().filePath(file.getAbsolutePath()).url(dbMsgRoom.getSourceUrl()).enqueue(new DownloadResponseHandler() {
            @Override
            public void onFinish(File downloadFile) {
                dbMsgRoom.setLocalUrl(downloadFile.getAbsolutePath());
                ChatRecordDBHelper.me().upDbMsg(dbMsgRoom);
            }

            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onFailure(String error_msg) {

            }
        });
    }

    /*
    下载视频
     */
    public static void downVideoFile(final ChatRecord dbMsgRoom) {
        final File file = new File(FileUtil.getRootFile(), getFileName("v", dbMsgRoom.getSourceUrl(), dbMsgRoom.getMd5Value()));

        if (file.exists() && file.length() > 0) {
            // Video paths are stored with setLocalVideo, while the other routines use setLocalUrl.
            dbMsgRoom.setLocalVideo(file.getAbsolutePath());
            ChatRecordDBHelper.me().upDbMsg(dbMsgRoom);
            return;
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        MyOkHttp.getInstance().download().filePath(file.getAbsolutePath()).url(dbMsgRoom.getSourceUrl()).enqueue(new DownloadResponseHandler() {
            @Override
            public void onFinish(File downloadFile) {
                dbMsgRoom.setLocalVideo(downloadFile.getAbsolutePath());
                ChatRecordDBHelper.me().upDbMsg(dbMsgRoom);
                // Only a fresh download is announced to the gallery; the early-return path above
                // skips this.
                saveImageToGallery(downloadFile);
            }

            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onFailure(String error_msg) {

            }
        });
    }

    /*
     * 获取下载文件名称
     * */
    public static String getFileName(String perfix, String url, String prId) {
        // Without a URL the name is the prefix plus the current milliseconds, so later calls
        // usually produce a different name and miss the existence check.
        if (url == null) return perfix + System.currentTimeMillis();
        if (!url.contains(".")) {
            if (prId == null)
                return perfix + System.currentTimeMillis();
            // A URL without a dot gives no extension: prefix "v" with MD5 "abc" gives "vabc".
            return toFileName(perfix + prId);
        }

        int ins = url.lastIndexOf(".");
        if (prId == null)
            return toFileName(perfix + System.currentTimeMillis() + url.substring(ins));
        else
            return toFileName(perfix + prId + url.substring(ins));
    }

    private static String toFileName(String name) {
        // Replacing both slash kinds keeps the MD5 value or URL tail from adding subfolders to the
        // path.
        return name.replace('/', '_').replace('\\', '_');
    }

    private static void downGifFile(final ChatRecord dbMsgRoom) {
        // GIFs go to the "gif" media folder with the "f" prefix and are not passed to the media
        // scanner.
        final File file = new File(SunApp.sunApp.getMedia("gif"), getFileName("f", dbMsgRoom.getSourceUrl(), dbMsgRoom.getMd5Value()));
        if (file.exists() && file.length() > 0) {
            // The success toast appears even though nothing is downloaded on this path.
            T.show(SunApp.sunApp.getString(R.string.string_save_success));
            dbMsgRoom.setLocalUrl(file.getAbsolutePath());
            ChatRecordDBHelper.me().upDbMsg(dbMsgRoom);
            return;
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        MyOkHttp.getInstance().download().filePath(file.getPath()).url(dbMsgRoom.getSourceUrl()).enqueue(new DownloadResponseHandler() {
            @Override
            public void onFinish(File downloadFile) {
                Nlog.show("下载完成路径:" + downloadFile.getAbsolutePath());
                T.show(SunApp.sunApp.getString(R.string.string_save_success));
                dbMsgRoom.setLocalUrl(downloadFile.getAbsolutePath());
                ChatRecordDBHelper.me().upDbMsg(dbMsgRoom);
            }

            @Override
            public void onProgress(long progress, long total) {

            }

            @Override
            public void onFailure(String error_msg) {

            }
        });
    }


    /**
     * 通知图库扫描该文件
     */
    public static void saveImageToGallery(File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        // Sends the broadcast through the current activity from BaseStack, so an activity must be
        // on the stack when a download finishes.
        BaseStack.newIntance().currentActivity().sendBroadcast(intent);
    }

    public static void downImgFile(final ChatRecord dbMsgRoom) {
        // Images share the "f" prefix with GIFs but are stored in FileUtil's root folder.
        final File file = new File(FileUtil.getRootFile(), getFileName("f", dbMsgRoom.getSourceUrl(), dbMsgRoom.getMd5Value()));
        if (file.exists() && file.length() > 0) {
            T.show(SunApp.sunApp.getString(R.string.string_save_success));
            dbMsgRoom.setLocalUrl(file.getAbsolutePath());
            ChatRecordDBHelper.me().upDbMsg(dbMsgRoom);
            return;
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        MyOkHttp.getInstance().download().filePath(file.getPath()).url(dbMsgRoom.getSourceUrl()).enqueue(new DownloadResponseHandler() {
            @Override
            public void onFinish(File downloadFile) {
                Nlog.show("下载完成路径:" + downloadFile.getAbsolutePath());
                T.show(SunApp.sunApp.getString(R.string.string_save_success));
                dbMsgRoom.setLocalUrl(downloadFile.getAbsolutePath());
                ChatRecordDBHelper.me().upDbMsg(dbMsgRoom);
                saveImageToGallery(downloadFile);
            }

            @Override
            public void onProgress(long progress, long total) {

            }

            @Override
            public void onFailure(String error_msg) {

            }
        });
    }
}
