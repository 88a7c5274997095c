/*
 * Binds one outgoing reply message into a chat list row, showing the reply text plus a preview of
 * the message it quotes. loadData delegates to the base class and sets the send-state indicators,
 * the optional timestamp and the avatar. It then looks up the quoted record by the id held in the
 * reply's otherMsg and picks a preview layout from that record's msgType. Tapping the preview
 * scrolls the hosting USerChatAct to the quoted message, and a double tap on the text opens
 * MessageDetailAct.
 */
package sun.recover.im.chat.send;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.transsion.imwav.R;

import sj.keyboard.utils.ExpressionUtil;

import sun.recover.im.SunApp;
import sun.recover.im.act.MessageDetailAct;
import sun.recover.im.chat.AdapterChatMsg;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.chat.click.LongClickChat;
import sun.recover.im.chat.click.RetryMsg;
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
import sun.subaux.im.usermanager.MeUtils;

public class ViewHoldTxReplyMsg extends ViewHoldTxBase {
    ImageView imgIcon;
    TextView tvMsg, tvTime;
    ImageView imgWarn;
    ViewGroup bodyLayout;
    ProgressBar proSend;
    TextView replyUserTv;
    TextView replyContentTv;
    ImageView replyImg;
    ImageView replyIcon;
    ImageView playIcon;
    View replyView;

    public ViewHoldTxReplyMsg(View itemView, AdapterChatMsg.ChangeListener changeListener) {
        super(itemView, changeListener);
        tvMsg = itemView.findViewById(R.id.sendMsg);
        tvTime = itemView.findViewById(R.id.tvTime);
        imgWarn = itemView.findViewById(R.id.imgWarn);
        bodyLayout = itemView.findViewById(R.id.bodyLayout);
        proSend = itemView.findViewById(R.id.proSend);
        imgIcon = itemView.findViewById(R.id.imgIcon);
        replyView = itemView.findViewById(R.id.chat_tx_reply);
        replyUserTv = itemView.findViewById(R.id.chat_tx_reply_name);
        replyContentTv = itemView.findViewById(R.id.chat_tx_reply_content);
        replyImg = itemView.findViewById(R.id.chat_tx_reply_img);
        replyIcon = itemView.findViewById(R.id.chat_tx_reply_icon);
        playIcon = itemView.findViewById(R.id.chat_tx_reply_img_play);
    }

