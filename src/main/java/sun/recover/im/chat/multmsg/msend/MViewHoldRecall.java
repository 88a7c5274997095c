/*
 * Binds a recalled-message row: an optional time, the sender's name and the recall text. The time
 * is set and shown only when showTime is true and is hidden otherwise, so a recycled holder never
 * shows a stale time.
 */
package sun.recover.im.chat.multmsg.msend;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.imwav.R;

import sun.recover.im.SunApp;
import sun.recover.im.chat.click.GlideImageToView;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.utils.UtilsTime;

public class MViewHoldRecall extends RecyclerView.ViewHolder {
    TextView rxName;
    TextView tvTime;
    TextView tvRecall;

    public MViewHoldRecall(View itemView) {
        super(itemView);
        rxName = itemView.findViewById(R.id.rxName);
        tvTime = itemView.findViewById(R.id.tvTime);
        tvRecall = itemView.findViewById(R.id.tvRecall);
    }
    public void loadimageRecall(ChatRecord cr, boolean showTime){
        if (showTime) {
            tvTime.setText(UtilsTime.getStringTime(cr.getTime()));
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
        }
        GlideImageToView.loadName(cr, rxName);
        // A record with type 1 or message type 20 shows its own stored text. Every other record
        // shows the shared recall string resource.
        if (cr.getType() == 1 || cr.getMsgType() == 20 ){
            tvRecall.setText(cr.getMsg());
        }else {
            tvRecall.setText(SunApp.getResourceString(R.string.string_callback_msg));
        }
    }

}
