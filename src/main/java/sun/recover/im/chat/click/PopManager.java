/*
 * Turns a menu click back into a label from PopLongItem's array and runs copy, recall, forward,
 * delete or save before telling the optional listener. Messages of types 1, 3 and 4 without a
 * local copy are downloaded before forwarding; the new path is stored in the record and written to
 * the database on success. Recall rewrites the record in place, registers it in
 * ServerTxMsg.recallList and sends it. The server's reply keeps that change; an error rolls it
 * back.
 */
package sun.recover.im.chat.click;

import android.app.Activity;
import android.view.View;

import cc.shinichi.library.tool.ui.ToastUtil;

import com.transsion.imwav.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import sun.recover.im.SunApp;
import sun.recover.im.act.TranMitChat;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.chat.manager.MsgManager;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.log.Nlog;
import sun.recover.module.BaseStack;
import sun.recover.module.click.FloatMenu;
import sun.recover.utils.FileUtil;
import sun.recover.utils.T;
import sun.recover.utils.UtilsTime;
import sun.socketlib.entity.OriginReadData;
import sun.subaux.im.login.ServerTxMsg;
import sun.subaux.im.usermanager.MeUtils;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.response.DownloadResponseHandler;

public class PopManager implements FloatMenu.OnItemClickListener {
    /**
     * Must equal PopLongItem's labels. REPLY is not defined here, so that item reaches only the
     * listener.
     */
    public final String COPY = SunApp.sunApp.getString(R.string.string_copy);
    public final String DELETE = SunApp.sunApp.getString(R.string.string_delete);
    public final String CALLBACK = SunApp.sunApp.getString(R.string.string_back);
    public final String TRANISMIT = SunApp.sunApp.getString(R.string.string_tranismit);
    public final String MULTSELECT = SunApp.sunApp.getString(R.string.string_mult_select);
    public final String SAVE = SunApp.sunApp.getString(R.string.string_save);



    /**
     * The same array the menu shows, indexed by clicked position.
     */
    String[] strings;
    ChatRecord dbMsgUser;
    PopLongItem.ItemClickListener  itemClickListener;

    public PopManager( ChatRecord dbMsgUser, String[]  strings,PopLongItem.ItemClickListener itemClickListener) {

        this.strings = strings;
        this.dbMsgUser = dbMsgUser;
        this.itemClickListener=itemClickListener;
    }

    /**
     * An empty local path counts as present, so such a message is forwarded at once.
     */
    public void     tranmit(ChatRecord dbMsgUser){
        // image, video and file messages must be downloaded before they can be forwarded
        if (dbMsgUser.getMsgType()==1&&dbMsgUser.getLocalUrl()==null){
           downResoure(dbMsgUser);
        }else if (dbMsgUser.getMsgType()==3&&dbMsgUser.getLocalUrl()==null){
           downResoure(dbMsgUser);
        }else if (dbMsgUser.getMsgType()==4&&dbMsgUser.getLocalUrl()==null){
            downResoure(dbMsgUser);
        }
        else{
            ArrayList<ChatRecord> list=new ArrayList();
            list.add(dbMsgUser);
            TranMitChat.startTramitUser(list);
        }





    }

