/*
 * View holder for a file message inside a forwarded bundle. It shows sender, time, name and size,
 * and marks the file as downloaded when a copy already sits under the app's root folder. Clicks go
 * to DownloadHandler together with the adapter and the progress bar.
 */
package sun.recover.im.chat.multmsg.mreceiver;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chs.filepicker.filepicker.util.FileUtils;
import com.transsion.imwav.R;

import java.io.File;
import java.io.IOException;

import sun.recover.im.SunApp;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.chat.multmsg.AdapterMultMsg;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.manager.DownloadHandler;
import sun.recover.utils.FileUtil;
import sun.recover.utils.UtilsTime;

public class MViewHoldRxFile extends RecyclerView.ViewHolder {

    ImageView imgIcon;
    TextView rxTime;
    TextView rxName;
    TextView rxFileIsDown;

    ViewGroup rxLayout;

    TextView rxFileTitle;
    TextView rxFileSize;
    ImageView rxImgFile;

    ProgressBar downloadProgressBar;


    /**
     * Maps a message status to the label text and color: 0 is not downloaded, 1 uses the download
     * string, and 2 uses the download-fail string in a different color; other values leave the
     * label untouched.
     */
    private void setRxFileStatus(int status) {
        switch (status) {
            case 0://未下载
                rxFileIsDown.setText(SunApp.getResourceString(R.string.string_not_download));
                rxFileIsDown.setTextColor(SunApp.sunApp.getResources().getColor(R.color.c999));
                break;
            case 1:
                rxFileIsDown.setText(SunApp.getResourceString(R.string.string_download));
                rxFileIsDown.setTextColor(SunApp.sunApp.getResources().getColor(R.color.c999));
                break;
            case 2:
                rxFileIsDown.setText(SunApp.getResourceString(R.string.string_download_fail));
                rxFileIsDown.setTextColor(SunApp.sunApp.getResources().getColor(R.color.cicle1));
                break;
        }
    }

    /**
     * Held so DownloadHandler can be given the adapter that owns this row when the row is clicked.
     */
    AdapterMultMsg adapter;

    public MViewHoldRxFile(View itemView, AdapterMultMsg adapter) {
        super(itemView);
        this.adapter = adapter;
        imgIcon = itemView.findViewById(R.id.imgIcon);
        rxTime = itemView.findViewById(R.id.rxTime);
        rxName = itemView.findViewById(R.id.rxName);
        rxFileIsDown = itemView.findViewById(R.id.rxFileIsDown);
        rxLayout = itemView.findViewById(R.id.rxLayout);
        rxFileTitle = itemView.findViewById(R.id.rxFileTitle);
        rxFileSize = itemView.findViewById(R.id.rxFileSize);
        rxImgFile = itemView.findViewById(R.id.rxImgFile);
        downloadProgressBar = itemView.findViewById(R.id.downloadProgressBar);
    }

    public void loadFileData(final ChatRecord dbMsg, boolean setTvTime) {
        rxTime.setText(UtilsTime.getStringTime(dbMsg.getTime()));
        GlideImageToView.loadMultName(dbMsg, rxName);
        GlideImageToView.loadGroupSenderIcon(imgIcon, dbMsg);

        // The message text is used as the file name under the root folder; a match marks the
        // record itself as downloaded, which changes the shared record as well as the label.
        File f = new File(FileUtil.getRootFile(), dbMsg.getMsg());
        // Checks containment before existence, so a name such as "../x" that resolves outside the
        // root is never marked as a local copy.
        if (isInsideRoot(f) && f.exists()) {
            dbMsg.setLocalUrl(f.getAbsolutePath());
            dbMsg.setMsgStatus(1);
        }
        setRxFileStatus(dbMsg.getMsgStatus());

        // Formatting failures are only logged, so the click handler below is still set.
        try {
            rxFileTitle.setText(dbMsg.getMsg());
            // The size comes from the record's media-time field, formatted as a readable byte
            // size.
            rxFileSize.setText(FileUtils.getReadableFileSize(dbMsg.getMediaTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        rxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadHandler.me().downloadOrOpen(adapter, dbMsg, downloadProgressBar);
            }
        });
    }

    /**
     * Compares canonical paths, which resolve "..", "." and symbolic links. The separator is
     * appended so a sibling folder does not pass as inside: for root /a/root the prefix is
     * /a/root/, so /a/root/f.txt passes and /a/root2/f.txt fails. Any IOException yields false.
     */
    private static boolean isInsideRoot(File f) {
        try {
            String base = new File(FileUtil.getRootFile(), ".").getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return f.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

}
