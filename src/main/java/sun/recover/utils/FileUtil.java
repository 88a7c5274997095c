package sun.recover.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.transsion.imwav.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import sun.recover.im.SunApp;
import sun.recover.im.chat.manager.MsgManager;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.subaux.backstage.HttpFileCallBack;
import sun.subaux.backstage.HttpFileUp;
import sun.subaux.backstage.bean.BeanHttpObject;
import sun.subaux.im.login.ServerTxMsg;

/**
 * Files of the IM: where media and downloads go, file-type icons, and the upload of a file that
 * a chat message carries.
 */
public class FileUtil {

    /** The folder media of chat messages is stored in. */
    public static File getRootFile() {
        return SunApp.sunApp.getMedia("im");
    }

    /**
     * Where downloaded and saved files go: the IM folder (getRootFile), where DownloadHandler puts
     * a received file it then records under this path, and where the recent-files list looks.
     */
    public static String getDownloadsPath() {
        File dir = getRootFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Copies src over dest; false when it could not. */
    public static boolean copy(File src, File dest) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A local path for a shared uri: the file itself for a file uri, else a copy under the cache
     * folder. null when it cannot be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String name = "share_" + System.currentTimeMillis();
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (data >= 0 && !TextUtils.isEmpty(cursor.getString(data)) && new File(cursor.getString(data)).canRead()) {
                    return cursor.getString(data);
                }
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0 && !TextUtils.isEmpty(cursor.getString(display))) {
                    String shown = new File(cursor.getString(display)).getName();
                    if (!TextUtils.isEmpty(shown) && !".".equals(shown) && !"..".equals(shown)) {
                        name = shown;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File dest = new File(context.getCacheDir(), name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(dest)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return dest.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The icon of a file by its name's extension. */
    public static int getFileIconFromName(String name) {
        String ext = "";
        if (name != null && name.lastIndexOf('.') >= 0) {
            ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        }
        switch (ext) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return R.mipmap.icon_file_img;
            case "mp4":
            case "3gp":
            case "avi":
            case "mov":
            case "mkv":
                return R.mipmap.icon_file_mp4;
            case "pdf":
                return R.mipmap.icon_file_pdf;
            case "doc":
            case "docx":
                return R.mipmap.icon_file_doc;
            case "xls":
            case "xlsx":
                return R.mipmap.icon_file_xls;
            case "ppt":
            case "pptx":
                return R.mipmap.icon_file_ppt;
            case "zip":
            case "rar":
            case "7z":
                return R.mipmap.icon_file_zip;
            case "txt":
                return R.mipmap.icon_file_txt;
            default:
                return R.mipmap.icon_file_other;
        }
    }

    /**
     * Uploads the file of a chat message (mediaType: 1 image, 2 voice, 3 video, 4 file) to the
     * file center, then sends the message with the file's address. An image that is not sent as
     * the original goes to the thumbnail upload. On failure the record is marked failed (-1) and
     * the chat screen is told.
     */
    public static void uploadChatFile(final File file, final int mediaType, final ChatRecord record, final boolean isOriginPic) {
        // A file the chat sends (USerChatAct passes isFile here) is uploaded and sent by its row,
        // ViewHoldTxFile, once the row shows it at status 0.
        if (mediaType == 4 && isOriginPic) {
            return;
        }
        HttpFileCallBack callBack = new HttpFileCallBack(file, record) {
            @Override
            public void respSuccess(BeanHttpObject response, ChatRecord chatRecord, File upFile) {
                Object data = response.getData();
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    chatRecord.setSourceUrl(json.getString("url"));
                    if (json.containsKey("thumbnailUrl")) {
                        chatRecord.setThumUrl(json.getString("thumbnailUrl"));
                    }
                    if (json.containsKey("md5")) {
                        chatRecord.setMd5Value(json.getString("md5"));
                    }
                } else if (data != null) {
                    chatRecord.setSourceUrl(data.toString());
                }
                ChatRecordDBHelper.me().upDbMsg(chatRecord);
                ServerTxMsg.sendMsgOnThread(chatRecord);
            }

            @Override
            public void respFail(String error_msg, ChatRecord chatRecord) {
                chatRecord.setMsgSendStatus(-1);
                ChatRecordDBHelper.me().upDbMsg(chatRecord);
                MsgManager.sendUserChatMsg(chatRecord, MsgManager.UPDATEMSG);
            }

            @Override
            public void respFreshTokenSuccess() {
                uploadChatFile(file, mediaType, record, isOriginPic);
            }
        };
        if (mediaType == 1 && !isOriginPic) {
            HttpFileUp.upImgFile(file, callBack);
        } else {
            HttpFileUp.upFile(file, callBack);
        }
    }
}
