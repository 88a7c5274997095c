/*
 * Binds the shared parts of a received chat message row: a burn-after-reading countdown,
 * swipe-to-reveal behaviour and a multi-select checkbox. Callers invoke loadData and checkboxFunc
 * on each bind, and events flow back through the ChangeListener given at construction, which may
 * be null, so each callback checks it first. The holder keeps the record and remaining seconds of
 * its latest countdown so that ticks from timers started for earlier bindings stop touching this
 * row's text.
 */
package sun.recover.im.chat.receiver;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.tsbase.ui.widget.swipelayout.SwipeRevealLayout;
import com.vivo.push.R;

import sun.recover.im.chat.AdapterChatMsg;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.widget.ChatMsgItemGroup;
import sun.recover.utils.CountTimerUtil;

public class ViewHoldRxBase extends RecyclerView.ViewHolder {

    AdapterChatMsg.ChangeListener changeListener;

    CheckBox checkbox;

    RelativeLayout burnLayout;
    TextView burnTimeTv;
    /**
     * Seconds left on the burn countdown shown in burnTimeTv; overwritten with the record's live
     * time each time a countdown starts.
     */
    int countTime = 10;
    /**
     * Record the latest countdown was started for; ticks compare against it to ignore timers from
     * earlier bindings.
     */
    ChatRecord chatRecord;
    SwipeRevealLayout swipeRevealLayout;
    public ViewHoldRxBase(View itemView, AdapterChatMsg.ChangeListener changeListener) {
        super(itemView);
        this.changeListener = changeListener;
        checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
        burnLayout = (RelativeLayout) itemView.findViewById(com.transsion.imwav.R.id.burnLayout);
        burnTimeTv = (TextView) itemView.findViewById(com.transsion.imwav.R.id.burnTimeTv);
        swipeRevealLayout=(SwipeRevealLayout) itemView.findViewById(com.transsion.imwav.R.id.swipe_layout);
    }

    public void loadData(ChatRecord dbMsg, boolean showTime){
        burnLayout.setVisibility(dbMsg.getIsSnapchat() == 0 ? View.GONE : View.VISIBLE);
        // The countdown only starts for burn-after-reading messages, that is when getIsSnapchat is
        // non-zero.
        if(burnLayout.getVisibility() == View.VISIBLE){
            excuteBurnTimer(dbMsg,dbMsg.getLiveTime());
        }

        // A new listener replaces the previous binding's one, so swipe events report the current
        // dbMsg and the adapter position at the moment of the event.
        swipeRevealLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
            @Override
            public void onOpened(SwipeRevealLayout layout) {
                if(changeListener!=null){
                    changeListener.swipeOpen(layout,getAdapterPosition(),dbMsg);
                }
            }

            @Override
            public void onClosed(SwipeRevealLayout layout) {

            }

            @Override
            public void onSlide(SwipeRevealLayout layout, float slideOffset) {

            }
        });
        //类型20、21、22的消息不允许左右滑动
        if(dbMsg!=null&&dbMsg.getMsgType()!=20&&dbMsg.getMsgType()!=21&&dbMsg.getMsgType()!=22){
            swipeRevealLayout.setLockDrag(false);
        }else{
            swipeRevealLayout.setLockDrag(true);
        }


    }

    public void checkboxFunc(final ChatRecord dbMsg) {
        if(dbMsg.isShowCheckBox()){
            checkbox.setVisibility(View.VISIBLE);
        }else{
            checkbox.setVisibility(View.GONE);
        }

        // Detaching the listener first keeps setChecked from firing the old binding's callback and
        // reporting a change the user did not make.
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(dbMsg.isChecked());
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(changeListener!=null){
                    dbMsg.setChecked(isChecked);
                    changeListener.onCheckedChanged(dbMsg,isChecked);
                }
            }
        });
        ChatMsgItemGroup itemGroup=(ChatMsgItemGroup)itemView;
        // In selection mode the item group intercepts touches, so a tap anywhere on the row
        // toggles the checkbox below, which in turn fires the listener above.
        itemGroup.setIntercept(dbMsg.isShowCheckBox());
        itemView.setOnClickListener(view -> {
            if(dbMsg.isShowCheckBox()){
                checkbox.setChecked(!checkbox.isChecked());
            }
        });
    }

    public void excuteBurnTimer(ChatRecord chatRecord,int liveTime){
        countTime=liveTime;
        this.chatRecord = chatRecord;
        // Ticks about once a second for liveTime seconds, each tick decrementing countTime and
        // showing it, so a live time of 10 shows 9, then 8, and so on.
        CountDownTimer countDownTimer = new CountDownTimer(countTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once the holder is rebound to another record, ticks from this timer return early
                // so they don't overwrite the new row's countdown text.
                if (ViewHoldRxBase.this.chatRecord != chatRecord) {
                    return;
                }
                countTime --;
                burnTimeTv.setText(String.valueOf(countTime));
            }
            @Override
            public void onFinish() {
                // Reads the parameter, not the field, so if the holder is rebound before finish it
                // still acts on the record this timer was started for.
                CountTimerUtil.me().cancelMapTime(chatRecord.getMsgId());
                if(changeListener!=null){
                    changeListener.onIsSnapchat(chatRecord);
                }
            }
        };

        // The timer is handed to CountTimerUtil under the message id, the same key onFinish later
        // cancels.
        CountTimerUtil.me().excuteCountDownTime(chatRecord.getMsgId(),countDownTimer);
    }

}
