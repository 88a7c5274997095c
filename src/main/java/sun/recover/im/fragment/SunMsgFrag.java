/*
 * Keeps msgList as the one list behind the RecyclerView adapter. Each pin, mute, delete or
 * incoming event is written through ChatMsgDBHelper first and then, like a reload, passes through
 * notifyList, which re-sorts the list, recomputes the unread total, posts it and redraws. EventBus
 * registration spans onCreate to onDestroy, longer than the view, so code that touches views
 * checks them for null while the list and badge still update. isTop, isNoDisturb and delMsgChat
 * take a conversation from outside and resolve it to the list's own entry before changing it.
 */
package sun.recover.im.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.imwav.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sun.recover.bean.EventBean;
import sun.recover.im.SunApp;
import sun.recover.im.act.search.SearchAct;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.chat.appMsg.AppChatAct;
import sun.recover.im.dblib.ChatMsgDBHelper;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.Group;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.UtilsTime;
import sun.recover.utils.groupavatar.GroupAvatarLoader;
import sun.subaux.glide.MyGlide;
import sun.subaux.im.login.ServerTxMsg;
import sun.subaux.im.usermanager.MeUtils;

/**
 * 消息页
 * The conversation list: this user's conversations that are not deleted, pinned ones first (last
 * pinned on top), then the newest first. New, updated and deleted conversations arrive as
 * EventBean.MessageEvent and are stored here; the unread total (muted conversations left out) goes
 * to the main screen's badge as a RefreshEvent of kind UNREAD_COUNT. A tap opens the chat, a long
 * press the item menu (MsgItemChoose) for the pressed position.
 */
public class SunMsgFrag extends BaseFragment {
    /**
     * Its order is set only by the sort in notifyList, so positions held in msgItemChoose and
     * unreadTarget can point elsewhere after a re-sort.
     */
    private final List<ChatMsg> msgList = new ArrayList<>();
    private RecyclerView listView;
    private TextView netBar, loadingBar, emptyView;
    private MsgAdapter adapter;
    private int msgItemChoose = -1;
    /**
     * Starts at -1 so the first search begins at position 0: (-1 + 1) % size.
     */
    private int unreadTarget = -1;

    /**
     * 创建实例
     *
     * @return SunMsgFrag
     */
    public static SunMsgFrag newInstance() {
        return new SunMsgFrag();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's lifetime, not the view's, so events still reach the list
        // while no view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sun_msg_frag, container, false);
        view.findViewById(R.id.msgFragSearch).setOnClickListener(v -> ActJumpUtils.nextAct(getActivity(), SearchAct.class));
        netBar = view.findViewById(R.id.msgFragNetBar);
        loadingBar = view.findViewById(R.id.msgFragLoading);
        emptyView = view.findViewById(R.id.msgFragEmpty);
        listView = view.findViewById(R.id.msgFragList);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MsgAdapter();
        listView.setAdapter(adapter);
        refreshData();
        return view;
    }