    // 0: sending, 1: sent, otherwise: failed
    public void sendStatus(int sendMsgStatus) {
        // Each branch sets both views, so a recycled row never shows the previous record's send
        // state.
        if (sendMsgStatus == 0) {
            proSend.setVisibility(View.VISIBLE);
            imgWarn.setVisibility(View.GONE);
        } else if (sendMsgStatus == 1) {
            proSend.setVisibility(View.GONE);
            imgWarn.setVisibility(View.GONE);
        } else {
            proSend.setVisibility(View.GONE);
            imgWarn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadData(final ChatRecord dbMsg, boolean isShowTime) {
        super.loadData(dbMsg, isShowTime);
        sendStatus(dbMsg.getMsgSendStatus());
        if (isShowTime) {
            tvTime.setText(UtilsTime.getStringTime(dbMsg.getTime()));
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
        }
        imgIcon.setOnClickListener(new SeeUserClick(MeUtils.getId()));
        GlideImageToView.loadImgMe(imgIcon);
        imgWarn.setOnClickListener(new RetryMsg(dbMsg));
        // Long presses are taken on the whole bubble layout rather than on the text view alone.
        bodyLayout.setOnLongClickListener(new LongClickChat(dbMsg));
        CharSequence expressionString = ExpressionUtil.getExpressionString(SunApp.sunApp, dbMsg.getMsg(), 14);
        tvMsg.setText(expressionString);
        // All preview views are hidden first because the holder is reused; without this, a row
        // could show an image or icon left over from an earlier quote.
        replyView.setVisibility(View.GONE);
        replyContentTv.setVisibility(View.GONE);
        replyImg.setVisibility(View.GONE);
        replyIcon.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
        // The quoted record is found by the id stored in this record's otherMsg. When no record
        // matches, or its msgType is 6, the preview stays hidden.
        ChatRecord dbMsgMsgId = ChatRecordDBHelper.me().getDbMsgMsgId(dbMsg.getOtherMsg());
        if (dbMsgMsgId != null && dbMsgMsgId.getMsgType() != 6) {
            replyView.setVisibility(View.VISIBLE);
            // The sender id is turned into a string for the user lookup. A null name leaves the
            // label empty; otherwise the name gets a trailing colon.
            String userName = GlobalUtils.buildName(UserDBHelper.me().getUSer(dbMsgMsgId.getSendId() + ""));
            replyUserTv.setText(userName != null ? userName + ":" : "");
            // msgType picks the preview. Type 8 shows extendMsg, the chat-record label and msg on
            // two lines. Types 0, 7 and 9 show msg as text. Type 4 shows msg with an icon chosen
            // from it as a file name. Type 2 shows the media duration with a fixed icon. Type 3
            // shows a video frame with a play icon. Any other type is shown as an image.
            if (dbMsgMsgId.getMsgType() == 8) {
                //聊天记录
                String msg = dbMsgMsgId.getExtendMsg() + SunApp.getResourceString(R.string.string_chat_record) + "\r\n" + dbMsgMsgId.getMsg();
                CharSequence expressionStringSmaller = ExpressionUtil.getExpressionString(SunApp.sunApp, msg, 14);
                replyContentTv.setText(expressionStringSmaller);
                replyContentTv.setVisibility(View.VISIBLE);
            } else if (dbMsgMsgId.getMsgType() == 0 || dbMsgMsgId.getMsgType() == 7 || dbMsgMsgId.getMsgType() == 9) {
                //文本
                CharSequence expressionStringSmaller = ExpressionUtil.getExpressionString(SunApp.sunApp, dbMsgMsgId.getMsg(), 14);
                replyContentTv.setText(expressionStringSmaller);
                replyContentTv.setVisibility(View.VISIBLE);
            } else if (dbMsgMsgId.getMsgType() == 4) {
                replyContentTv.setVisibility(View.VISIBLE);
                replyIcon.setVisibility(View.VISIBLE);
                CharSequence expressionString1 = ExpressionUtil.getExpressionString(SunApp.sunApp, dbMsgMsgId.getMsg(), 14);
                replyContentTv.setText(expressionString1);
                replyIcon.setImageResource(FileUtil.getFileIconFromName(dbMsgMsgId.getMsg()));
            } else if (dbMsgMsgId.getMsgType() == 2) {
                // 语音
                replyContentTv.setVisibility(View.VISIBLE);
                replyIcon.setVisibility(View.VISIBLE);
                replyContentTv.setText(dbMsgMsgId.getMediaTimeStr());
                replyIcon.setImageResource(R.drawable.icon_yybf4);
            } else if (dbMsgMsgId.getMsgType() == 3) {
                // 视频类型
                ChatImageLoad.loadVideo(replyImg, dbMsgMsgId.getSourceUrl(), AppComConfig.get().getChatReplyImageParams(), ChatImageLoad.getReplyRequestOptions());
                replyImg.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.VISIBLE);
            } else {
                //图片类型
                String url = dbMsgMsgId.getSourceUrl();
                // An empty remote URL falls back to the local path. A non-empty remote URL gets a
                // resize query appended, so a.jpg becomes a.jpg?x-oss-process=image/resize,l_150.
                if (TextUtils.isEmpty(url)) {
                    url = dbMsgMsgId.getLocalUrl();
                } else {
                    url = url + "?x-oss-process=image/resize,l_" + 150;
                }
                ChatImageLoad.loadImage(replyImg, url, AppComConfig.get().getChatReplyImageParams(), ChatImageLoad.getReplyRequestOptions());
                replyImg.setVisibility(View.VISIBLE);
            }
        }
        // The click target is the quoted record's msgId. The row's context is cast to USerChatAct,
        // so the row must be shown inside that activity.
        replyView.setOnClickListener(v -> ((USerChatAct) v.getContext()).scrollToPos(dbMsgMsgId.getMsgId()));
        checkboxFunc(dbMsg);
        setOnDoubleClick(tvMsg, dbMsg.getMsg());
    }

    private void setOnDoubleClick(View view, String msg) {
        DoubleClickUtil doubleClickUtil = new DoubleClickUtil();
        // A new DoubleClickUtil is made on each bind; a double tap opens MessageDetailAct with the
        // raw msg rather than the converted text.
        doubleClickUtil.setDoubleClick(view, () -> ActJumpUtils.nextAct(itemView.getContext(), MessageDetailAct.class, msg));
    }
}
