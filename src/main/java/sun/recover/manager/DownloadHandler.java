/*
 * Wraps PRDownloader in a lazily created singleton whose constructor configures the library once.
 * On top of it sits the download flow for file messages in chat records. For each ChatRecord,
 * downloadOrOpen either opens an already downloaded file, refuses to start a second download while
 * one is running, or starts a new download. The download id, and later the local path and the
 * status constants defined here, are written back to the record through ChatRecordDBHelper, and
 * the adapter is refreshed so the list shows the new state.
 */
package sun.recover.manager;

import android.text.TextUtils;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.downloader.Status;
import com.transsion.imwav.R;

import java.io.File;

import sun.recover.im.SunApp;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.utils.FileUtil;
import sun.recover.utils.OpenFileUtils;
import sun.recover.utils.StringUtil;
import sun.recover.utils.T;
import sun.socketlib.utils.LogUtil;

public class DownloadHandler {

    public static final int SATUS_NOT_DOWNLOAD = 0; // 文件未开始下载
    public static final int SATUS_DOWNLOAD_SUCCESS = 1;//文件下载成功
    public static final int SATUS_DOWNLOAD_FAIL = 2; //文件下载失败

    private static DownloadHandler instance;

    private DownloadHandler() {
        init();
    }

    /**
     * Double-checked creation: the first caller builds the instance, which runs init and so
     * initializes PRDownloader with the application context.
     */
    public static DownloadHandler me() {
        if (instance == null) {
            synchronized (DownloadHandler.class) {
                if (instance == null) {
                    instance = new DownloadHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Enables PRDownloader's download database and sets 30-second read and connect timeouts.
     */
    public void init() {
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true) //启用下载数据库
                .setReadTimeout(30_000)
                .setConnectTimeout(30_000)
                .build();
        PRDownloader.initialize(SunApp.sunApp, config);
    }

    /**
     * Starts a download of downloadUrl into dir under newName and returns the id PRDownloader
     * assigns; pause, resume, cancel and getStatus all take that id. Progress, completion and
     * errors are forwarded to imDownloadCall when it is not null, while start, pause and cancel
     * events are ignored.
     */
    public int startDownload(String downloadUrl, String dir, String newName,
                             final IMDownloadCall imDownloadCall) {

        return PRDownloader.download(downloadUrl, dir, newName)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        LogUtil.e("currentBytes:" + progress.currentBytes);
                        if (imDownloadCall != null) {
                            imDownloadCall.onProgress(progress);
                        }
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        if (imDownloadCall != null) {
                            imDownloadCall.onDownloadComplete();
                        }
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        if (imDownloadCall != null) {
                            imDownloadCall.onError(error);
                        }
                    }
                });
    }

    public interface IMDownloadCall {
        void onProgress(Progress progress);

        void onDownloadComplete();

        void onError(com.downloader.Error error);
    }

    public void pause(int downloadId) {
        PRDownloader.pause(downloadId);
    }

    public void resume(int downloadId) {
        PRDownloader.resume(downloadId);
    }

    public void cancel(int downloadId) {
        PRDownloader.cancel(downloadId);
    }

    public void cancelAll() {
        PRDownloader.cancelAll();
    }

    public Status getStatus(int downloadId) {
        return PRDownloader.getStatus(downloadId);
    }

    public void cleanUp(int days) {
        PRDownloader.cleanUp(days);
    }

    public void downloadOrOpen(final RecyclerView.Adapter adapter, final ChatRecord dbMsg, final ProgressBar downloadProgressBar){

        // The file is opened only when all three hold: the status is success, a local path is
        // recorded, and a file still exists at that path. A deleted file falls through to the
        // later checks.
        if (dbMsg.getMsgStatus() == DownloadHandler.SATUS_DOWNLOAD_SUCCESS && !TextUtils.isEmpty(dbMsg.getLocalUrl()) && new File(dbMsg.getLocalUrl()).exists()) {
            //文件已下载，且本地地址存在，不再执行下载
            OpenFileUtils.getInstance().openFile(SunApp.sunApp, new File(dbMsg.getLocalUrl()));

        } else if (0 != dbMsg.getDownloadId() && DownloadHandler.me().getStatus((int) dbMsg.getDownloadId()) == Status.RUNNING) {
            //文件正在下载中，状态为running,退出不执行下载操作

            T.show(SunApp.getResourceString(R.string.string_download_running));

        }else{
            // Only the last path segment of the message text is used as the name, so the file is
            // written directly inside the root directory.
            final String fileName = localFileName(dbMsg.getMsg());
            // The returned id is stored on the record and persisted by the upDbMsg call after this
            // statement. A repeat tap while the download runs then reaches the RUNNING branch
            // above.
            dbMsg.setDownloadId(DownloadHandler.me().startDownload(dbMsg.getSourceUrl(), FileUtil.getRootFile().getAbsolutePath(),
                    fileName, new DownloadHandler.IMDownloadCall() {

                        @Override
                        public void onProgress(Progress progress) {
                            // The percentage string is parsed and truncated, so 37.9 becomes 37.
                            // Only even values are applied, so 37 is skipped and the bar next
                            // moves at 38.
                            int pr = Double.valueOf(Double.parseDouble(StringUtil.getPercent(progress.currentBytes, progress.totalBytes))).intValue();
                            if (pr % 2 == 0) {
                                downloadProgressBar.setProgress(pr);
                            }
                        }

                        @Override
                        public void onDownloadComplete() {
                            LogUtil.e("文件下载完成");
                            // Resets the bar, records the expected path and marks success, then
                            // persists the record and refreshes the list so the next tap takes the
                            // open branch.
                            downloadProgressBar.setProgress(0);
                            dbMsg.setLocalUrl(FileUtil.getDownloadsPath() + "/" + fileName);
                            dbMsg.setMsgStatus(DownloadHandler.SATUS_DOWNLOAD_SUCCESS);
                            ChatRecordDBHelper.me().upDbMsg(dbMsg);
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                            LogUtil.e("文件下载失败");
                            // A failed record keeps its download id but not the success status, so
                            // a later tap reaches the download branch unless PRDownloader still
                            // reports that id as running.
                            dbMsg.setMsgStatus(DownloadHandler.SATUS_DOWNLOAD_FAIL);
                            ChatRecordDBHelper.me().upDbMsg(dbMsg);
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }

                    }));

            ChatRecordDBHelper.me().upDbMsg(dbMsg);
        }
    }

    /**
     * Reduces a path-like name to its last component, so docs/report.pdf becomes report.pdf. Null
     * stays null, and an empty, . or .. result becomes an underscore.
     */
    private static String localFileName(String name) {
        if (name == null) {
            return null;
        }
        String fileName = new File(name).getName();
        if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
            return "_";
        }
        return fileName;
    }

}