    @Override
    public void onDestroy() {
        // Paired with the register in onCreate; without it EventBus would keep delivering to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reloads the list from the database.
     */
    public void refreshData() {
        // A null result counts as an empty list; the list is replaced as a whole.
        List<ChatMsg> list = ChatMsgDBHelper.me().queryMyMsgChatList();
        msgList.clear();
        if (list != null) {
            msgList.addAll(list);
        }
        notifyList();
    }

    /**
     * The position the item menu was opened for (the last long-pressed row).
     */
    public int getMsgItemChoose() {
        return msgItemChoose;
    }

    public void showNetStatus(boolean isConnected) {
        // Before onCreateView netBar is null and the call has no effect.
        if (netBar != null) {
            netBar.setVisibility(isConnected ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Pins the conversation, or unpins it when it is pinned.
     */
    public void isTop(ChatMsg chatMsg, int position) {
        // findMsg returns the list's own entry when there is one, so the change shows without a
        // reload.
        ChatMsg msg = findMsg(chatMsg);
        if (msg.getIsTop() == 1) {
            msg.setIsTop(0);
            msg.setIsTopTime(0);
        } else {
            msg.setIsTop(1);
            // The current time makes the latest pin sort first; unpinning resets it to 0.
            msg.setIsTopTime(UtilsTime.getSystemTime());
        }
        ChatMsgDBHelper.me().upAddMsgChat(msg);
        notifyList();
    }

    /**
     * Mutes the conversation, or unmutes it when it is muted.
     */
    public void isNoDisturb(ChatMsg chatMsg, int position) {
        ChatMsg msg = findMsg(chatMsg);
        msg.setIsDisturb(msg.getIsDisturb() == 1 ? 0 : 1);
        ChatMsgDBHelper.me().upAddMsgChat(msg);
        notifyList();
    }

    /**
     * Removes the conversation from the list; its row is kept, marked deleted, so its settings
     * stay when a new message brings it back.
     */
    public void delMsgChat(ChatMsg chatMsg) {
        ChatMsg msg = findMsg(chatMsg);
        msg.setIsDelete(1);
        // The stored count becomes 0, so if a message brings the conversation back, counting
        // restarts from 0.
        msg.setUnReadNum(0);
        ChatMsgDBHelper.me().upAddMsgChat(msg);
        // A conversation not in the list is still marked in the database; remove then does
        // nothing.
        msgList.remove(msg);
        notifyList();
    }

    /**
     * Scrolls to the next conversation with unread messages after the one scrolled to last,
     * starting again from the top after the last one.
     */
    public void targetUnreadPosition() {
        if (listView == null) {
            return;
        }
        // Example with 5 rows, unreadTarget 3 and unread rows 1 and 4: i = 1 gives 4, so it
        // scrolls there; the next call tries 0, then 1. unreadTarget itself is tried last, so a
        // lone unread row is scrolled to again, and the modulo keeps a target left beyond a
        // shrunken list in range. With no rows the loop never runs, so % 0 never happens.
        int size = msgList.size();
        for (int i = 1; i <= size; i++) {
            int position = (unreadTarget + i) % size;
            if (msgList.get(position).getUnReadNum() > 0) {
                unreadTarget = position;
                ((LinearLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                return;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean.MessageEvent event) {
        ChatMsg chatMsg = event.getChatMsg();
        // Without a uniqueId the conversation cannot be matched, so the event is dropped.
        if (chatMsg == null || TextUtils.isEmpty(chatMsg.getUniqueId())) {
            return;
        }
        // Looks in the list first, then the database, so a deleted conversation, no longer listed
        // but still stored, keeps its pin and mute settings.
        ChatMsg old = findByUniqueId(chatMsg.getUniqueId());
        if (old == null) {
            old = ChatMsgDBHelper.me().getMsgChatId(chatMsg.getUniqueId());
        }
        switch (event.getStatus()) {
            case EventBean.MessageEvent.DELETE:
                if (old != null) {
                    delMsgChat(old);
                }
                return;
            case EventBean.MessageEvent.NEW:
                // A message in a conversation keeps its pin and mute settings and adds to its unread
                // count; one sent by this user or flagged not to count leaves the count as it is.
                if (old != null) {
                    keepSettings(old, chatMsg);
                    // Example: stored count 2, addUnread set and a sender other than this user
                    // give 3; if the incoming record already carries 5, max keeps 5.
                    int unread = old.getUnReadNum();
                    if (event.isAddUnread() && !(MeUtils.getId() + "").equals(chatMsg.getSendId())) {
                        unread++;
                    }
                    chatMsg.setUnReadNum(Math.max(unread, chatMsg.getUnReadNum()));
                } else if (event.isAddUnread() && chatMsg.getUnReadNum() == 0) {
                    chatMsg.setUnReadNum(1);
                }
                break;
            default:
                // Other statuses keep the settings but take the unread count from the incoming
                // record as it is.
                if (old != null) {
                    keepSettings(old, chatMsg);
                }
                break;
        }
        chatMsg.setIsDelete(0);
        ChatMsgDBHelper.me().upAddMsgChat(chatMsg);
        // The incoming object replaces the listed one rather than being merged into it; notifyList
        // then sorts it into place.
        ChatMsg shown = findByUniqueId(chatMsg.getUniqueId());
        if (shown != null) {
            msgList.remove(shown);
        }
        msgList.add(chatMsg);
        notifyList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOfflineMsgRefresh(EventBean.GetOfflineMsgRefreshUIEvent event) {
        refreshData();
    }

    /**
     * Shows "connecting" while the IM service connects and logs in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUIEvent(EventBean.RefreshUIEvent event) {
        if (loadingBar == null || event.getContent() == null) {
            return;
        }
        if (event.getContent().equals(SunApp.sunApp.getString(R.string.refresh_ui_event_show_loading_bar))) {
            loadingBar.setVisibility(View.VISIBLE);
        } else if (event.getContent().equals(SunApp.sunApp.getString(R.string.refresh_ui_event_hide_loading_bar))) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    private void keepSettings(ChatMsg old, ChatMsg chatMsg) {
        // Copies the stored id and the pin and mute state; the unread count and delete flag are
        // left to the caller.
        chatMsg.setId(old.getId());
        chatMsg.setIsTop(old.getIsTop());
        chatMsg.setIsTopTime(old.getIsTopTime());
        chatMsg.setIsDisturb(old.getIsDisturb());
    }

    private ChatMsg findByUniqueId(String uniqueId) {
        for (ChatMsg msg : msgList) {
            // The argument must be non-null; listed entries with a null uniqueId never match.
            if (uniqueId.equals(msg.getUniqueId())) {
                return msg;
            }
        }
        return null;
    }

    /**
     * The list's own entry for the conversation, so changes show in the list.
     */
    private ChatMsg findMsg(ChatMsg chatMsg) {
        ChatMsg msg = chatMsg.getUniqueId() == null ? null : findByUniqueId(chatMsg.getUniqueId());
        // Falls back to the passed object when the conversation is not listed, so callers always
        // get something to change.
        return msg == null ? chatMsg : msg;
    }

    private void notifyList() {
        // Example: A pinned at time 100, B pinned at 200, C unpinned but newest give B, A, C.
        // Pinned rows order by pin time, the rest by message time, newest first.
        Collections.sort(msgList, (a, b) -> {
            if (a.getIsTop() != b.getIsTop()) {
                return a.getIsTop() == 1 ? -1 : 1;
            }
            if (a.getIsTop() == 1 && a.getIsTopTime() != b.getIsTopTime()) {
                return Long.compare(b.getIsTopTime(), a.getIsTopTime());
            }
            return Long.compare(b.getTime(), a.getTime());
        });
        // Example: unread counts 3, 5 (muted) and 2 give a badge of 5.
        int unread = 0;
        for (ChatMsg msg : msgList) {
            if (msg.getIsDisturb() != 1) {
                unread += msg.getUnReadNum();
            }
        }
        EventBean.sendRefreshEvent(EventBean.Config.UNREAD_COUNT, "" + unread);
        // Before the view exists only sorting and the badge happen; emptyView is set together with
        // adapter, so it is non-null here.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(msgList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void openChat(ChatMsg chatMsg) {
        // Source type 2 opens AppChatAct; every other type opens USerChatAct, and the conversation
        // is passed along.
        if (chatMsg.getSourceType() == 2) {
            ActJumpUtils.nextAct(getActivity(), AppChatAct.class, chatMsg);
        } else {
            ActJumpUtils.nextAct(getActivity(), USerChatAct.class, chatMsg);
        }
    }

    class MsgAdapter extends RecyclerView.Adapter<MsgHolder> {

        @NonNull
        @Override
        public MsgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MsgHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sun_msg_frag_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MsgHolder holder, int position) {
            ChatMsg chatMsg = msgList.get(position);
            holder.itemView.setBackgroundResource(chatMsg.getIsTop() == 1 ? R.color.sun_msg_frag_top_bg : R.color.sun_msg_frag_item_bg);
            holder.name.setText(chatMsg.getName());
            // An unsent draft shows instead of the last message, marked as a draft; otherwise a
            // mention of this user or of all members comes first.
            if (!TextUtils.isEmpty(chatMsg.getDraft())) {
                holder.content.setText(getString(R.string.sun_msg_frag_draft, chatMsg.getDraft()));
            } else {
                SpannableStringBuilder preview = new SpannableStringBuilder();
                if (chatMsg.getIsAtMe() == 1) {
                    preview.append(getString(R.string.sun_msg_frag_at_me));
                } else if (chatMsg.getIsAtAll() == 1) {
                    preview.append(getString(R.string.sun_msg_frag_at_all));
                }
                CharSequence last = ServerTxMsg.getTramSpannableString(chatMsg);
                // With no previewable last message only the mention prefix shows, and it may be
                // empty.
                holder.content.setText(last == null ? preview : preview.append(last));
            }
            holder.time.setText(UtilsTime.getStringTime(chatMsg.getTime()));
            int unread = chatMsg.getUnReadNum();
            if (unread > 0) {
                holder.unread.setVisibility(View.VISIBLE);
                // 120 shows as "99+", 7 as "7".
                holder.unread.setText(unread > 99 ? "99+" : "" + unread);
                // Muted conversations keep their count but get a different badge background.
                holder.unread.setBackgroundResource(chatMsg.getIsDisturb() == 1 ? R.drawable.sun_msg_frag_muted_bg : R.drawable.sun_msg_frag_unread_bg);
            } else {
                holder.unread.setVisibility(View.GONE);
            }
            // Only source type 1 looks up a group, by sendId, with one database query per bind;
            // when none is found the head URL is shown instead.
            Group group = chatMsg.getSourceType() == 1 ? GroupDBHelper.me().getDbBeanGroup(chatMsg.getSendId()) : null;
            if (group != null) {
                GroupAvatarLoader.getInstance().displayGroupAvatar(group, holder.icon);
            } else {
                MyGlide.displayAvatarImage(getContext(), holder.icon, chatMsg.getHeadUrl());
            }
            holder.itemView.setOnClickListener(v -> openChat(chatMsg));
            holder.itemView.setOnLongClickListener(v -> {
                // Read at press time, not bind time, since the row may have moved; it can be
                // RecyclerView.NO_POSITION (-1) while a layout is pending.
                msgItemChoose = holder.getAdapterPosition();
                BaseStack.newIntance().showFloatMenu(chatMsg);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return msgList.size();
        }
    }

    static class MsgHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name, content, time, unread;

        MsgHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.msgItemIcon);
            name = itemView.findViewById(R.id.msgItemName);
            content = itemView.findViewById(R.id.msgItemContent);
            time = itemView.findViewById(R.id.msgItemTime);
            unread = itemView.findViewById(R.id.msgItemUnread);
        }
    }
}
