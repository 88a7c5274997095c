/*
 * Maps each record of a forwarded chat-history bundle to a row type by its message type, inflates
 * a matching read-only layout, and binds the record through a per-type view holder.
 * getItemViewType picks a view-type constant, and onCreateViewHolder turns that constant into a
 * holder around the inflated view. onBindViewHolder then passes the record and a show-time flag to
 * that holder's load method. The record list is shared by reference with the caller, so changes to
 * it reach the screen only after the adapter is notified.
 */
package sun.recover.im.chat.multmsg;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.imwav.R;

import java.util.List;

import sun.recover.im.chat.multmsg.mreceiver.MViewHoldRxFile;
import sun.recover.im.chat.multmsg.mreceiver.MViewHoldRxImage;
import sun.recover.im.chat.multmsg.mreceiver.MViewHoldRxMap;
import sun.recover.im.chat.multmsg.mreceiver.MViewHoldRxMultiMsg;
import sun.recover.im.chat.multmsg.mreceiver.MViewHoldRxReply;
import sun.recover.im.chat.multmsg.mreceiver.MViewHoldRxText;
import sun.recover.im.chat.multmsg.mreceiver.MViewHoldRxVideo;
import sun.recover.im.chat.multmsg.mreceiver.MViewHoldRxVoice;
import sun.recover.im.chat.multmsg.msend.MViewHoldRecall;
import sun.recover.im.dblib.entity.ChatRecord;

