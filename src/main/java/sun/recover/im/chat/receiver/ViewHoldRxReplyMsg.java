/*
 * Binds a received reply message: the reply text itself plus a quoted preview of the message it
 * answers. The quoted record is looked up in ChatRecordDBHelper by the id held in otherMsg. Its
 * msgType chooses the preview form: text, file name with file icon, voice length with a fixed
 * icon, video thumbnail with play badge, or image thumbnail. Tapping the preview scrolls the host
 * USerChatAct to the quoted message, and a double tap on the reply text opens MessageDetailAct
 * with that text. Base binding runs first and checkboxFunc near the end.
 */
package sun.recover.im.chat.receiver;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.imwav.R;

import sj.keyboard.utils.ExpressionUtil;

import sun.recover.im.SunApp;
import sun.recover.im.act.MessageDetailAct;
import sun.recover.im.chat.AdapterChatMsg;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.chat.click.LongClickChat;
import sun.recover.im.chat.click.SeeUserClick;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.widget.ChatImageLoad;
import sun.recover.manager.AppComConfig;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.DoubleClickUtil;
import sun.recover.utils.FileUtil;
import sun.recover.utils.GlobalUtils;
import sun.recover.utils.UtilsTime;

//回复消息
public class ViewHoldRxReplyMsg extends ViewHoldRxBase {
    TextView rxTime;
    ImageView rxIcon;
    ViewGroup rxLayout;
    TextView rxName;
    TextView rxMsg;

    /**
     * Container for the quoted preview; shown only when the quoted record is found and is not type
     * 6.
     */
    View replyView;
    TextView replyUserTv;
    TextView replyContentTv;
    ImageView replyImg;
    ImageView replyIcon;
    ImageView playIcon;

    public ViewHoldRxReplyMsg(View itemView, AdapterChatMsg.ChangeListener changeListener) {
        super(itemView, changeListener);
        rxTime = (TextView) itemView.findViewById(R.id.rxTime);
        rxIcon = (ImageView) itemView.findViewById(R.id.rxIcon);
        rxLayout = (ViewGroup) itemView.findViewById(R.id.rxLayout);
        rxName = (TextView) itemView.findViewById(R.id.rxName);
        rxMsg = (TextView) itemView.findViewById(R.id.rxMsg);

        replyView = itemView.findViewById(R.id.chat_rx_reply);
        replyUserTv = (TextView) itemView.findViewById(R.id.chat_rx_reply_name);
        replyContentTv = (TextView) itemView.findViewById(R.id.chat_rx_reply_content);
        replyImg = (ImageView) itemView.findViewById(R.id.chat_rx_reply_img);
        replyIcon = (ImageView) itemView.findViewById(R.id.chat_rx_reply_icon);
        playIcon = (ImageView) itemView.findViewById(R.id.chat_rx_reply_img_play);
    }

