/*
 * Base holder for sent-message rows. It shows the burn icon, sets up the optional swipe layout and
 * holds the selection-checkbox logic shared by its subclasses. Subclasses call loadData first and
 * then checkboxFunc, which checks or clears the selection without firing callbacks and lets a tap
 * anywhere on the row toggle the checkbox in selection mode.
 */
package sun.recover.im.chat.send;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.tsbase.ui.widget.swipelayout.SwipeRevealLayout;
import com.vivo.push.R;

import sun.recover.im.chat.AdapterChatMsg;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.widget.ChatMsgItemGroup;

public class ViewHoldTxBase extends RecyclerView.ViewHolder {
    AdapterChatMsg.ChangeListener changeListener;
    CheckBox checkbox;
    ImageView burnIcon;
    SwipeRevealLayout swipeRevealLayout;
    /**
     * Starts at 10 for every holder.
     */
    int countTime = 10;

    public ViewHoldTxBase(View itemView, AdapterChatMsg.ChangeListener changeListener) {
        super(itemView);
        this.changeListener = changeListener;
        checkbox = itemView.findViewById(R.id.checkbox);
        burnIcon = itemView.findViewById(com.transsion.imwav.R.id.burnIcon);
        swipeRevealLayout = itemView.findViewById(com.transsion.imwav.R.id.swipe_layout);
    }

    public void loadData(ChatRecord chatRecord, boolean isShowTime) {
        // An isSnapchat value of 0 hides the burn icon; any other value shows it.
        burnIcon.setVisibility(chatRecord.getIsSnapchat() == 0 ? View.GONE : View.VISIBLE);
        // Not every sent layout includes the swipe view, so its absence simply skips the swipe
        // setup.
        if (null != swipeRevealLayout) {
            swipeRevealLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
                @Override
                public void onOpened(SwipeRevealLayout view) {
                    if (changeListener != null) {
                        // The adapter position is read when the swipe opens, not when the row is
                        // bound, so it stays correct after items move.
                        changeListener.swipeOpen(view, getAdapterPosition(), chatRecord);
                    }
                }

                @Override
                public void onClosed(SwipeRevealLayout view) {

                }

                @Override
                public void onSlide(SwipeRevealLayout view, float slideOffset) {

                }
            });
            // Swiping is allowed only for messages with send status 1 whose msgType is not 20, 21
            // or 22; any other record, including null, keeps the drag locked.
            if (chatRecord != null && chatRecord.getMsgSendStatus() == 1 &&
                    chatRecord.getMsgType() != 20 && chatRecord.getMsgType() != 21 &&
                    chatRecord.getMsgType() != 22) {
                swipeRevealLayout.setLockDrag(false);
            } else {
                swipeRevealLayout.setLockDrag(true);
            }
        }
    }

    /**
     * Must be called after the subclass binds, so that selection mode is applied to a row whose
     * views are already in place.
     */
    public void checkboxFunc(ChatRecord chatRecord) {
        checkbox.setVisibility(chatRecord.isShowCheckBox() ? View.VISIBLE : View.GONE);
        // The listener is cleared before the checked state is restored, so rebinding does not
        // report a change for a record the user never touched.
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(chatRecord.isChecked());
        checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (changeListener != null) {
                chatRecord.setChecked(isChecked);
                changeListener.onCheckedChanged(chatRecord, isChecked);
            }
        });
        ((ChatMsgItemGroup) itemView).setIntercept(chatRecord.isShowCheckBox());
        // Toggling the checkbox here goes through its change listener, so a tap on the row updates
        // the record and notifies the adapter like a direct tick.
        itemView.setOnClickListener(v -> {
            if (chatRecord.isShowCheckBox()) {
                checkbox.setChecked(!checkbox.isChecked());
            }
        });
    }
}
