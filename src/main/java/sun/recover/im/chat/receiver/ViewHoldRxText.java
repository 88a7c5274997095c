/*
 * Binds a received text message into a chat row: it shows or hides the timestamp, loads the
 * sender's avatar and name, and renders the message with expressions converted and links made
 * clickable. loadData runs the base binding first and then sets every listener for the current
 * record, so a recycled row never keeps callbacks from an earlier message. A tap on the message
 * passes its rendered text to dealMeeting, a long press goes to LongClickChat, and a double tap
 * opens the message detail screen with the raw message string.
 */
package sun.recover.im.chat.receiver;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.imwav.R;

import sj.keyboard.utils.ExpressionUtil;

import sun.recover.im.SunApp;
import sun.recover.im.act.MessageDetailAct;
import sun.recover.im.chat.AdapterChatMsg;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.chat.click.LongClickChat;
import sun.recover.im.chat.click.SeeUserClick;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.AutoLinKTextViewUtil;
import sun.recover.utils.DoubleClickUtil;
import sun.recover.utils.UtilsTime;

public class ViewHoldRxText extends ViewHoldRxBase {

    /**
     * Row views looked up once in the constructor; loadData only updates them, so the layout must
     * contain every one of these ids.
     */
    TextView rxTime;
    ImageView rxIcon;
    ViewGroup rxLayout;
    TextView rxName;
    TextView rxMsg;

    public ViewHoldRxText(View itemView, AdapterChatMsg.ChangeListener changeListener) {
        super(itemView, changeListener);
        rxTime = itemView.findViewById(R.id.rxTime);
        rxIcon = itemView.findViewById(R.id.rxIcon);
        rxLayout = itemView.findViewById(R.id.rxLayout);
        rxName = itemView.findViewById(R.id.rxName);
        rxMsg = itemView.findViewById(R.id.rxMsg);
    }

    @Override
    public void loadData(ChatRecord chatRecord, boolean isShowTime) {
        super.loadData(chatRecord, isShowTime);
        // Callers pass isShowTime per row; GONE rather than INVISIBLE lets rows without a
        // timestamp take up no space.
        if (isShowTime) {
            rxTime.setText(UtilsTime.getStringTime(chatRecord.getTime()));
            rxTime.setVisibility(View.VISIBLE);
        } else {
            rxTime.setVisibility(View.GONE);
        }
        GlideImageToView.loadGroupSenderIcon(rxIcon, chatRecord);
        GlideImageToView.loadName(chatRecord, rxName);

        if (chatRecord.getSourceType() == 1) {
            rxIcon.setOnClickListener(new SeeUserClick(chatRecord.getSendId()));
        } else {
            rxIcon.setOnClickListener(new SeeUserClick(chatRecord.getSendId()));
        }

        rxMsg.setOnLongClickListener(new LongClickChat(chatRecord));

        // The text is converted once and reused for both display and the tap handler, so the click
        // sees the same characters the user sees.
        CharSequence charSequence = ExpressionUtil.getExpressionString(SunApp.sunApp, chatRecord.getMsg(), 14);
        rxMsg.setText(charSequence);
        // LinkMovementMethod is needed for spans in the text to receive touches; the utility call
        // then takes over how hyperlinks are handled.
        rxMsg.setMovementMethod(LinkMovementMethod.getInstance());
        AutoLinKTextViewUtil.getInstance().interceptHyperLink(rxMsg);
        rxMsg.setOnClickListener(v -> {
            dealMeeting(charSequence.toString(), chatRecord.getSendId());
        });
        checkboxFunc(chatRecord);
        // Called after the plain click listener, so the double-click helper works on top of the
        // listeners already set on rxMsg.
        setOnDoubleClick(rxMsg,chatRecord.getMsg());

    }

    /**
     * A fresh DoubleClickUtil is made on each bind, and the detail screen gets the original
     * message string rather than the converted CharSequence.
     */
    private void setOnDoubleClick(View rxMsg, String msg) {
        DoubleClickUtil doubleClickUtil = new DoubleClickUtil();
        doubleClickUtil.setDoubleClick(rxMsg, () -> {
            ActJumpUtils.nextAct(itemView.getContext(), MessageDetailAct.class, msg);
        });
    }

    public void dealMeeting(String sendMsg, long id) {
    }


}
