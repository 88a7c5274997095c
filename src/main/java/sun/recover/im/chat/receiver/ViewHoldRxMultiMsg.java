/*
 * Binds a received merged chat-record message. The header is built from extendMsg plus the
 * chat-record label, and the body text is converted by ExpressionUtil. A tap on either the body
 * text or the content layout opens MultMsgActivity with the record, and a long press on either
 * goes to LongClickChat. The base class supplies burn, swipe and checkbox behaviour, with
 * checkboxFunc applied at the end.
 */
package sun.recover.im.chat.receiver;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class ViewHoldRxMultiMsg extends ViewHoldRxBase{

    LinearLayout contentLayout;

    TextView rxTime;
    TextView otherMsg;
    ImageView rxIcon;
    ViewGroup rxLayout;
    TextView rxName;
    TextView rxMsg;

    public ViewHoldRxMultiMsg(View itemView, AdapterChatMsg.ChangeListener changeListener) {
        super(itemView, changeListener);

        contentLayout=(LinearLayout) itemView.findViewById(R.id.contentLayout);

        rxTime = (TextView) itemView.findViewById(R.id.rxTime);
        otherMsg = (TextView) itemView.findViewById(R.id.otherMsg);
        rxIcon = (ImageView) itemView.findViewById(R.id.rxIcon);
        rxLayout = (ViewGroup) itemView.findViewById(R.id.rxLayout);
        rxName = (TextView) itemView.findViewById(R.id.rxName);
        rxMsg = (TextView) itemView.findViewById(R.id.rxMsg);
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
        // Header text is extendMsg followed directly by the localized chat-record string, with no
        // separator between them.
        otherMsg.setText(dbMsg.getExtendMsg() + SunApp.getResourceString(R.string.string_chat_record));
        //头像
        GlideImageToView.loadGroupSenderIcon(rxIcon,dbMsg);
        //双方会话名字
        GlideImageToView.loadName(dbMsg, rxName);
        // Both branches install the same SeeUserClick on the sender id, so sourceType makes no
        // difference here.
        if(dbMsg.getSourceType()== 1) {
            rxIcon.setOnClickListener(new SeeUserClick(dbMsg.getSendId()));
        }else{
            rxIcon.setOnClickListener(new SeeUserClick(dbMsg.getSendId()));
        }
        // The body goes through ExpressionUtil with size argument 14, the same call the reply
        // holder uses for its text.
        CharSequence otherSpannable= ExpressionUtil.getExpressionString(SunApp.sunApp, dbMsg.getMsg(),14);
        rxMsg.setText(otherSpannable);
        rxMsg.setMovementMethod(LinkMovementMethod.getInstance());//不设置 没有链接没事，有链接不可点击
        // Text and layout both get the same long-click and click handlers, so either area of the
        // bubble opens the merged record.
        contentLayout.setOnLongClickListener(new LongClickChat(dbMsg));
        rxMsg.setOnLongClickListener(new LongClickChat(dbMsg));
        rxMsg.setOnClickListener((v)->{
            // The activity passed to ActJumpUtils is the one BaseStack reports as current at tap
            // time.
            ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), MultMsgActivity.class,dbMsg);

        });
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(),MultMsgActivity.class,dbMsg);
            }
        });
        checkboxFunc(dbMsg);
    }

}
