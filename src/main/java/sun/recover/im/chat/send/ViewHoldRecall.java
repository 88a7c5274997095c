/*
 * Shows a recalled-message notice with an optional timestamp. It extends RecyclerView.ViewHolder
 * directly, so it keeps its own listener and checkbox wiring instead of using the sender base
 * class. For ordinary recalls it shows a fixed notice and, within two minutes of the message time,
 * a re-edit link that puts the old text back into the chat input.
 */
package sun.recover.im.chat.send;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.imwav.R;

import sun.recover.im.SunApp;
import sun.recover.im.chat.AdapterChatMsg;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.module.BaseStack;
import sun.recover.utils.UtilsTime;

public class ViewHoldRecall extends RecyclerView.ViewHolder {
    TextView tvTime;
    TextView tvRecall;
    TextView tvReEdit;
    CheckBox checkbox;
    AdapterChatMsg.ChangeListener changeListener;
    /**
     * 60000 ms times 2 is 120000 ms, which is the two-minute window in which re-editing is
     * offered.
     */
    public final int TIME = 60000 * 2;

    public ViewHoldRecall(View itemView, AdapterChatMsg.ChangeListener changeListener) {
        super(itemView);
        this.changeListener = changeListener;
        tvTime = itemView.findViewById(R.id.tvTime);
        tvRecall = itemView.findViewById(R.id.tvRecall);
        tvReEdit = itemView.findViewById(R.id.tvEdit);
        checkbox=itemView.findViewById(com.vivo.push.R.id.checkbox);

    }

    public void loadData(ChatRecord chatRecord, boolean isShowTime) {
        // Reset on every bind because holders are reused; reEdite may show the link again below.
        tvReEdit.setVisibility(View.GONE);
        if (isShowTime) {
            tvTime.setText(UtilsTime.getStringTime(chatRecord.getTime()));
            tvTime.setVisibility(View.VISIBLE);
        } else {
            tvTime.setVisibility(View.GONE);
        }

        // Records with type 1 or msgType 20 show their own message text as the notice, and only
        // the other branch can offer re-editing.
        if (chatRecord.getType() == 1 || chatRecord.getMsgType() == 20) {
            tvRecall.setText(chatRecord.getMsg());
        } else {
            reEdite(chatRecord);
            tvRecall.setText(SunApp.getResourceString(R.string.string_callback_msg));
        }

        // The checkbox is always hidden here, but its checked state and listener are still kept in
        // step with the record.
        checkbox.setVisibility(View.GONE);
        // The old listener is removed before setChecked so that restoring the state does not fire
        // a callback into the previous record.
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(chatRecord.isChecked());
        checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (changeListener != null) {
                chatRecord.setChecked(isChecked);
                changeListener.onCheckedChanged(chatRecord, isChecked);
            }
        });
    }

    private void reEdite(ChatRecord chatRecord) {
        // Example: sent at T, bound at T+90000 gives 90000 < 120000, so the link shows; at
        // T+130000 it is hidden. An empty message hides it as well.
        if (UtilsTime.getSystemTime() - chatRecord.getTime() < TIME&& !TextUtils.isEmpty(chatRecord.getMsg())) {
            tvReEdit.setVisibility(View.VISIBLE);
            tvReEdit.setOnClickListener(view -> {
                // Re-editing only works when the top activity in BaseStack is the chat screen;
                // otherwise the tap does nothing.
                Activity activity = BaseStack.newIntance().currentActivity();
                if (activity instanceof USerChatAct) {
                    ((USerChatAct) activity).setEditext(chatRecord.getMsg());
                }
            });
        } else {
            tvReEdit.setVisibility(View.GONE);
        }
    }
}
