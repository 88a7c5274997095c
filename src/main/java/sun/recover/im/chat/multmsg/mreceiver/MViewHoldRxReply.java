/*
 * Binds a reply message. It looks up the quoted message by the id stored in the record's otherMsg
 * and puts a quote block in front of the reply text. The result is rendered with expressions and
 * link handling.
 */
package sun.recover.im.chat.multmsg.mreceiver;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.imwav.R;

import sj.keyboard.utils.ExpressionUtil;

import sun.recover.im.SunApp;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.utils.AutoLinKTextViewUtil;
import sun.recover.utils.GlobalUtils;
import sun.recover.utils.UtilsTime;

public class MViewHoldRxReply extends RecyclerView.ViewHolder {

    ImageView imgIcon;
    TextView rxTime;
    TextView rxMsg;
    TextView rxName;


    public MViewHoldRxReply(View itemView) {
        super(itemView);
        imgIcon = itemView.findViewById(R.id.imgIcon);
        rxTime = itemView.findViewById(R.id.rxTime);
        rxName = itemView.findViewById(R.id.rxName);
        rxMsg = itemView.findViewById(R.id.rxMsg);
    }

    public void loadData(final ChatRecord dbMsg, boolean setTvTime) {
        rxTime.setText(UtilsTime.getStringTime(dbMsg.getTime()));
        GlideImageToView.loadGroupSenderIcon(imgIcon, dbMsg);
        GlideImageToView.loadMultName(dbMsg, rxName);
        // Returns null when the quoted message is not in the local database; only the reply text
        // is shown then.
        ChatRecord chatRecord = ChatRecordDBHelper.me().getDbMsgMsgId(dbMsg.getOtherMsg());
        StringBuffer buffer = new StringBuffer();
        if (chatRecord != null) {
            // Builds the quote block. For example, a quoted text "hi" from a user named N with the
            // reply "ok" yields "\"N:\r\nhi\"\r\n------\r\nok"; if the built name is empty, the
            // "N:" line is left out.
            buffer.append("\"");
            String name = GlobalUtils.buildName(UserDBHelper.me().getUSer("" + chatRecord.getSendId()));
            if (!TextUtils.isEmpty(name)) {
                buffer.append(name);
                buffer.append(":\r\n");
            }
            // Type 1 shows [Photo], type 3 shows [Video], type 4 shows the file name in brackets,
            // and any other type shows its raw text.
            if (chatRecord.getMsgType() == 1) {//图片
                buffer.append("[Photo]");
            } else if (chatRecord.getMsgType() == 4) {
                buffer.append("[");
                buffer.append(chatRecord.getMsg());
                buffer.append("]");
            } else if (chatRecord.getMsgType() == 3) {
                buffer.append("[Video]");
            }else {
                buffer.append(chatRecord.getMsg());
            }
            buffer.append("\"");
            buffer.append("\r\n");
            buffer.append("------");
            buffer.append("\r\n");
        }
        buffer.append(dbMsg.getMsg());
        CharSequence spannableString = ExpressionUtil.getExpressionString(SunApp.sunApp, buffer.toString(), 14);
        // Link taps need LinkMovementMethod; AutoLinKTextViewUtil then processes rxMsg once its
        // final text has been set.
        rxMsg.setMovementMethod(LinkMovementMethod.getInstance());
        rxMsg.setText(spannableString);
        AutoLinKTextViewUtil.getInstance().interceptHyperLink(rxMsg);
    }
}
