/*
 * Binds one outgoing file message to its chat row and drives that file's upload. Binding fills the
 * time, own avatar, file icon, name and size, and wires tap-to-open, long-press and retry. The
 * send status then either starts an upload or shows the finished or failed look. The upload goes
 * through FileUploadManager: on success the returned URL is stored in the record and the message
 * is sent through ServerTxMsg. On failure the record is marked -1, saved and broadcast as an
 * update. A static set of message ids, shared by all rows, guards against duplicate uploads. The
 * progress bar's tag ties upload callbacks to whichever row currently shows that message.
 */
package sun.recover.im.chat.send;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chs.filepicker.filepicker.util.FileUtils;
import com.transsion.imwav.R;
import com.transsion.tsbase.business.file.FileUploadCallBack;
import com.transsion.tsbase.business.file.FileUploadManager;
import com.transsion.tsbase.network.common.file.DataBean;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sun.recover.im.SunApp;
import sun.recover.im.chat.AdapterChatMsg;
import sun.recover.im.chat.manager.MsgManager;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.chat.click.LongClickChat;
import sun.recover.im.chat.click.RetryMsg;
import sun.recover.im.chat.click.SeeUserClick;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.utils.FileUtil;
import sun.recover.utils.OpenFileUtils;
import sun.recover.utils.UtilsTime;
import sun.subaux.im.login.ServerTxMsg;
import sun.subaux.im.usermanager.MeUtils;

public class ViewHoldTxFile extends ViewHoldTxBase {
    TextView tvTime;
    ImageView imgIcon;
    ProgressBar proSend;
    ProgressBar uploadProgressBar;
    ImageView imgWarn;
    ViewGroup textLayout;
    ImageView imgFile;
    TextView fileTitle;
    TextView fileSize;
    /**
     * Not read here; the upload guard uses UPLOADING instead.
     */
    boolean isUploading = false;
    /**
     * Hidden at construction; sendStatus shows it while sending or after a failure.
     */
    View txFileStatusView;
    /** Ids of the file messages whose upload is in flight, whichever row shows them. */
    private static final Set<String> UPLOADING = new HashSet<>();

    public ViewHoldTxFile(View itemView, AdapterChatMsg.ChangeListener changeListener) {
        super(itemView, changeListener);
        tvTime = itemView.findViewById(R.id.tvTime);
        imgIcon = itemView.findViewById(R.id.imgIcon);
        proSend = itemView.findViewById(R.id.proSend);
        uploadProgressBar = itemView.findViewById(R.id.uploadProgressBar);
        imgWarn = itemView.findViewById(R.id.imgWarn);
        textLayout = itemView.findViewById(R.id.textLayout);
        imgFile = itemView.findViewById(R.id.imgFile);
        fileTitle = itemView.findViewById(R.id.fileTitle);
        fileSize = itemView.findViewById(R.id.fileSize);
        txFileStatusView = itemView.findViewById(R.id.txFileStatusLL);
        txFileStatusView.setVisibility(View.GONE);
    }