public class AdapterMultMsg extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type keys returned by getItemViewType and switched on in onCreateViewHolder; they must
     * stay distinct, since two equal keys would make RecyclerView reuse one layout for both kinds
     * of row.
     */
    public static final int RECALL = 68;

    /**
     * RXTEXT also covers the new text type, type 7 and any unlisted type, so it is the fallback
     * row.
     */
    public static final int RXTEXT = 18;
    public static final int RXPIC = 19;
    public static final int RXVOICE = 20;
    public static final int RXVIDEO = 23;
    public static final int RXLOCATION = 34;
    public static final int RXFILE = 35;
    public static final int RXMULTIMSG = 37;
    /**
     * NOTIFY shares the recall layout and holder with RECALL.
     */
    public static final int NOTIFY = 71;
    public static final int REPLY = 72;


    ChatRecord chatRecord;
    /**
     * Rows in display order; getItemCount and every position lookup read this list directly, so it
     * must not be null.
     */
    List<ChatRecord> dbMsgs;

    /**
     * Keeps both arguments as given; the list is not copied, so later edits by the caller change
     * what the adapter reads.
     */
    public AdapterMultMsg(ChatRecord otherMsg, List<ChatRecord> dbMsgs) {
        chatRecord = otherMsg;
        this.dbMsgs = dbMsgs;
    }

    /**
     * Each of these helpers inflates one row layout with attachToRoot false, because RecyclerView
     * attaches the returned view itself; passing the parent still lets the layout's own size
     * parameters apply.
     */
    public View rxTextView(ViewGroup parent) {
        View rxView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_rx_text_mult, parent, false);
        return rxView;
    }

    public View rxVideoView(ViewGroup parent) {
        View rxView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_rx_video_mult, parent, false);
        return rxView;
    }

    public View rxImageView(ViewGroup parent) {
        View rxView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_rx_img_mult, parent, false);
        return rxView;
    }

    public View rxMapView(ViewGroup parent) {
        View rxView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_rx_map_mult, parent, false);
        return rxView;
    }

    public View rxFileView(ViewGroup parent) {
        View rxView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_rx_file_mult, parent, false);
        return rxView;
    }


    public View rxVoiceView(ViewGroup parent) {
        View rxView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_rx_voice_mult, parent, false);
        return rxView;
    }
    public View rxMultiMsgView(ViewGroup parent) {
        View rxView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_rx_multimsg_mult, parent, false);
        return rxView;
    }

    public View recallView(ViewGroup parent) {
        View rxView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_recall_view_mult, parent, false);
        return rxView;
    }

    @Override
    public int getItemViewType(int position) {
        int flag;

        // Types 0, 7, 22 and any unlisted value fall through to RXTEXT, so an unknown message
        // still renders as a text row. For example, type 9 gives REPLY, type 20 gives NOTIFY and
        // type 99 gives RXTEXT.
        ChatRecord dbMsg = dbMsgs.get(position);
        if (dbMsg.getMsgType() == 6) {//撤回消息
            flag = RECALL;
        } else if (dbMsg.getMsgType() == 0) {//文本
            flag = RXTEXT;
        } else if (dbMsg.getMsgType() == 22) {//新文本
            flag = RXTEXT;
        } else if (dbMsg.getMsgType() == 1) {//photo
            flag = RXPIC;
        } else if (dbMsg.getMsgType() == 2) {//voice
            flag = RXVOICE;
        } else if (dbMsg.getMsgType() == 3) {//视频
            flag = RXVIDEO;
        } else if (dbMsg.getMsgType() == 5) {//位置
            flag = RXLOCATION;
        } else if (dbMsg.getMsgType() == 4) {//文件
            flag = RXFILE;
        } else if (dbMsg.getMsgType() == 20) {//群通知消息
            flag = NOTIFY;
        } else if (dbMsg.getMsgType() == 7) {
            flag = RXTEXT;
        } else if (dbMsg.getMsgType() == 8) {//聊天记录
            flag = RXMULTIMSG;
        } else if (dbMsg.getMsgType() == 9) {//回复
            flag = REPLY;
        } else {
            flag = RXTEXT;
        }
        return flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Every value getItemViewType can return has a case here, so viewHolder is not left null
        // for those. REPLY reuses the text layout with a reply holder, the file holder gets this
        // adapter for its download handler, and the bundle holder gets no change listener.
        switch (viewType) {

            case RXTEXT:
                viewHolder = new MViewHoldRxText(rxTextView(parent));
                break;

            case RXPIC:
                viewHolder = new MViewHoldRxImage(rxImageView(parent));
                break;

            case RXVIDEO:
                viewHolder = new MViewHoldRxVideo(rxVideoView(parent));
                break;

            case RXVOICE:
                viewHolder = new MViewHoldRxVoice(rxVoiceView(parent));
                break;
            case RXLOCATION:
                viewHolder = new MViewHoldRxMap(rxMapView(parent));
                break;
            case RXFILE:
                viewHolder = new MViewHoldRxFile(rxFileView(parent), this);
                break;
            case RECALL:
            case NOTIFY:
                viewHolder = new MViewHoldRecall(recallView(parent));
                break;
            case RXMULTIMSG:
                viewHolder = new MViewHoldRxMultiMsg(rxMultiMsgView(parent), null);
                break;
            case REPLY:
                viewHolder = new MViewHoldRxReply(rxTextView(parent));
                break;
        }
        return viewHolder;
    }

    /**
     * Decides whether a row shows its time: the first row always does, and later rows only when
     * their getTime exceeds the previous row's by more than 3000. For example, 10000 then 12500
     * differ by 2500 and give false, while 10000 then 14000 differ by 4000 and give true; equal or
     * out-of-order times give false.
     */
    public boolean setTvTime(List<ChatRecord> dbMsgs, int position) {
        boolean setTvTime;
        if (position == 0) {
            setTvTime = true;
        } else {
            long last = dbMsgs.get(position - 1).getTime();
            long curr = dbMsgs.get(position).getTime();
            long value = curr - last;
            if (value > 3000) {
                setTvTime = true;
            } else {
                setTvTime = false;
            }
        }
        return setTvTime;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Computed before dispatch so every holder type receives the flag the same way.
        boolean setTvTime = setTvTime(dbMsgs, position);

        ChatRecord dbMsg = dbMsgs.get(position);


        // Dispatch by holder class mirrors onCreateViewHolder, and a holder matching no branch is
        // left unbound. The voice, video, file and recall holders use differently named load
        // methods.
        if (holder instanceof MViewHoldRxText) {
            ((MViewHoldRxText) holder).loadData(dbMsg, setTvTime);
        } else if (holder instanceof MViewHoldRxImage) {
            ((MViewHoldRxImage) holder).loadData(dbMsg, setTvTime);
        } else if (holder instanceof MViewHoldRxVoice) {
            ((MViewHoldRxVoice) holder).loadAudioData(dbMsg, setTvTime);
        } else if (holder instanceof MViewHoldRxVideo) {
            ((MViewHoldRxVideo) holder).loadVideoData(dbMsg, setTvTime);
        } else if (holder instanceof MViewHoldRxMap) {
            ((MViewHoldRxMap) holder).loadData(dbMsg, setTvTime);
        } else if (holder instanceof MViewHoldRxFile) {
            ((MViewHoldRxFile) holder).loadFileData(dbMsg, setTvTime);
        } else if (holder instanceof MViewHoldRecall) {
            ((MViewHoldRecall) holder).loadimageRecall(dbMsg, setTvTime);
        }  else if (holder instanceof MViewHoldRxMultiMsg) {
            ((MViewHoldRxMultiMsg) holder).loadData(dbMsg, setTvTime);
        }  else if (holder instanceof MViewHoldRxReply) {
            ((MViewHoldRxReply) holder).loadData(dbMsg, setTvTime);
        }


    }

    @Override
    public int getItemCount() {
        return dbMsgs.size();
    }

    /**
     * Listener registered by the activity through setCheckedChangeListener; it is null until then.
     */
    CheckedChangeListener checkedChangeListener;

    public void setCheckedChangeListener(CheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    /**
     * Callback carrying a record and a boolean; the activity supplies an empty implementation.
     */
    public interface CheckedChangeListener {
        void onCheckedChanged(ChatRecord boolean1, boolean is);
    }
}
