/*
 * Binds a nested chat-history bundle that sits inside another bundle. It shows the sender, the
 * time, a title built from the record's extend text plus the chat-record label, and the message
 * text with expressions. Tapping the text or the surrounding layout passes this record and
 * MultMsgActivity to ActJumpUtils.nextAct, so bundles can be opened one inside another.
 */
package sun.recover.im.chat.multmsg.mreceiver;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.imwav.R;

import sj.keyboard.utils.ExpressionUtil;

import sun.recover.im.SunApp;
import sun.recover.im.chat.AdapterChatMsg;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.chat.click.LongClickChat;
import sun.recover.im.chat.click.SeeUserClick;
import sun.recover.im.chat.multmsg.MultMsgActivity;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.UtilsTime;

public class MViewHoldRxMultiMsg extends RecyclerView.ViewHolder {

    ImageView rxIcon;
    TextView rxTime;
    TextView rxMsg;
    TextView rxName;

    TextView otherMsg;
    LinearLayout contentLayout;

    /**
     * AdapterMultMsg passes null here, so any use of this listener needs a null check.
     */
    AdapterChatMsg.ChangeListener changeListener;

    public MViewHoldRxMultiMsg(View itemView, AdapterChatMsg.ChangeListener changeListener) {
        super(itemView);
        this.changeListener = changeListener;
        contentLayout = itemView.findViewById(R.id.contentLayout);
        rxTime = itemView.findViewById(R.id.rxTime);
        otherMsg = itemView.findViewById(R.id.otherMsg);
        rxIcon = itemView.findViewById(R.id.imgIcon);
        rxMsg = itemView.findViewById(R.id.rxMsg);
        rxName = itemView.findViewById(R.id.rxName);
    }

    public void loadData(final ChatRecord dbMsg, boolean setTvTime) {
        rxTime.setText(UtilsTime.getStringTime(dbMsg.getTime()));
        otherMsg.setText(dbMsg.getExtendMsg() + SunApp.getResourceString(R.string.string_chat_record));
        GlideImageToView.loadGroupSenderIcon(rxIcon, dbMsg);
        // Both source types attach the same profile click for the sender id.
        if (dbMsg.getSourceType() == 1) {
            rxIcon.setOnClickListener(new SeeUserClick(dbMsg.getSendId()));
        } else {
            rxIcon.setOnClickListener(new SeeUserClick(dbMsg.getSendId()));
        }
        // The long-press goes to LongClickChat while a tap opens the bundle, so both gestures are
        // set on rxMsg.
        rxMsg.setOnLongClickListener(new LongClickChat(dbMsg));

        // ExpressionUtil turns the text into a CharSequence with expressions at size 14;
        // LinkMovementMethod then makes any link spans in it clickable.
        CharSequence spannableString = ExpressionUtil.getExpressionString(SunApp.sunApp, dbMsg.getMsg(), 14);
        rxMsg.setText(spannableString);
        rxMsg.setMovementMethod(LinkMovementMethod.getInstance());
        GlideImageToView.loadMultName(dbMsg, rxName);
        rxMsg.setOnClickListener(v -> ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), MultMsgActivity.class, dbMsg));
        contentLayout.setOnClickListener(v -> ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), MultMsgActivity.class, dbMsg));
    }
}