    /**
     * tranmit passes only types 1, 3 and 4; any other type leaves the name null, which new File
     * rejects. Type 4 reuses the last path segment of the message body.
     */
    public void   downResoure(ChatRecord dbMsgUser){
        String result;
        if (dbMsgUser.getMsgType()==1){
            result= "img"+UtilsTime.getSystemTime()+".jpg";
        }else if (dbMsgUser.getMsgType()==3){
            result= "video"+UtilsTime.getSystemTime()+".mp4";
        }else if (dbMsgUser.getMsgType()==4){
            result= new File(dbMsgUser.getMsg()).getName();
        }
        else {
            result=null;
        }

        File file = new File(FileUtil.getRootFile(), result);
        int  a=0;
        // If report.pdf exists, a0report.pdf is tried, then a1report.pdf, and so on.
        while (file.exists()){
            file=new File(FileUtil.getRootFile(),"a"+a+result);
            a++;
            Nlog.show("存在这个文件");
        }
        Nlog.show("下载文件名路径:"+file.getAbsolutePath());

        try {
            // Creating the empty file reserves the name. The record's path is set before the
            // request, so until it ends it points at a partly written file.
            file.createNewFile();
            String filepath=file.getPath();
            dbMsgUser.setLocalUrl(filepath);
            MyOkHttp.getInstance().download().filePath(filepath).url(dbMsgUser.getSourceUrl()).enqueue(new DownloadResponseHandler() {
                @Override
                public void onFinish(File downloadFile) {
                   // The database is written only here, and the record is then forwarded as a
                   // one-item list.
                   T.show(SunApp.sunApp.getString(R.string.string_download_finished));
                   ChatRecordDBHelper.me().upDbMsg(dbMsgUser);
                   ArrayList<ChatRecord>list=new ArrayList();
                    list.add(dbMsgUser);
                   TranMitChat.startTramitUser(list);
                }

                @Override
                public void onProgress(long progress, long total) {

                }

                @Override
                public void onFailure(String error_msg) {
                    // Only the in-memory record is reset; the stored row keeps its earlier value.
                    dbMsgUser.setLocalUrl(null);
                    T.show(SunApp.sunApp.getString(R.string.string_download_failur));
                }
            });
        } catch (IOException e) {
            // createNewFile failed, so no path was set and no download started.
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view, int  i) {
        String key=strings[i];
        if (key.equals(COPY)){
            PopUtils.msgCopy(dbMsgUser.getMsg());
        }else if (key.equals(CALLBACK)){
           recall(dbMsgUser);
        }else if (key.equals(TRANISMIT)){
           tranmit(dbMsgUser);
        }else if (key.equals(DELETE)){
            delMsg(dbMsgUser);
        }else if(key.equals(MULTSELECT)){
            chooseMul();
        }else if(key.equals(SAVE)){
            PopUtils.msgSave(dbMsgUser);
        }

        // Called for every click, including labels with no branch above, such as REPLY.
        if (itemClickListener!=null){
            itemClickListener.OnClick(dbMsgUser,strings[i]);
        }
    }

    /**
     * Body, type and send status are saved for onError. Bodies of types other than 0 are emptied,
     * and the record becomes type 6 and enters recallList under its message id before sending.
     */
    public void   recall(ChatRecord dbMsgUser){
        Nlog.show("正在撤回消息"+dbMsgUser.toString()+",MyId:"+MeUtils.getId());
        final String oldMsg = dbMsgUser.getMsg();
        final int oldType = dbMsgUser.getMsgType();
        final int oldStatus = dbMsgUser.getMsgSendStatus();
        if (dbMsgUser.getMsgType()!=0){
            dbMsgUser.setMsg("");
        }
        dbMsgUser.setMsgType(6);
        ServerTxMsg.recallList.put(dbMsgUser.getMsgId(),dbMsgUser);
        ServerTxMsg.sendMsgOnThread(dbMsgUser, new ServerTxMsg.OnResultListener() {
            @Override
            public void onResponse(String from, OriginReadData originReadData) {
                // Replies for other message ids are ignored.
                if (from.equals(dbMsgUser.getMsgId())){
                    if (dbMsgUser.getMsgType()==0){
                        dbMsgUser.setMsgStatus(-1);
                    }else {
                        dbMsgUser.setMsgStatus(0);
                    }
                    ChatRecordDBHelper.me().upDbMsg(dbMsgUser);
                    MsgManager.sendUserChatMsg(dbMsgUser,"recall.msg");
                }

            }

            @Override
            public void onError(String from, Exception e) {
               // Removes the recallList entry and restores type and body, then signals
               // "update.msg" so the row is redrawn.
               ServerTxMsg.recallList.remove(dbMsgUser.getMsgId());
               dbMsgUser.setMsgType(oldType);
               dbMsgUser.setMsg(oldMsg);
               // The failed send has stored the record as recalled and failed; it is stored and
               // shown again as it was.
               dbMsgUser.setMsgSendStatus(oldStatus);
               ChatRecordDBHelper.me().upDbMsg(dbMsgUser);
               MsgManager.sendUserChatMsg(dbMsgUser, "update.msg");
               ToastUtil.getInstance().show(SunApp.sunApp.getString(R.string.string_callback_failur));
            }
        });

    }


    /**
     * Both source types delete by message id alike. The chat screen's list is updated only when it
     * is the current activity.
     */
    public void  delMsg(ChatRecord dbMsgUser){
        Nlog.show("正在删除");
        if (dbMsgUser.getSourceType()==1){
            ChatRecordDBHelper.me().delMsgId(dbMsgUser.getMsgId());
        }else {
            ChatRecordDBHelper.me().delMsgId(dbMsgUser.getMsgId());
        }
        Activity activity = BaseStack.newIntance().currentActivity();
        if (activity instanceof  USerChatAct){
            USerChatAct userChatAct=((USerChatAct)activity);
            userChatAct.delMsg(dbMsgUser);
        }
    }

    public void  chooseMul(){

    }
}