    @Override
    public void loadData(ChatRecord dbMsg, boolean showTime) {
        super.loadData(dbMsg, showTime);
        if(showTime){
            rxTime.setText(UtilsTime.getStringTime(dbMsg.getTime()));
            rxTime.setVisibility(View.VISIBLE);
        }else{
            rxTime.setVisibility(View.GONE);
        }
        //头像
        GlideImageToView.loadGroupSenderIcon(rxIcon,dbMsg);
        rxLayout.setOnLongClickListener(new LongClickChat(dbMsg));
        //双方会话名字
        GlideImageToView.loadName(dbMsg, rxName);
        // Both branches install the same SeeUserClick on the sender id, so sourceType makes no
        // difference here.
        if(dbMsg.getSourceType()==1) {
            rxIcon.setOnClickListener(new SeeUserClick(dbMsg.getSendId()));
        }else{
            rxIcon.setOnClickListener(new SeeUserClick(dbMsg.getSendId()));
        }

        CharSequence rxSpanned= ExpressionUtil.getExpressionString(SunApp.sunApp,dbMsg.getMsg(),14);


        rxMsg.setText(rxSpanned);
        // Every preview part is hidden first because rows are recycled, and only the branch below
        // re-shows the parts its type needs.
        replyView.setVisibility(View.GONE);
        replyContentTv.setVisibility(View.GONE);
        replyImg.setVisibility(View.GONE);
        replyIcon.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
        // A null result, or a quoted record of type 6, leaves the whole preview hidden.
        ChatRecord dbMsgMsgId = ChatRecordDBHelper.me().getDbMsgMsgId(dbMsg.getOtherMsg());
        if(dbMsgMsgId!=null&&dbMsgMsgId.getMsgType()!=6){
            replyView.setVisibility(View.VISIBLE);
            // The sender id is turned into a string for the user lookup; a null name is shown as
            // empty text.
            String name = GlobalUtils.buildName(UserDBHelper.me().getUSer("" + dbMsgMsgId.getSendId()));
            replyUserTv.setText(name!=null?name:"");

            if(dbMsgMsgId.getMsgType() == 8){
                // Type 8 text is built as extendMsg, then the chat-record label, a CRLF line
                // break, then the quoted msg, and the whole string is converted together.
                String msg = dbMsgMsgId.getExtendMsg() + SunApp.getResourceString(R.string.string_chat_record) + "\r\n" + dbMsgMsgId.getMsg();
                CharSequence chatContent= ExpressionUtil.getExpressionString(SunApp.sunApp, msg,14);
                replyContentTv.setText(chatContent);
                replyContentTv.setVisibility(View.VISIBLE);
            }else if(dbMsgMsgId.getMsgType() == 0||dbMsgMsgId.getMsgType()==7||dbMsgMsgId.getMsgType()==9){
                CharSequence chatContent= ExpressionUtil.getExpressionString(SunApp.sunApp, dbMsgMsgId.getMsg(),14);
                replyContentTv.setText(chatContent);
                replyContentTv.setVisibility(View.VISIBLE);
            }else if(dbMsgMsgId.getMsgType() == 4){
                replyContentTv.setVisibility(View.VISIBLE);
                replyIcon.setVisibility(View.VISIBLE);
                CharSequence chatContent= ExpressionUtil.getExpressionString(SunApp.sunApp,dbMsgMsgId.getMsg(),14);
                replyContentTv.setText(chatContent);
                replyIcon.setImageResource(FileUtil.getFileIconFromName(dbMsgMsgId.getMsg()));
            }else if( dbMsgMsgId.getMsgType() == 2){
                replyContentTv.setVisibility(View.VISIBLE);
                replyIcon.setVisibility(View.VISIBLE);
                replyContentTv.setText(dbMsgMsgId.getMediaTimeStr());
                replyIcon.setImageResource(R.drawable.icon_yybf4);
            }else if(dbMsgMsgId.getMsgType() == 3){
                String url=dbMsgMsgId.getSourceUrl();
                ChatImageLoad.loadVideo(replyImg, url, AppComConfig.get().getChatReplyImageParams(), ChatImageLoad.getReplyRequestOptions());
                replyImg.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.VISIBLE);
            }else{
                // Any other type is treated as an image: a non-empty sourceUrl gets the resize
                // query appended, an empty one falls back to localUrl, and if both are empty no
                // image is shown.
                String url;
                if(TextUtils.isEmpty(dbMsgMsgId.getSourceUrl())){
                    url = dbMsgMsgId.getLocalUrl();
                }else{
                    url=dbMsgMsgId.getSourceUrl()+"?x-oss-process=image/resize,l_150";
                }
                if(!TextUtils.isEmpty(url)){
                    ChatImageLoad.loadImage(replyImg, url, AppComConfig.get().getChatReplyImageParams(), ChatImageLoad.getReplyRequestOptions());
                    replyImg.setVisibility(View.VISIBLE);
                }
            }
        }

        // Clicks only arrive while the preview is visible, which requires a non-null quoted
        // record; the view's context must be a USerChatAct or the cast throws.
        replyView.setOnClickListener(view -> {
            USerChatAct userChatAct=(USerChatAct)view.getContext();
            userChatAct.scrollToPos(dbMsgMsgId.getMsgId());
        });

        checkboxFunc(dbMsg);

        // The double tap uses the raw msg string, not the converted text shown in rxMsg.
        setOnDoubleClick(rxMsg,dbMsg.getMsg());
    }

    private void setOnDoubleClick(View view,String text){
        // A fresh DoubleClickUtil is attached on each bind, and the message text is captured in
        // its callback.
        DoubleClickUtil doubleClickUtil=new DoubleClickUtil();
        doubleClickUtil.setDoubleClick(view,()->{
            ActJumpUtils.nextAct(itemView.getContext(), MessageDetailAct.class,text);
        });
    }
}