    @Override
    public void loadData(ChatRecord chatRecord, boolean isShowTime) {
        // The base binding runs first, then this row's own views are filled.
        super.loadData(chatRecord, isShowTime);
        if (isShowTime) {
            tvTime.setText(UtilsTime.getStringTime(chatRecord.getTime()));
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
        }
        GlideImageToView.loadImgMe(imgIcon);

        // The icon is picked from the message text, which is also shown as the file's title.
        imgFile.setImageResource(FileUtil.getFileIconFromName(chatRecord.getMsg()));

        imgIcon.setOnClickListener(new SeeUserClick(MeUtils.getId()));
        textLayout.setOnLongClickListener(new LongClickChat(chatRecord));
        imgWarn.setOnClickListener(new RetryMsg(chatRecord));
        // Any exception while setting the title or size is only printed, and binding continues
        // with the listeners below.
        try {
            fileTitle.setText(chatRecord.getMsg());
            fileSize.setText(FileUtils.getReadableFileSize(chatRecord.getMediaTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        textLayout.setOnClickListener(v -> {
            // Tapping does nothing until the record has a local path.
            if (!TextUtils.isEmpty(chatRecord.getLocalUrl()))
                OpenFileUtils.getInstance().openFile(SunApp.sunApp, new File(chatRecord.getLocalUrl()));
        });

        // Each bind adds a one-shot listener that, after layout, matches the upload bar's height
        // to the bubble's measured height. It then unregisters itself, so listeners do not pile up
        // across rebinds.
        textLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = uploadProgressBar.getLayoutParams();
                if (params.height != textLayout.getMeasuredHeight()) {
                    params.height = textLayout.getMeasuredHeight();
                    uploadProgressBar.setLayoutParams(params);
                }
                textLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        checkboxFunc(chatRecord);
        // The stored send status decides whether this bind starts an upload.
        sendStatus(chatRecord.getMsgSendStatus(), chatRecord);
    }

    /**
     * Status 0 means sending, 1 means sent, and any other value, including the -1 set on upload
     * failure, takes the failed branch.
     */
    public void sendStatus(int sendStatus, ChatRecord chatRecord) {
        if (sendStatus == 0) {// 发送中
            txFileStatusView.setVisibility(View.VISIBLE);
            proSend.setVisibility(View.VISIBLE);
            imgWarn.setVisibility(View.GONE);
            uploadProgressBar.setVisibility(View.VISIBLE);
            // The tag names the message whose progress this row draws; UPLOADING keeps a rebound
            // or swapped row from uploading a message a second time.
            uploadProgressBar.setTag(chatRecord.getMsgId());
            // Set.add returns false when the id is already present. For example, if message "a"
            // binds with status 0, add returns true and uploading starts; if the row is scrolled
            // away and rebound while still 0, add returns false and no second upload begins.
            if (UPLOADING.add(chatRecord.getMsgId())) {
                uploadFile(chatRecord.getLocalUrl(), chatRecord);
            }
        } else if (sendStatus == 1) {// 发送成功
            txFileStatusView.setVisibility(View.GONE);
            proSend.setVisibility(View.GONE);
            imgWarn.setVisibility(View.GONE);
            uploadProgressBar.setVisibility(View.GONE);
            // The message leaves UPLOADING on success or failure so a later retry can upload again.
            UPLOADING.remove(chatRecord.getMsgId());
            uploadProgressBar.setTag(null);
        } else {// 发送失败
            txFileStatusView.setVisibility(View.VISIBLE);
            imgWarn.setVisibility(View.VISIBLE);
            proSend.setVisibility(View.GONE);
            uploadProgressBar.setVisibility(View.GONE);
            UPLOADING.remove(chatRecord.getMsgId());
            uploadProgressBar.setTag(null);
        }
    }

    public void uploadFile(String localUrl, ChatRecord chatRecord) {
        // A missing local file starts no upload and calls no callback, so the id stays in
        // UPLOADING and the status stays 0.
        if (FileUtil.isFileExist(localUrl)) {
            File file = new File(localUrl);
            // Callbacks capture this holder's bar, so the tag checks below keep a recycled row
            // from drawing another message's progress.
            FileUploadManager.get().uploadFile(file, new FileUploadCallBack<List<DataBean>>() {
                @Override
                public void onSuccess(List<DataBean> data) {
                    // The bar is reset only if this row still shows the uploaded message.
                    if (chatRecord.getMsgId().equals(uploadProgressBar.getTag())) {
                        uploadProgressBar.setProgress(0);
                    }
                    // An empty or null result sends no message and fails as onFailure does.
                    if (data != null && !data.isEmpty()) {
                        // The first result's URL serves as both thumbnail and source; later
                        // entries are ignored.
                        chatRecord.setThumUrl(data.get(0).getAiUrl());
                        chatRecord.setSourceUrl(data.get(0).getAiUrl());
                        chatRecord.setLocalUrl(file.getAbsolutePath());
                        // The id is not removed here; it leaves UPLOADING when the row is rebound
                        // with status 1 or a failed status.
                        ServerTxMsg.sendMsgOnThread(chatRecord);
                    } else {
                        onFailure(null);
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // The message leaves UPLOADING and is marked failed (-1), as FileUtil's chat
                    // uploads are, so the row shows the warning whose tap uploads it again.
                    UPLOADING.remove(chatRecord.getMsgId());
                    // Setting -1 makes the next bind take sendStatus's failed branch and show the
                    // retry warning.
                    chatRecord.setMsgSendStatus(-1);
                    ChatRecordDBHelper.me().upDbMsg(chatRecord);
                    // The update message lets the chat list refresh the row with its new status.
                    MsgManager.sendUserChatMsg(chatRecord, MsgManager.UPDATEMSG);
                }

                @Override
                public void onProgress(int progress) {
                    // Progress is drawn only while the tag still names this message.
                    if (chatRecord.getMsgId().equals(uploadProgressBar.getTag())) {
                        uploadProgressBar.setProgress(progress);
                    }
                }
            }, "imwav_msg");
        }
    }
}
