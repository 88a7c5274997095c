/*
 * Binds a received file message: sender avatar, name and optional timestamp, a file-type icon, the
 * file name and readable size, and a download-status label. The status comes from the record's
 * msgStatus. It is lowered to not-downloaded when the stored local file no longer exists. Tapping
 * the file bubble passes the adapter, the record and this row's progress bar to
 * DownloadHandler.downloadOrOpen, and a long press goes to LongClickChat. The base class handles
 * the burn timer and swipe, and checkboxFunc is applied after the file views are filled.
 */
package sun.recover.im.chat.receiver;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chs.filepicker.filepicker.util.FileUtils;
import com.transsion.imwav.R;

import java.io.File;

import sun.recover.im.SunApp;
import sun.recover.im.chat.AdapterChatMsg;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.chat.click.LongClickChat;
import sun.recover.im.chat.click.SeeUserClick;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.manager.DownloadHandler;
import sun.recover.utils.FileUtil;
import sun.recover.utils.UtilsTime;

public class ViewHoldRxFile extends ViewHoldRxBase {
    TextView rxTime;
    ImageView rxIcon;
    TextView rxName;
    TextView rxFileIsDown;
    ViewGroup rxLayout;
    TextView rxFileTitle;
    TextView rxFileSize;
    ImageView rxImgFile;
    /**
     * Kept only so it can be handed to DownloadHandler when the bubble is tapped.
     */
    RecyclerView.Adapter adapter;
    ProgressBar downloadProgressBar;

    public ViewHoldRxFile(View itemView, AdapterChatMsg adapter, AdapterChatMsg.ChangeListener changeListener) {
        super(itemView, changeListener);
        this.adapter = adapter;
        rxTime = (TextView) itemView.findViewById(R.id.rxTime);
        rxIcon = (ImageView) itemView.findViewById(R.id.rxIcon);
        rxName = (TextView) itemView.findViewById(R.id.rxName);
        rxFileIsDown = (TextView) itemView.findViewById(R.id.rxFileIsDown);
        rxLayout = (ViewGroup) itemView.findViewById(R.id.rxLayout);
        rxFileTitle = (TextView) itemView.findViewById(R.id.rxFileTitle);
        rxFileSize = (TextView) itemView.findViewById(R.id.rxFileSize);
        rxImgFile = (ImageView) itemView.findViewById(R.id.rxImgFile);
        downloadProgressBar = (ProgressBar) itemView.findViewById(R.id.downloadProgressBar);

    }

    /**
     * 0-没下载,1是下载完成,2 是下载失败
     * @param status
     */
    private void setRxFileStatus(int status) {
        // Values other than 0, 1 and 2 match no case and leave the label text and color from the
        // previous bind.
        switch (status) {
            case 0:
                //未下载
                rxFileIsDown.setText(SunApp.getResourceString(R.string.string_not_download));
                rxFileIsDown.setTextColor(SunApp.sunApp.getResources().getColor(R.color.c999));
                break;
            case 1:
                //下载成功
                rxFileIsDown.setText(SunApp.getResourceString(R.string.string_download));
                rxFileIsDown.setTextColor(SunApp.sunApp.getResources().getColor(R.color.c999));
                break;
            case 2:
                //下载失败
                rxFileIsDown.setText(SunApp.getResourceString(R.string.string_download_fail));
                rxFileIsDown.setTextColor(SunApp.sunApp.getResources().getColor(R.color.cicle1));
                break;
        }
    }


    @Override
    public void loadData(final ChatRecord dbMsg, boolean showTime) {
        // Base binding runs first so the burn badge and swipe lock are set for this record before
        // the file views.
        super.loadData(dbMsg, showTime);
        if(showTime) {
            rxTime.setText(UtilsTime.getStringTime(dbMsg.getTime()));
            rxTime.setVisibility(View.VISIBLE);
        }else{
            rxTime.setVisibility(View.GONE);
        }

        //文件类型图标
        rxImgFile.setImageResource(FileUtil.getFileIconFromName(dbMsg.getMsg()));


        // Tapping the avatar opens the sender by sendId.
        rxIcon.setOnClickListener(new SeeUserClick(dbMsg.getSendId()));

        //头像
        GlideImageToView.loadGroupSenderIcon(rxIcon,dbMsg);
        //双方会话名字
        GlideImageToView.loadName(dbMsg, rxName);

        int fileStatus = dbMsg.getMsgStatus();
        // Example: a record with msgStatus 1 whose local file has been deleted is shown with
        // status 0, so the label reads not-downloaded instead of downloaded.
        if(dbMsg.getMsgStatus() == 1 && !TextUtils.isEmpty(dbMsg.getLocalUrl())) {
            File file = new File(dbMsg.getLocalUrl());
            if(!file.exists()){
                fileStatus = 0;
            }
        }
        setRxFileStatus(fileStatus);



        // The size comes from mediaTime, used here as a byte count; any exception while setting
        // name or size is only printed, and binding continues.
        try{
            //文件名称
            rxFileTitle.setText(dbMsg.getMsg());
            //文件大小
            rxFileSize.setText(FileUtils.getReadableFileSize(dbMsg.getMediaTime()));
        }catch (Exception e){
            e.printStackTrace();
        }
        checkboxFunc(dbMsg);
        rxLayout.setOnLongClickListener(new LongClickChat(dbMsg));
        rxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's own progress bar goes along with the adapter and record, so the
                // handler works on this row's bar.
                DownloadHandler.me().downloadOrOpen(adapter,dbMsg,downloadProgressBar);
            }
        });

    }
}
