/*
 * Turns a list of ChatRecord rows into chat bubbles for a RecyclerView. getItemViewType reads each
 * record's type and msgType to pick one of the view type codes. onCreateViewHolder inflates the
 * matching layout, wraps it in a ChatMsgItemGroup and builds the holder with the shared
 * ChangeListener. onBindViewHolder hands the record to the holder's loadData, together with a flag
 * from setTvTime that says whether a timestamp should show. The adapter reads the list it was
 * given by reference, so callers that change or replace it must also trigger a RecyclerView
 * refresh.
 */
package sun.recover.im.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.imwav.R;

import java.util.List;

import sun.recover.im.chat.receiver.ViewHoldRxFile;
import sun.recover.im.chat.receiver.ViewHoldRxImage;
import sun.recover.im.chat.receiver.ViewHoldRxMap;
import sun.recover.im.chat.receiver.ViewHoldRxMultiMsg;
import sun.recover.im.chat.receiver.ViewHoldRxReplyMsg;
import sun.recover.im.chat.receiver.ViewHoldRxText;
import sun.recover.im.chat.receiver.ViewHoldRxVideo;
import sun.recover.im.chat.receiver.ViewHoldRxVoice;
import sun.recover.im.chat.send.ViewHoldRecall;
import sun.recover.im.chat.send.ViewHoldTxFile;
import sun.recover.im.chat.send.ViewHoldTxImage;
import sun.recover.im.chat.send.ViewHoldTxMap;
import sun.recover.im.chat.send.ViewHoldTxMultiMsg;
import sun.recover.im.chat.send.ViewHoldTxReplyMsg;
import sun.recover.im.chat.send.ViewHoldTxText;
import sun.recover.im.chat.send.ViewHoldTxVideo;
import sun.recover.im.chat.send.ViewHoldTxVoice;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.widget.ChatMsgItemGroup;

