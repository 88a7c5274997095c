/*
 * Feeds a chat record list to a RecyclerView: getItemViewType marks received records with msgType
 * 1001 as app-notice rows, onCreateViewHolder builds a ViewHoldRxAppText for those and a
 * ViewHoldRxText for everything else, and onBindViewHolder fills only the app-notice rows, passing
 * whether the row should show its time. The list is held by reference, so its owner changes it and
 * then notifies the adapter. The checked-change listener must be set before rows are created,
 * because each holder receives it at construction.
 */
package sun.recover.im.chat.appMsg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.imwav.R;

import java.util.List;

import sun.recover.im.chat.receiver.ViewHoldRxText;
import sun.recover.im.dblib.entity.ChatRecord;

public class AdapterAppMsg extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TX_APPTEXT = 256;
    public static final int RX_APPTEXT = 257;

    List<ChatRecord> dbMsgs;

    public AdapterAppMsg(List<ChatRecord> dbMsgs) {
        this.dbMsgs = dbMsgs;
    }

    public View rxAppTextView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.app_rx_text, parent, false);
    }

    public View rxTextView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_rx_text, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        ChatRecord dbMsg = dbMsgs.get(position);
        //rx
        if (dbMsg.getType() == 1) {
            if (dbMsg.getMsgType() == 1001) {
                return RX_APPTEXT;
            }

        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == RX_APPTEXT) {
            viewHolder = new ViewHoldRxAppText(rxAppTextView(parent), checkedChangeListener);
        } else {
            viewHolder = new ViewHoldRxText(rxTextView(parent), null);
        }
        return viewHolder;
    }

    /**
     * True for the first row, or when this record's time exceeds the previous one's by more than
     * 3000; e.g. times 10000 then 12000 give a gap of 2000, so false.
     */
    public boolean setTvTime(List<ChatRecord> dbmsg, int now) {
        if (now == 0) {
            return true;
        }
        long time = dbmsg.get(now - 1).getTime();

        return (dbmsg.get(now).getTime() - time) > 3000;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int poi) {
        boolean isShow = setTvTime(dbMsgs, poi);
        if (viewHolder instanceof ViewHoldRxAppText) {
            ((ViewHoldRxAppText) viewHolder).loadData(dbMsgs.get(poi), isShow);
        }
    }

    @Override
    public int getItemCount() {
        return dbMsgs.size();
    }

    CheckedChangeListener checkedChangeListener;

    public void setCheckedChangeListener(CheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(ChatRecord chatRecord, boolean isChecked);
    }
}
