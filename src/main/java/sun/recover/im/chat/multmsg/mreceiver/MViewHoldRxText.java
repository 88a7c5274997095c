/*
 * Binds one received text record in a merged-message list to its row: the send time, the group
 * sender's icon and name, then the message text with expression spans and clickable links. The
 * constructor looks up the four views once, and loadData refills them for each record. The
 * showTime flag is ignored, so the time text is set on every bind.
 */
package sun.recover.im.chat.multmsg.mreceiver;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.imwav.R;

import sj.keyboard.utils.ExpressionUtil;

import sun.recover.im.SunApp;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.utils.AutoLinKTextViewUtil;
import sun.recover.utils.UtilsTime;

public class MViewHoldRxText extends RecyclerView.ViewHolder {
    ImageView imgIcon;
    TextView  rxTime;
    TextView  rxName;
    TextView  rxMsg;

    public MViewHoldRxText(View itemView) {
        super(itemView);
        imgIcon = itemView.findViewById(R.id.imgIcon);
        rxTime = itemView.findViewById(R.id.rxTime);
        rxName = itemView.findViewById(R.id.rxName);

        rxMsg = itemView.findViewById(R.id.rxMsg);
    }

    public void loadData(ChatRecord cr, boolean showTime){
        rxTime.setText(UtilsTime.getStringTime(cr.getTime()));
        GlideImageToView.loadGroupSenderIcon(imgIcon, cr);
        GlideImageToView.loadMultName(cr, rxName);
        // Expressions are turned into spans from the raw message with the application context and
        // the value 14. The movement method is set before the text so link spans respond to taps,
        // and the link interceptor runs last, on the filled view.
        CharSequence spannable =
                ExpressionUtil.getExpressionString(
                        SunApp.sunApp, cr.getMsg(), 14);
        rxMsg.setMovementMethod(LinkMovementMethod.getInstance());
        rxMsg.setText(spannable);
        AutoLinKTextViewUtil.getInstance().interceptHyperLink(rxMsg);
    }
}