public class AdapterChatMsg extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Backing list, held by reference and never copied in this class; getItemCount and the bind
	 * path read it live, and a null list makes getItemCount throw.
	 */
	List<ChatRecord> dbMsgs;


	/**
	 * View type codes: getItemViewType returns only these and onCreateViewHolder switches on them,
	 * so every value must stay distinct or two layouts would share one holder type.
	 */
	public static final int TXTEXT = 0x11;
	public static final int RXTEXT = 0x12;
	public static final int RXPIC = 0x13;
	public static final int RXVIDEO = 0x17;
	public static final int RXVOICE = 0x14;
	public static final int TXVOICE = 0x15;
	public static final int TXVIDEO = 0x16;
	public static final int TXPIC = 0x18;
	public static final int RXLOCATION = 0x22;
	public static final int TXLOCATION = 0x19;
	public static final int RXFILE = 0x23;
	public static final int TXFILE = 0x24;
	public static final int RX_REPLY_MSG = 0x27;
	public static final int RXMULTIMSG = 0x25;
	public static final int TX_REPLY_MSG = 0x28;
	public static final int TXMULTIMSG = 0x26;
	public static final int RECALL = 0x44;
	public static final int NOTIFY = 0x47;
	
	
	
	/**
	 * Passed to each holder when it is created. Holders built before setChangeListener keep the
	 * value the field had at that moment, so the listener has to be set before the list first lays
	 * out.
	 */
	ChangeListener changeListener;
	
	/**
	 * Callbacks are handed to the view holders at creation; the adapter itself never invokes them.
	 */
	public interface ChangeListener {
		void onCheckedChanged(ChatRecord chatRecord,boolean isChecked);
		
		/**
		 * 展开的Item
		 * @param view
		 * @param position
		 * @param chatRecord
		 */
		void swipeOpen(View view, int position, ChatRecord chatRecord);

		//是否开启阅后即焚消息动画
		void onIsSnapchat(ChatRecord chatRecord);
	}
	
	public AdapterChatMsg(List<ChatRecord> dbMsgs){
		this.dbMsgs = dbMsgs;	
	}
	
	/**
	 * Each layout helper inflates against the RecyclerView parent with attachToRoot false, so the
	 * parent's layout params are applied but the view is left free to be added to the
	 * ChatMsgItemGroup wrapper.
	 */
	public View rxTextView(ViewGroup view) {
		View view2 = LayoutInflater.from(view.getContext()).inflate(R.layout.chat_rx_text, view, false);
		return view2;
	}

	public View rxVideoView(ViewGroup view) {
		View view2 = LayoutInflater.from(view.getContext()).inflate(R.layout.chat_rx_video, view, false);
		return view2;
	}

	public View rxImageView(ViewGroup view) {
		View view2 = LayoutInflater.from(view.getContext()).inflate(R.layout.chat_rx_img, view, false);
		return view2;
	}

	public View rxMapView(ViewGroup view) {
		View view2 = LayoutInflater.from(view.getContext()).inflate(R.layout.chat_rx_map, view, false);
		return view2;
	}

	public View rxFileView(ViewGroup view) {
		View view2 = LayoutInflater.from(view.getContext()).inflate(R.layout.chat_rx_file, view, false);
		return view2;
	}

	public View rxVoiceView(ViewGroup view) {
		View view2 = LayoutInflater.from(view.getContext()).inflate(R.layout.chat_rx_voice, view, false);
		return view2;
	}

	public View rxMultiMsgView(ViewGroup view){
		return LayoutInflater.from(view.getContext()).inflate(R.layout.chat_rx_multimsg, view, false);
	}

	public View rxReplyView(ViewGroup view){
		return LayoutInflater.from(view.getContext()).inflate(R.layout.chat_rx_reply, view, false);
	}

	public View txTextView(ViewGroup view) {
		View view2 = LayoutInflater.from(view.getContext()).inflate(R.layout.chat_tx_text, view, false);
		return view2;
	}

	public View txImageView(ViewGroup view) {
		View view2 = LayoutInflater.from(view.getContext()).inflate(R.layout.chat_tx_image, view, false);
		return view2;
	}

	public View txMapView(ViewGroup view) {
		View view2 = LayoutInflater.from(view.getContext()).inflate(R.layout.chat_tx_map, view, false);
		return view2;
	}

	public View txVoiceView(ViewGroup view) {
		View view2 = LayoutInflater.from(view.getContext()).inflate(R.layout.chat_tx_voice, view, false);
		return view2;
	}

	public View recallView(ViewGroup view) {
		View view2 = LayoutInflater.from(view.getContext()).inflate(R.layout.chat_recall_view, view, false);
		return view2;
	}

	public View txVideoView(ViewGroup view) {
		View view2 = LayoutInflater.from(view.getContext()).inflate(R.layout.chat_tx_video, view, false);
		return view2;
	}

	public View txFileView(ViewGroup view) {
		View view2 = LayoutInflater.from(view.getContext()).inflate(R.layout.chat_tx_file, view, false);
		return view2;
	}

	public View txMultiMsgView(ViewGroup view){
		return LayoutInflater.from(view.getContext()).inflate(R.layout.chat_tx_multimsg, view, false);
	}

	public View txReplyView(ViewGroup view){
		return LayoutInflater.from(view.getContext()).inflate(R.layout.chat_tx_reply, view, false);
	}


	/**
	 * Chooses the view type in two steps. msgType 6 is checked first and maps to RECALL in both
	 * directions. Then type 1 selects the RX family and any other type value the TX family, and
	 * msgType picks the layout within it. Codes 0, 7, 22 and any unlisted msgType fall back to
	 * text, and 20 maps to NOTIFY on both sides. Example: type 1 with msgType 4 gives RXFILE, type
	 * 0 with msgType 4 gives TXFILE, and type 1 with msgType 13 gives RXTEXT.
	 */
	@Override
	public int getItemViewType(int position) {
		ChatRecord dbMsg = dbMsgs.get(position);
		// Checked before the direction split, so a record with msgType 6 never reaches the
		// per-direction mapping.
		if(dbMsg.getMsgType()==6){
			return RECALL;
		}
		if (dbMsg.getType() == 1) {
			if (dbMsg.getMsgType() == 0) {
				return RXTEXT;
			} else if(dbMsg.getMsgType()==22){
				return RXTEXT;
			} else if (dbMsg.getMsgType() == 1) {
				return RXPIC;
			} else if (dbMsg.getMsgType() == 2) {
				return RXVOICE;
			} else if (dbMsg.getMsgType() == 3) {
				return RXVIDEO;
			} else if (dbMsg.getMsgType() == 5) {
				return RXLOCATION;
			} else if (dbMsg.getMsgType() == 4) {
				return RXFILE;
			}else if (dbMsg.getMsgType() == 20) {
				return NOTIFY;
			}else if(dbMsg.getMsgType()==7){
				return RXTEXT;
			}else if(dbMsg.getMsgType()==8){
				return RXMULTIMSG;
			}else if(dbMsg.getMsgType()==9){
				return RX_REPLY_MSG;
			}

			// Fallback for msgType values not listed above, so an unknown code still renders as a
			// text bubble; the TX branch ends the same way.
			return RXTEXT;
		} else {
			// Any type other than 1 lands here, including the 0 that ChatMsgSend.textToDbMsg
			// always sets.
			if (dbMsg.getMsgType() == 0) {
				return TXTEXT;
			} else if(dbMsg.getMsgType()==22){
				return TXTEXT;
			} else if (dbMsg.getMsgType() == 1) {
				return TXPIC;
			} else if (dbMsg.getMsgType() == 2) {
				return TXVOICE;
			} else if (dbMsg.getMsgType() == 3) {
				return TXVIDEO;
			} else if (dbMsg.getMsgType() == 5) {
				return TXLOCATION;
			} else if (dbMsg.getMsgType() == 4) {
				return TXFILE;
			}else if (dbMsg.getMsgType() == 20) {
				return NOTIFY;
			}else if(dbMsg.getMsgType()==7){
				return TXTEXT;
			}else if(dbMsg.getMsgType()==8){
				return TXMULTIMSG;
			}else if(dbMsg.getMsgType()==9){
				return TX_REPLY_MSG;
			}
			return TXTEXT;
		}
	}

	/**
	 * Maps each view type code to its layout helper and holder class, and every layout is wrapped
	 * by getParentView before the holder receives it. NOTIFY and RECALL share ViewHoldRecall and
	 * the recall layout. Only ViewHoldRxFile also receives this adapter.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		switch (viewType) {
			case TXTEXT:
				return new ViewHoldTxText(getParentView(txTextView(viewGroup)), changeListener);
			case RXTEXT:
				return new ViewHoldRxText(getParentView(rxTextView(viewGroup)), changeListener);
			case RXPIC:
				return new ViewHoldRxImage(getParentView(rxImageView(viewGroup)), changeListener);
			case RXVOICE:
				return new ViewHoldRxVoice(getParentView(rxVoiceView(viewGroup)), changeListener);
			case TXVOICE:
				return new ViewHoldTxVoice(getParentView(txVoiceView(viewGroup)), changeListener);
			case TXVIDEO:
				return new ViewHoldTxVideo(getParentView(txVideoView(viewGroup)), changeListener);
			case RXVIDEO:
				return new ViewHoldRxVideo(getParentView(rxVideoView(viewGroup)), changeListener);
			case NOTIFY:
				return new ViewHoldRecall(getParentView(recallView(viewGroup)), changeListener);
			case TXPIC:
				return new ViewHoldTxImage(getParentView(txImageView(viewGroup)), changeListener);
			case TXLOCATION:
				return new ViewHoldTxMap(getParentView(txMapView(viewGroup)), changeListener);
			case RXLOCATION:
				return new ViewHoldRxMap(getParentView(rxMapView(viewGroup)), changeListener);
			case TXFILE:
				return new ViewHoldTxFile(getParentView(txFileView(viewGroup)), changeListener);
			case RXFILE:
				return new ViewHoldRxFile(getParentView(rxFileView(viewGroup)), this, changeListener);
			case RECALL:
				return new ViewHoldRecall(getParentView(recallView(viewGroup)), changeListener);
			case TXMULTIMSG:
				return new ViewHoldTxMultiMsg(getParentView(txMultiMsgView(viewGroup)),changeListener);
			case RXMULTIMSG:
				return new ViewHoldRxMultiMsg(getParentView(rxMultiMsgView(viewGroup)),changeListener);
			case RX_REPLY_MSG:
				return new ViewHoldRxReplyMsg(getParentView(rxReplyView(viewGroup)),changeListener);
			case TX_REPLY_MSG:
				return new ViewHoldTxReplyMsg(getParentView(txReplyView(viewGroup)),changeListener);
		}
		// Every code getItemViewType returns has a case above, so this return is reached only for
		// a view type produced elsewhere.
		return null;
	}

	/**
	 * 用 ChatMsgItemGroup 包裹消息项视图
	 */
	public View getParentView(View view) {
		// A new wrapper is created for each holder and the inflated layout is added as its child,
		// so holders receive the wrapper rather than the layout root.
		ChatMsgItemGroup itemViewGroup = new ChatMsgItemGroup(view.getContext());
		itemViewGroup.addView(view);
		return itemViewGroup;
	}

	/**
	 * Decides whether a row shows its time. The first row always does; any later row shows it only
	 * when it is more than 3000 time units after the row above. For records stamped by
	 * ChatMsgSend.getTime, that is 3 seconds. Example: previous 10000 and current 13500 gives
	 * 3500, so true; current 13000 gives exactly 3000, so false. A row older than the one above
	 * gives a negative gap, so false.
	 */
	public boolean setTvTime(List<ChatRecord> list, int position) {
		if (position == 0) {
			return true;
		}
		long lastTime=list.get(position - 1).getTime();
		long yxTime= list.get(position).getTime() - lastTime;
		return yxTime > 3000;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// The flag depends on the neighbouring row. Inserting or reordering rows therefore changes
		// the answer for the row that follows, which only updates when that row is rebound.
		boolean showTime = setTvTime(dbMsgs, position);
		ChatRecord chatRecord = dbMsgs.get(position);
		// One branch per holder class; a holder of any other class is left unbound. ViewHoldRecall
		// serves both NOTIFY and RECALL rows.
		if (viewHolder instanceof ViewHoldTxText) {
			((ViewHoldTxText) viewHolder).loadData(chatRecord, showTime);
		} else if (viewHolder instanceof ViewHoldRxText) {
			((ViewHoldRxText) viewHolder).loadData(chatRecord, showTime);
		} else if (viewHolder instanceof ViewHoldTxImage) {
			((ViewHoldTxImage) viewHolder).loadData(chatRecord, showTime);
		} else if (viewHolder instanceof ViewHoldRxImage) {
			((ViewHoldRxImage) viewHolder).loadData(chatRecord, showTime);
		} else if (viewHolder instanceof ViewHoldRxVoice) {
			((ViewHoldRxVoice) viewHolder).loadData(chatRecord, showTime);
		} else if (viewHolder instanceof ViewHoldTxVoice) {
			((ViewHoldTxVoice) viewHolder).loadData(chatRecord, showTime);
		} else if (viewHolder instanceof ViewHoldTxVideo) {
			((ViewHoldTxVideo) viewHolder).loadData(chatRecord, showTime);
		} else if (viewHolder instanceof ViewHoldRxVideo) {
			((ViewHoldRxVideo) viewHolder).loadData(chatRecord, showTime);
		} else if (viewHolder instanceof ViewHoldRxMap) {
			((ViewHoldRxMap) viewHolder).loadData(chatRecord, showTime);
		} else if (viewHolder instanceof ViewHoldTxMap) {
			((ViewHoldTxMap) viewHolder).loadData(chatRecord, showTime);
		} else if (viewHolder instanceof ViewHoldTxFile) {
			((ViewHoldTxFile) viewHolder).loadData(chatRecord, showTime);
		} else if (viewHolder instanceof ViewHoldRxFile) {
			((ViewHoldRxFile) viewHolder).loadData(chatRecord, showTime);
		} else if (viewHolder instanceof ViewHoldRecall) {
			((ViewHoldRecall) viewHolder).loadData(chatRecord, showTime);
		}else if(viewHolder instanceof ViewHoldTxMultiMsg){
			((ViewHoldTxMultiMsg) viewHolder).loadData(chatRecord,showTime);
		}else if(viewHolder instanceof ViewHoldRxMultiMsg){
			((ViewHoldRxMultiMsg) viewHolder).loadData(chatRecord,showTime);
		}else if(viewHolder instanceof ViewHoldRxReplyMsg){
			((ViewHoldRxReplyMsg) viewHolder).loadData(chatRecord,showTime);
		}else if(viewHolder instanceof ViewHoldTxReplyMsg){
			((ViewHoldTxReplyMsg) viewHolder).loadData(chatRecord,showTime);
		}

	}
	
	@Override
	public int getItemCount() {
		return dbMsgs.size();
	}


	/**
	 * Swaps the list reference without any notify call, so the caller must notify the adapter
	 * afterwards or the RecyclerView gets no signal that the data changed.
	 */
	public void setDbMsgs(List<ChatRecord> dbMsgs) {
		this.dbMsgs = dbMsgs;
	}


	public void setChangeListener(ChangeListener changeListener) {
		this.changeListener = changeListener;
	}

}
