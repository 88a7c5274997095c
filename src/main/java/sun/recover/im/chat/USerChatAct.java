/*
 * Runs one chat screen, either one-to-one or group depending on the source type of the
 * conversation record read from the launching intent. Messages are read from the local database
 * page by page into a static list that the adapter shows directly, oldest first, and a broadcast
 * receiver adds, updates and recalls rows as the socket layer delivers them. Outgoing text,
 * mentions, replies, media, files, locations and forwards are built as records, handed to
 * ChatRecord.refreshMsg together with the static refreshCall (which leads back to jugeRefresh and
 * addDbmsg here), and then sent or uploaded. View updates from background threads go through the
 * handler's message codes. The static conversation, list, id and callback are set in initMsgFrom,
 * which must run first in onCreate, and are cleared again in clearAllItf when the screen is
 * destroyed.
 */
package sun.recover.im.chat;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chs.filepicker.filepicker.util.FileUtils;
import com.selvino.proto.ImCmd;
import com.google.protobuf.ByteString;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.previewlibrary.ZoomMediaLoader;
import com.transsion.imwav.R;
import com.transsion.tsbase.utils.NetworksKt;
import com.transsion.tslog.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.bartwell.exfilepicker.data.ExFilePickerResult;

import sj.keyboard.EmoijUtils;
import sj.keyboard.XhsEmoticonsKeyBoard;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.widget.FuncLayout;

import sun.recover.bean.EventBean;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.act.ChooseTipMen;
import sun.recover.im.act.creatergroup.GroupOptUtils;
import sun.recover.im.bean.USerValue;
import sun.recover.im.chat.choose.BeanChoose;
import sun.recover.im.chat.choose.ChooseMedia;
import sun.recover.im.chat.choose.GlideEnginePic;
import sun.recover.im.chat.click.PopLongItem;
import sun.recover.im.chat.manager.MsgItf;
import sun.recover.im.chat.manager.MsgManager;
import sun.recover.im.dblib.ChatMsgDBHelper;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.dblib.entity.ChatRecordDao;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.im.emoj.EmojUtils;
import sun.recover.im.emoj.fileter.EmojiBean;
import sun.recover.im.media.AdPlayVoice;
import sun.recover.im.media.VideoUtils;
import sun.recover.im.widget.ChatReplyView;
import sun.recover.log.Nlog;
import sun.recover.manager.ThreadManager;
import sun.recover.module.BaseStack;
import sun.recover.module.commonselector.CommonSelectorItemBean;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.DialogHandler;
import sun.recover.utils.FileUtil;
import sun.recover.utils.GlobalUtils;
import sun.recover.utils.KeyboardUtils;
import sun.recover.utils.PopViewUtil;
import sun.recover.utils.StringUtil;
import sun.recover.utils.T;
import sun.recover.utils.UtilsTime;
import sun.recover.utils.groupavatar.GroupAvatarLoader;
import sun.recover.widget.ImageLoader;
import sun.socketlib.entity.OriginReadData;
import sun.subaux.baidu.BaiduMapView;
import sun.subaux.im.login.MsgChangeHandler;
import sun.subaux.im.login.ServerTxMsg;
import sun.subaux.im.usermanager.MeUtils;

/**
 * The static fields (chatMsg, msgList, chatUserId, refreshCall and the burn settings) are shared
 * by every instance and by the static helpers refreshDb and upFileToServer, so they describe
 * whichever chat screen set them last.
 */
public class USerChatAct extends BaseActivity {

    private static final String TAG = "UserChatAct";
    /**
     * Broadcast receiver that forwards incoming events to msgImf; it is created and registered in
     * registerMsgReceiver and unregistered in clearAllItf.
     */
    MsgManager msgManager;
    MsgItf msgImf;
    private AdapterChatMsg msgAdapter;

    // 文件选择
    public static final int EX_FILE_PICKER_RESULT = 0x72;

    public static final int REQUEST_CODE = 0x96;
    /**
     * Result codes that the camera screen returns for request code 500, checked in
     * cameraImageVideo.
     */
    public static final int RESULT_CODE_RETURN_PHOTO = 0x65;
    public static final int RESULT_CODE_RETURN_VIDEO = 0x66;
    public static final int RESULT_CODE_PERMISS_REJECT = 0x67;

    //转发
    public static final int RESULT_CODE_TRAMIT_SEND_BY_ITEM = 0x6f;
    /**
     * These two values are used as request codes when the forward target selector is opened from
     * forwardMsg, and transimitMsg tells one-by-one forwarding from merged forwarding by them.
     */
    public static final int RESULT_CODE_TRAMIT_SEND_MERGE = 0x70;
    public static final int RESULT_CODE_SIGLE_ITEM = 0x71;

    /**
     * Counts rows appended at the bottom since the last page step; every pageSize appends it bumps
     * page, so offset paging of older records keeps pointing past the rows already shown.
     */
    private int pageAutoAdd = 0;
    //消息刷新回调
    static RefreshCall refreshCall;
    LinearLayout rootView;
    SwipeRefreshLayout swipeData;
    RecyclerView msgRecyclerView;
    //消息输入
    XhsEmoticonsKeyBoard ekBar;
    /**
     * Message to open the chat at; when it is non-empty msglistLoadData loads the whole history
     * and counts position, and a swipe refresh clears it so later loads page normally.
     */
    String msgId;
    private TextView newMsgTipTv;
    private TextView unReadTipTv;
    private View newMsgTipView;
    private View unReadTipView;

    /**
     * The conversation being shown, read from the intent; static so refreshDb can compare
     * receivers with it, and null after setNull or clearAllItf.
     */
    public static ChatMsg chatMsg;
    List<USerValue> uSerValues = new ArrayList<>();
    /**
     * Backing list of the adapter, oldest record at index 0 and newest at the end; older pages are
     * inserted at the front and new messages appended.
     */
    private static List<ChatRecord> msgList = new ArrayList<>();
    /**
     * Scratch list for one fetched page after filtering against msgList; it is cleared before each
     * use.
     */
    List<ChatRecord> loadList = new ArrayList<>();
    /**
     * Peer or group id of the open chat; transimitMsg compares it with a forward target to decide
     * whether the merged record should show here.
     */
    public static String chatUserId;
    ChatReplyView chatReplyView;

    /**
     * Lets the group avatar refresh at most once per onCreate; it stays true while offline so a
     * later resume can still try.
     */
    private boolean isRefreshGroupAvatar = true;

    /**
     * Removes any chat screen already on the stack before launching, so only one chat screen holds
     * the shared static state at a time.
     */
    public static void startUserChat(ChatMsg bean) {
        if (BaseStack.newIntance().isContanChatAct()) {
            BaseStack.newIntance().removeActivity(USerChatAct.class);
        }
        ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), USerChatAct.class, bean);
    }

    // -------- 阅后即焚 --------

    //是否阅后即焚
    public static boolean isSnapchat = false;
    //阅后即焚阅读时长
    public static int liveTime = 20;

    // -------- 阅后即焚 --------

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_chat);
        // Order matters: initMsgFrom sets chatMsg and unReadCount that the adapter, input bar and
        // loader read, and the receiver is registered before loading starts so messages that
        // arrive during the background load are not missed.
        initMsgFrom();
        initAdapter();
        initEkBar();
        registerMsgReceiver();
        loadData();
        initExtern();
        // Sets up the loader that the image preview library uses to show enlarged pictures.
        ZoomMediaLoader.getInstance().init(new ImageLoader());
        isRefreshGroupAvatar = true;
    }

    protected void initExtern() {
        try {
            chatMsg.getSourceType();
        } catch (Exception el) {
            el.printStackTrace();
        }
    }

    /**
     * Raw screen position of the last ACTION_DOWN, used by showItem to place the long-press popup
     * where the finger touched.
     */
    private Point point = new Point();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取触摸动作按下的坐标
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For group chats the group is read again on every resume, so the title and member count
        // follow the database after returning from the settings screen.
        if (null != chatMsg && chatMsg.getSourceType() == 1) {
            Group group = GroupDBHelper.me().getDbBeanGroup("" + chatMsg.getSendId());
            if (group != null) {
                String name = group.getName();
                // Long names are cut to 15 characters plus "...": a 20-character name becomes 18
                // characters, while a name of exactly 18 is left whole.
                if (name.length() > 18) {
                    name = name.substring(0, 15) + "...";
                }
                setHeadTitle(name);
                if (group.getUserIds() != null) {
                    List<User> usersList = UserDBHelper.me().queryListByIds(group.getUserIds());
                    // The member count is the number of those user ids found in the local user
                    // table, shown in brackets next to the title.
                    if (null != usersList && null != topView && null != topView.getNameOrg()) {
                        topView.getNameOrg().setVisibility(View.VISIBLE);
                        topView.getNameOrg().setText("(" + usersList.size() + ")");
                    }
                }
                if (isRefreshGroupAvatar && NetworksKt.isNetworkConnected(this)) {
                    isRefreshGroupAvatar = false;
                    GroupAvatarLoader.getInstance().refreshGroupAvatar(group);
                }
            } else {
                // The group is not in the local database, so a generic group-chat title is shown
                // instead.
                setHeadTitle(getString(R.string.group_chat));
            }
        }
    }

    public void initAdapter() {
        swipeData = findViewById(R.id.swipeData);
        // Pull-to-refresh loads the next older page. oldPosition keeps the size before the insert,
        // and MSGREFLUSHALL scrolls to size minus oldPosition: with 30 rows shown and 30 older
        // ones added, it scrolls to row 30, the row that was at the top.
        swipeData.setOnRefreshListener(() -> {
            Nlog.show("正在刷新");
            msgId = "";
            oldPosition = msgList == null ? 0 : msgList.size();
            if (msglistLoadData()) {
                handler.sendEmptyMessage(MSGREFLUSHALL);
            } else {
                // Nothing new was inserted, so oldPosition is reset and no later MSGREFLUSHALL
                // scrolls because of it.
                oldPosition = 0;
            }
            swipeData.setRefreshing(false);
        });
        msgRecyclerView = findViewById(R.id.chatlistview);
        unReadTipView = findViewById(R.id.chat_unread_msg_count_tip);
        newMsgTipView = findViewById(R.id.chat_new_msg_count_tip);
        unReadTipTv = findViewById(R.id.chat_unread_msg_count_tip_value);
        newMsgTipTv = findViewById(R.id.chat_new_msg_count_tip_value);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        msgRecyclerView.setLayoutManager(manager);
        // The adapter receives the static msgList itself, so later changes to the list only need a
        // notify through the handler.
        msgAdapter = new AdapterChatMsg(msgList);
        msgAdapter.setChangeListener(new AdapterChatMsg.ChangeListener() {

            @Override
            public void onCheckedChanged(ChatRecord dbMsg, boolean isChecked) {
                LogUtils.e(TAG, "dbMsg:" + dbMsg.toString() + ",isChecked:" + isChecked);
                // At most 20 messages can be selected; the 21st check is undone on the record and
                // the whole list is redrawn to clear its box.
                if (isChecked) {
                    if (multSelectList.size() >= 20) {
                        T.show(getResourceString(R.string.string_not_over_tweenty));
                        dbMsg.setChecked(false);
                        handler.sendEmptyMessage(MSGREFLUSHALL);
                        return;
                    }
                    multSelectList.add(dbMsg);
                } else {
                    multSelectList.remove(dbMsg);
                }

                // The multi-select action bar is shown while at least one message is selected.
                ekBar.showSelectView(multSelectList.size() > 0);
            }

            @Override
            public void onIsSnapchat(ChatRecord dbMsg) {
                // A burn-after-reading message that has been read is deleted from the database and
                // its first matching row is removed from the list; the break right after the
                // removal ends the iteration over the changed list.
                ChatRecordDBHelper.me().deleteDbMsgMsgId(dbMsg.getMsgId());
                Iterator<ChatRecord> it = msgList.iterator();
                while (it.hasNext()) {
                    ChatRecord value = it.next();
                    if (dbMsg.getMsgId().equals(value.getMsgId())) {
                        msgList.remove(value);
                        break;
                    }
                }
                handler.sendEmptyMessage(MSGREFLUSHALL);
            }

            @Override
            public void swipeOpen(View view, int position, ChatRecord dbMsg) {
                if (dbMsg != null) {
                    // Swiping a row sets it as the reply target, the same as choosing reply in the
                    // long-press menu.
                    replyChatRecord = dbMsg;
                    chatReplyView.setContent(replyChatRecord);
                }
            }
        });
        msgRecyclerView.setAdapter(msgAdapter);
        // Touching the list closes the keyboard and function panels; returning false lets the list
        // still handle the touch and scroll.
        msgRecyclerView.setOnTouchListener((v, event) -> {
            ekBar.reset();
            return false;
        });

        scrollerView();
    }


    public void scrollerView() {
        msgRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading is paused while the list is dragged or settling and resumed when
                // it stops; the resume is skipped when the activity is finishing or destroyed, and
                // IsScrolling makes sure it only follows a pause.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (IsScrolling && !isFinishing() && !isDestroyed()) {
                            Glide.with(USerChatAct.this).resumeRequests();
                        }
                        // Once the list cannot scroll further down, the newest row is visible and
                        // the new-message tip is no longer needed.
                        if (!msgRecyclerView.canScrollVertically(1)) {
                            hideNewMsgTip();
                        }
                        IsScrolling = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        IsScrolling = true;
                        Glide.with(USerChatAct.this).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        IsScrolling = true;
                        Glide.with(USerChatAct.this).pauseRequests();
                        break;
                }

                if (unReadCount > 0) {
                    // Counts the rows from the first visible one to the end of the loaded history,
                    // leaving out rows appended since opening. With 60 rows, 2 appended and row 40
                    // first visible this gives 18, so an unread count of 18 or less means the
                    // oldest unread row has been reached.
                    int lastVisiblePosition = msgList.size() - addNewMsgCount - ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    if (lastVisiblePosition >= unReadCount) {
                        hideUnreadTip();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // 首次布局后判断是否显示未读提示
        msgRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayoutManager layoutManager = (LinearLayoutManager) msgRecyclerView.getLayoutManager();
                // Runs only on the first layout, because the listener removes itself; the tip is
                // shown only when the unread count is more than one screen and some rows are not
                // visible (the list opens scrolled to its newest row, so they are above).
                if (unReadCount > 0 && layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() < unReadCount) {
                    if (layoutManager.getItemCount() > layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1) { //有消息没显示则显示查看更多消息
                        showUnreadTip(unReadCount);
                    }
                }
                msgRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // An unread count within one page is treated as already loaded: with 30 rows, none
        // appended and 10 unread it scrolls to row 20, clamped at 0. Larger counts first load
        // enough older pages, then scroll.
        unReadTipView.setOnClickListener(v -> {
            if (unReadCount <= pageSize) {
                int position = msgList.size() - addNewMsgCount - unReadCount;
                if (position < 0)
                    position = 0;
                msgRecyclerView.smoothScrollToPosition(position);
                hideUnreadTip();
            } else {
                runOnUiThread(() -> {
                    // Both steps run in this one UI-thread task, so the pages are inserted before
                    // the adapter is re-pointed and the scroll target is computed.
                    loadAllUnread();
                    updateUIAndScrollToUnread();
                });
            }
        });

        newMsgTipView.setOnClickListener(v -> {
            hideNewMsgTip();
            msgRecyclerView.smoothScrollToPosition(msgList.size() - 1);
        });
    }

    /**
     * Prepends page after page until page reaches unReadCount / pageSize + 1 by integer division.
     * With 75 unread and pageSize 30 it stops at page 3, so pages 0 to 2, up to 90 rows, are
     * loaded; pages read earlier are skipped because page already counts them.
     */
    private void loadAllUnread() {
        List<ChatRecord> records = ChatRecordDBHelper.me().queryPage(page, pageSize, ChatRecordDao.Properties.Time, "FLAG = ?", "" + chatMsg.getSendId());
        loadList.clear();
        // Fetched records are filtered against msgList before being added, the same step
        // msglistLoadData uses.
        loadList.addAll(0, StringUtil.filterRecord(records, msgList));
        for (int i = 0; i < loadList.size(); i++) {
            // An own message (type 0) still stored with send status 0 is moved to -1, so a record
            // saved while sending does not come back as a send in progress; status 0 is what
            // sending and retryMsg set.
            if (loadList.get(i).getType() == 0 && loadList.get(i).getMsgSendStatus() == 0)
                loadList.get(i).setMsgSendStatus(-1);
            loadList.get(i).setShowCheckBox(isShowCheckBox);
            // Each record is inserted at index 0; as the page comes newest first, the oldest ends
            // up at the front and the list stays oldest first.
            msgList.add(0, loadList.get(i));
        }
        ++page;
        // Integer division: with exactly 60 unread and pageSize 30 the bound is 3, so one page
        // more than the unread rows need is read.
        if (page < unReadCount / pageSize + 1) {
            loadAllUnread();
        }
    }

    private void updateUIAndScrollToUnread() {
        if (msgAdapter != null) {
            // The adapter is pointed at msgList again before the posted notify redraws it.
            msgAdapter.setDbMsgs(msgList);
        }
        runOnUiThread(() -> {
            msgAdapter.notifyDataSetChanged();
            // The first unread row sits unReadCount rows above the rows appended since opening.
            msgRecyclerView.smoothScrollToPosition(msgList.size() - addNewMsgCount - unReadCount);
            hideUnreadTip();
        });
    }

    @Override
    protected void onStop() {
        if (null != ekBar) {
            // Leaving the screen cancels a voice recording that is still in progress.
            ekBar.getBtnVoice().canCelVoice();
        }
        super.onStop();
    }

    /**
     * Handler message codes; each case in handler turns one of them into an adapter notify and,
     * for some, a scroll.
     */
    private final int MSGREFLUSHALL = 0x11;
    private final int MSGREFLUSHALLSCROLL = 0x13;
    private final int MSGREFLUSHONE = 0x12;
    private final int MSGREFLUSHPOSTION = 0x14;
    private final int MSGREFLUSHPOSTION2 = 0x142;
    private final int MOVEPOTION = 0x438;

    @Override
    public void goBack(View v) {
        // The top bar's back action returns to the main activity instead of only finishing this
        // screen.
        BaseStack.newIntance().goBackMainActivity(0);
    }


    /**
     * The first page is read on a new thread; afterwards the list either goes to the row found for
     * msgId or redraws and scrolls to the bottom. The settings result also calls this after
     * messages were deleted there.
     */
    protected void loadData() {

        new Thread() {
            @Override
            public void run() {
                msglistLoadData();
                // position is nonzero only when msglistLoadData counted rows for a non-empty
                // msgId.
                if (position != 0) {
                    upPosition(position);
                } else {
                    handler.sendEmptyMessage(MSGREFLUSHALLSCROLL);
                }
            }
        }.start();
    }


    /**
     * The handler is created while the activity is constructed on the main thread, so it runs on
     * the main looper; the loader thread, the receiver and the send paths post here instead of
     * touching the views directly. The callback returns false after every case.
     */
    private final Handler handler = new Handler(msg -> {
                switch (msg.what) {
                    case MSGREFLUSHONE://刷新最后一条消息
                        // Redraws only the last row and leaves the scroll position alone; used
                        // when the new-message tip is shown instead.
                        msgAdapter.notifyItemChanged(msgList.size() - 1);
                        break;
                    case MSGREFLUSHPOSTION://更新指定item  并滚动到该位置
                        // Scrolls to the row in arg1 and then redraws it; used for updates,
                        // recalls and appends that should be seen.
                        msgRecyclerView.scrollToPosition(msg.arg1);
                        msgAdapter.notifyItemChanged(msg.arg1);
                        break;
                    case MOVEPOTION://移除指定item
                        msgAdapter.notifyItemRemoved(msg.arg1);
                        break;
                    case MSGREFLUSHALL://刷新整个列表
                        msgAdapter.notifyDataSetChanged();
                        // Inside the lambda, this is the activity; oldPosition is set only by the
                        // swipe refresh, and the scroll keeps the previous top row in place after
                        // older rows are inserted.
                        if (this.oldPosition > 0) {
                            msgRecyclerView.scrollToPosition(msgList.size() - this.oldPosition);
                            this.oldPosition = 0;
                        }
                        break;
                    case MSGREFLUSHALLSCROLL://从消息列表的第一条直接刷新并滚动到底部
                        msgAdapter.notifyDataSetChanged();
                        // On an empty list there is no row to scroll to, so only the redraw runs.
                        if (msgList.size() > 0) {
                            msgRecyclerView.scrollToPosition(msgList.size() - 1);
                        }
                        break;
                    case MSGREFLUSHPOSTION2://滚动到底部
                        // Sent when the emoji or function panel opens, so the newest message stays
                        // visible above the panel.
                        msgRecyclerView.scrollToPosition(msgList.size() - 1);
                        break;
                }
                return false;
            }
    );

    public void tickOutGroup() {
        // After this, send, voice, media and settings actions are refused by showTickOutGroupTip.
        isTickOutGroup = true;
    }

    private void initMsgFrom() {
        // The burn settings are static, so every newly opened chat starts with burning off and a
        // 20-second read time.
        isSnapchat = false;
        liveTime = 20;
        myId = MeUtils.getId();
        rootView = findViewById(R.id.rootView);
        Intent intent = getIntent();
        chatMsg = intent.getParcelableExtra(USerChatAct.class.getSimpleName());
        unReadCount = chatMsg.getUnReadNum();
        msgId = chatMsg.getMsgId();
        LogUtils.e(TAG, "获取msgId:" + msgId);
        chatUserId = chatMsg.getSendId();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(chatUserId, Math.abs(chatUserId.hashCode()));
        Nlog.show("initMsgFrom" + chatMsg);
        // The title starts as the conversation name cut to 15 characters plus "..." when longer
        // than 18; for one-to-one chats it is then replaced by the name built from the local user
        // record, which is not cut.
        String name = TextUtils.isEmpty(chatMsg.getName()) ? "" : chatMsg.getName();
        if (name.length() > 18) {
            name = name.substring(0, 15) + "...";
        }
        if (chatMsg.getSourceType() == 0) {
            User mUserB = UserDBHelper.me().getUSer(chatMsg.getSendId());
            if (mUserB != null)
                name = GlobalUtils.buildName(mUserB);
        }
        if (chatMsg.getSourceType() == 1) {
            Group group = GroupDBHelper.me().getDbBeanGroup(chatMsg.getSendId());
            // A group chat whose group is missing from the local database is treated as one the
            // user has left or been removed from.
            if (group == null)
                isTickOutGroup = true;
        }
        setHeadTitle(name);
        // The back arrow closes the soft keyboard before this activity is removed from the stack.
        topView.getLeftIv().setOnClickListener(v -> {
            KeyboardUtils.closeSoftKeyboard(v);
            BaseStack.newIntance().removeActivity(USerChatAct.class);
        });
        topView.setRightIvClick(v -> {
            if (showTickOutGroupTip())
                return;
            if (chatMsg.getSourceType() == 1) {
                // Both settings screens are opened with request code 150; onActivityResult reloads
                // the list when they report deleted messages.
                ActJumpUtils.nextActResult(this, GroupSet.class, chatMsg.getSendId(), 150);
            } else
                ActJumpUtils.nextActResult(this, USerSet.class, chatMsg.getSendId(), 150);

        });
        // Records this screen builds locally are passed through ChatRecord.refreshMsg with this
        // callback and reach jugeRefresh.
        refreshCall = this::jugeRefresh;
        // Only the stored unread count is reset, on a background thread; the field keeps the count
        // so the unread tip can still be shown and positioned.
        if (chatMsg != null && unReadCount != 0) {
            new Thread(() -> {
                chatMsg.setUnReadNum(0);
                ChatMsgDBHelper.me().upAddMsgChat(chatMsg);
            }).start();
        }
    }

    private long myId = 0;

    private void registerMsgReceiver() {
        msgImf = new MsgItf() {

            @Override
            public void addMsg(ChatRecord dbMsg) {
                // Direct messages, source types 0 and 4, belong here when the peer is either
                // sender or receiver; group messages, type 1, when the team id matches; other
                // source types are dropped.
                switch (dbMsg.getSourceType()) {
                    case 0:
                    case 4:
                        if (chatMsg.getSendId().equals("" + dbMsg.getReceiId()) || chatMsg.getSendId().equals("" + dbMsg.getSendId())) {
                            addDbmsg(dbMsg);
                        }
                        break;
                    case 1:
                        if (chatMsg.getSendId().equals("" + dbMsg.getTeamId())) {
                            addDbmsg(dbMsg);
                        }
                        break;
                }

            }

            @Override
            public void upMsg(ChatRecord dbMsg) {

                // The same conversation filter as addMsg; records of any other source type are not
                // filtered and go straight to the search below.
                if (dbMsg.getSourceType() == 1) {
                    if (!chatMsg.getSendId().equals("" + dbMsg.getTeamId())) {
                        return;
                    }
                } else if (dbMsg.getSourceType() == 0) {
                    if (!chatMsg.getSendId().equals("" + dbMsg.getSendId()) && !chatMsg.getSendId().equals("" + dbMsg.getReceiId())) {
                        return;
                    }
                } else if (dbMsg.getSourceType() == 4) {
                    if (!chatMsg.getSendId().equals("" + dbMsg.getSendId()) && !chatMsg.getSendId().equals("" + dbMsg.getReceiId())) {
                        return;
                    }
                }

                // Searches from the newest row and replaces the first one with the same msgId,
                // then redraws and scrolls to it; a record not in the list is ignored.
                for (int i = msgList.size() - 1; i >= 0; i--) {
                    if (msgList.get(i).getMsgId().equals(dbMsg.getMsgId())) {
                        msgList.set(i, dbMsg);
                        upPosition(i);
                        break;
                    }
                }
            }

            @Override
            public void recallMsg(ChatRecord dbMsg) {
                // Recalls are matched by msgId only, with no conversation filter; the row becomes
                // type 6 and takes the text carried by the recall record in either branch.
                for (int i = msgList.size() - 1; i >= 0; i--) {
                    if (msgList.get(i).getMsgId().equals(dbMsg.getMsgId())) {
                        msgList.get(i).setMsgType(6);
                        if (msgList.get(i).getType() == 0) {
                            msgList.get(i).setMsg(dbMsg.getMsg());
                        } else {
                            msgList.get(i).setMsg(dbMsg.getMsg());
                        }
                        upPosition(i);
                        break;
                    }
                }
            }

            @Override
            public void clearAllMsg() {
                // Clears the rows and the in-memory preview fields of the conversation: content,
                // tag name, message type and draft.
                if (msgList != null) {
                    msgList.clear();
                    handler.sendEmptyMessage(MSGREFLUSHALL);
                    chatMsg.setContent("");
                    chatMsg.setTagName("");
                    chatMsg.setMsgType(0);
                    chatMsg.setDraft(null);
                }
            }
        };
        msgManager = new MsgManager(msgImf);
        registerReceiver(msgManager, MsgManager.getFilter());
    }

    /**
     * page is the next page index for queryPage, counted in pageSize rows from the newest record.
     */
    int pageSize = 30;
    int page = 0;
    /**
     * Arrivals not yet seen because the list was scrolled up; shown in the new-message tip and
     * reset by hideNewMsgTip.
     */
    private int newMsgCount = 0;
    /**
     * Rows appended at the bottom since the screen opened; unread positions are computed without
     * them.
     */
    private int addNewMsgCount = 0;
    /**
     * Unread count from the conversation record; hideUnreadTip sets it to 0, which turns off the
     * scroll check.
     */
    private int unReadCount = 0;
    /**
     * Rows counted back from the newest record up to the msgId row while opening at a message.
     */
    int position;
    private int oldPosition = 0;
    private boolean IsScrolling = false;

    /**
     * Synchronized because it runs on the loader thread and from the refresh callback,
     * and it changes page, position and the shared list.
     */
    public synchronized boolean msglistLoadData() {
        long startTime = System.currentTimeMillis();
        List<ChatRecord> records;
        // The whole history is read and position counts back from the last record. With 10 records
        // and msgId at index 7, indexes 9, 8 and 7 are visited and position grows by 3; index 0 is
        // never compared, so a missing msgId adds size - 1.
        if (!TextUtils.isEmpty(msgId)) {
            records = ChatRecordDBHelper.me().getAllMsg(chatMsg);
            for (int i = records.size() - 1; i > 0; i--) {
                position++;
                if (msgId.equals(records.get(i).getMsgId())) {
                    break;
                }
            }

            // When the count is not a multiple of pageSize, page is the number of full pages; for
            // 65 records with pageSize 30, page becomes 2.
            int l = records.size() % pageSize;
            if (l == 0) {
                page = records.size() / pageSize;
            } else {
                page = records.size() / pageSize;
            }
            LogUtils.e(TAG, "当前条数:" + position + ",余:" + l + ",当前页:" + page);
        } else {
            // Normal paging: one page of at most pageSize records at offset page for this
            // conversation.
            records = ChatRecordDBHelper.me().queryPage(page, pageSize, ChatRecordDao.Properties.Time, "FLAG = ?", "" + chatMsg.getSendId());
        }
        if (records != null && records.size() != 0) {
            loadList.clear();
            loadList.addAll(StringUtil.filterRecord(records, msgList));
            LogUtils.w("sql_performance", "get msg list :" + (System.currentTimeMillis() - startTime));
            // If every fetched record was already shown, the page counter still moves on so the
            // next refresh reaches older records.
            if (loadList.size() == 0) {
                ++page;
                return false;
            }
            ++page;
            LogUtils.e(TAG, "最新当前页:" + page);
            // Same preparation as loadAllUnread: stored send status 0 on own messages becomes -1,
            // the current checkbox mode is applied, and each record is inserted at the front.
            for (int i = 0; i < loadList.size(); i++) {
                if (loadList.get(i).getType() == 0 && loadList.get(i).getMsgSendStatus() == 0)
                    loadList.get(i).setMsgSendStatus(-1);
                loadList.get(i).setShowCheckBox(isShowCheckBox);
                msgList.add(0, loadList.get(i));
            }
            if (msgAdapter != null) {
                msgAdapter.setDbMsgs(msgList);
            }
            return true;
        } else if (page == 0) {
            msgList.clear();
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onRefreshMsgEvent(EventBean.GetOfflineMsgRefreshUIEvent refreshMsgEvent) {
        List<ChatRecord> records = ChatRecordDBHelper.me().queryPage(0, pageSize, ChatRecordDao.Properties.Time, "FLAG = ?", "" + chatMsg.getSendId());
        if (records == null || records.isEmpty()) {
            return;
        }
        List<ChatRecord> newRecords = new ArrayList<>(StringUtil.filterRecord(records, msgList));
        // Page 0 holds the newest records, newest first, so they are appended oldest first.
        for (int i = newRecords.size() - 1; i >= 0; i--) {
            addDbmsg(newRecords.get(i));
        }
    }

    private void hideUnreadTip() {
        // Zeroing the count also stops the scroll listener from checking the unread position
        // again.
        unReadTipView.setVisibility(View.GONE);
        unReadCount = 0;
    }

    private void hideNewMsgTip() {
        newMsgTipView.setVisibility(View.GONE);
        newMsgCount = 0;
    }

    private void showUnreadTip(int unReadCount) {
        unReadTipView.setVisibility(View.VISIBLE);
        String value = "" + unReadCount;
        // Counts above 99 are shown as "99+": 150 shows "99+", 99 shows "99".
        if (unReadCount > 99)
            value = "99+";
        unReadTipTv.setText(getString(R.string.chat_unread_tip, value));
    }

    private void showNewMsgTip(int newMsgCount) {
        newMsgTipView.setVisibility(View.VISIBLE);
        String value = "" + newMsgCount;
        if (newMsgCount > 99)
            value = "99+";
        newMsgTipTv.setText(getString(R.string.chat_new_tip, value));
    }

    @Override
    public void onBackPressed() {
        // The activity is taken off the stack before the default back handling finishes it.
        BaseStack.newIntance().removeActivity(USerChatAct.class);
        super.onBackPressed();
    }

    public static void setNull() {
        // Clears the shared conversation and rows from outside, for callers that hold no instance.
        chatMsg = null;
        msgList.clear();

    }

    /**
     * Runs on destroy: saves the typed text as a draft, or refreshes the conversation preview from
     * the newest loaded row, then unregisters the receiver, clears the shared static state,
     * deletes burn-after-reading records and stops voice playback.
     */
    private void clearAllItf() {
        // A chat screen started in this one's place (startUserChat) owns the shared static state
        // by now: only this screen's own receiver goes.
        if (BaseStack.newIntance().currentActivity() instanceof USerChatAct && BaseStack.newIntance().currentActivity() != this) {
            unregisterReceiver(msgManager);
            return;
        }
        String message = ekBar.getEtChat().getText().toString();
        if (!TextUtils.isEmpty(message)) {
            // Typed but unsent text becomes a draft: a text record is built only to derive a
            // conversation entry, which is posted with the draft attached and is not sent.
            ChatMsg msgChat = ChatMsg.getBeanToMsgChat(ChatMsgSend.textToDbMsg(message,
                    "", Long.parseLong(chatMsg.getSendId()), chatMsg.getSourceType(),
                    null, null, null, 0, 0, isSnapchat, liveTime));
            if (msgChat != null) {
                msgChat.setDraft(message);
                EventBean.sendMessageUpdataEvent(msgChat);
            }
        } else {
            if (null != chatMsg) {
                // No text is typed, so a stored draft is cleared and saved before the preview is
                // updated.
                if (!TextUtils.isEmpty(chatMsg.getDraft())) {
                    chatMsg.setDraft("");
                    chatMsg.resetTip();
                    ChatMsgDBHelper.me().upAddMsgChat(chatMsg);
                }
                if (msgList.size() > 0) {
                    // The preview comes from the newest loaded row; with no rows the current
                    // conversation record is posted unchanged.
                    ChatMsg beanToMsgChat = ChatMsg.getBeanToMsgChat(msgList.get(msgList.size() - 1));
                    if (beanToMsgChat != null)
                        beanToMsgChat.resetTip();
                    ChatMsgDBHelper.me().upAddMsgChat(beanToMsgChat);
                    EventBean.sendMessageUpdataEvent(beanToMsgChat);
                } else {
                    EventBean.sendMessageUpdataEvent(chatMsg);
                }

            }
        }
        // The null check and reset make sure the receiver is unregistered at most once.
        if (null != msgManager) {
            unregisterReceiver(msgManager);
            msgManager = null;
        }
        uSerValues.clear();
        if (null != loadList) {
            loadList.clear();
        }
        if (null != msgList) {
            msgList.clear();
        }
        chatUserId = "";

        chatMsg = null;
        position = 0;
        refreshCall = null;

        // Burn-after-reading records are deleted from the database when the chat closes.
        ChatRecordDBHelper.me().deleteSnapchats();
        // 停止语音播放
        AdPlayVoice.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        clearAllItf();
        super.onDestroy();
    }

    // 初始化输入栏
    private void initEkBar() {
        ekBar = findViewById(R.id.ek_bar);
        EmojUtils.initEmoticonsEditText(ekBar.getEtChat());
        // The emoticon panel inserts into the chat input through emoticonClickListener.
        ekBar.setAdapter(EmojUtils.getCommonAdapter(this, emoticonClickListener, null), true);
        ChooseMedia chooseMedia = new ChooseMedia(this, null, false, new ChooseMedia.MediaItemClick() {
            @Override
            public void onItemClick(BeanChoose chooseValue, boolean isSnapchat) {
                // Choosing in the media panel switches burn mode for everything sent afterwards;
                // turning it on asks for a read time, and the chosen seconds string is parsed into
                // liveTime.
                USerChatAct.isSnapchat = isSnapchat;
                ekBar.isBurnChangeBg(isSnapchat);
                //如果开启阅后即焚
                if (!isSnapchat) return;

                DialogHandler.me().showSelectBurnTimeDialog(USerChatAct.this, (dialog, time1) -> {
                    USerChatAct.liveTime = Integer.parseInt(time1);
                    T.show(getResourceString(R.string.string_read_delete_time) + time1 + getResourceString(R.string.string_second));
                });
            }

            @Override
            public boolean intercept(BeanChoose beanChoose) {
                // Media choices are refused while the user is out of the group.
                return showTickOutGroupTip();
            }
        });
        ekBar.addFuncView(chooseMedia);
        //发送
        ekBar.getBtnSend().setOnClickListener(v -> {
            if (showTickOutGroupTip())
                return;
            String content = ekBar.getEtChat().getText().toString();
            // Text made only of whitespace is not sent and stays in the input.
            if (TextUtils.isEmpty(content.trim())) {
                return;
            }
            ChatRecord chatRecord = null;
            // Builds the mention list: each picked user whose "@name" is still in the text adds
            // "id,", and a "tip_all" entry marks a mention of everyone. Picking users 5 and 9 and
            // keeping only "@" plus user 5's name gives "5,".
            if (uSerValues.size() > 0) {
                StringBuffer str = new StringBuffer();
                boolean isTipAll = false;
                for (int i = 0; i < uSerValues.size(); i++) {
                    USerValue value = uSerValues.get(i);
                    if ("tip_all".equals(value.getId())) {
                        isTipAll = true;
                        continue;
                    }
                    if (content.contains(String.format("@%s", value.getName()))) {
                        str.append(uSerValues.get(i).getId()).append(",");
                    }
                }

                String tipLocal = str.toString();
                // With no matched user and no mention of everyone the message is sent as plain
                // text, and the picked users stay in uSerValues.
                if (tipLocal.length() < 1 && !isTipAll) {
                    if (!TextUtils.isEmpty(ekBar.getEtChat().getText()))
                        chatRecord = ChatMsgSend.textToDbMsg(content, "",
                        Long.parseLong(chatMsg.getSendId()), chatMsg.getSourceType(),
                            null, null, null, 0, 0, isSnapchat, liveTime);
                } else {
                    // Removes the trailing comma, so "5,9," becomes "5,9"; with only "tip_all"
                    // matched the id list is empty.
                    String tipIds = tipLocal.length() > 1 ? tipLocal.substring(0, tipLocal.lastIndexOf(",")) : "";
                    chatRecord = ChatMsgSend.tipToDbMsg(content, Long.parseLong(chatMsg.getSendId()),
                            7, tipIds, 1, isSnapchat, liveTime, isTipAll ? 0 : 1);
                    uSerValues.clear();
                }

            } else if (!TextUtils.isEmpty(content)) {
                chatRecord = ChatMsgSend.textToDbMsg(content, "",
                        Long.parseLong(chatMsg.getSendId()), chatMsg.getSourceType(),
                        null, null, null, 0, 0, isSnapchat, liveTime);
            }

            if (chatRecord != null) {
                if (replyChatRecord != null) {
                    int tipType = chatRecord.getTipType();
                    // Replying raises the tip type by one up to 3: 0 becomes 1, 1 becomes 2, and 2
                    // or more becomes 3. The record gets message type 9 and the replied message's
                    // id in otherMsg.
                    chatRecord.setTipType(tipType < 2 ? tipType + 1 : 3);
                    chatRecord.setMsgType(9);
                    chatRecord.setOtherMsg(replyChatRecord.getMsgId());
                }
                // The record is handed to ChatRecord.refreshMsg with this screen's callback and
                // then to ServerTxMsg.sendMsgOnThread.
                ChatRecord.refreshMsg(chatRecord, refreshCall);
                ServerTxMsg.sendMsgOnThread(chatRecord);
            }
            if (null != chatReplyView) {
                // Closes the reply bar; the reply target is cleared just after in any case.
                chatReplyView.onClick(null);
            }
            replyChatRecord = null;
            // The sent text becomes the conversation preview; a stored draft is cleared and saved
            // only when one exists.
            chatMsg.setContent(content);
            ekBar.getEtChat().setText("");
            if (!TextUtils.isEmpty(chatMsg.getDraft())) {
                chatMsg.setDraft("");
                ChatMsgDBHelper.me().upAddMsgChat(chatMsg);
                EventBean.sendMessageUpdataEvent(chatMsg);
            }
        });
        //监听@
        ekBar.setMultiChoose(new XhsEmoticonsKeyBoard.MultiChoose() {
            @Override
            public void forward() {

            }

            @Override
            public void delmsg() {

            }

            @Override
            public void aforhold() {
                // Only group chats open the member picker for an @mention, with request code
                // TIPCHOOSE.
                if (chatMsg.getSourceType() == 1) {
                    Intent intent2Group = new Intent(USerChatAct.this, ChooseTipMen.class);
                    intent2Group.putExtra(ChooseTipMen.class.getSimpleName(), "" + chatMsg.getSendId());
                    startActivityForResult(intent2Group, TIPCHOOSE);
                }
            }

            @Override
            public void backKey() {
            }
        });
        ekBar.addOnFuncKeyBoardListener(new FuncLayout.OnFuncKeyBoardListener() {
            @Override
            public void OnFuncPop(int height) {


                // Scrolls to the newest message when the function panel pops up, so it is not
                // hidden behind it.
                handler.sendEmptyMessage(MSGREFLUSHPOSTION2);

            }

            @Override
            public void OnFuncClose() {
            }
        });
        ekBar.getBtnVoice().setAudioFinishRecorderListener((seconds, filePath) -> {
            if (showTickOutGroupTip())
                return;
            // A finished voice recording is uploaded as type 2 with its length in seconds as the
            // media time.
            upFileToServer(filePath, 2, seconds,
                    null, null, null, Long.parseLong(chatMsg.getSendId()), chatMsg.getSourceType()
                    , isSnapchat, liveTime, false);
        });
        ekBar.getSendIv().setOnClickListener(v -> {
            if (showTickOutGroupTip())
                return;
            PopViewUtil.me().showAlertSend(this, rootView, sendTypeEnum -> {
                ArrayList<ChatRecord> recallMsgs = new ArrayList<>();
                for (ChatRecord multiChoose : multSelectList) {
                    // Selected records of type 22 cannot be forwarded; when any are present a
                    // dialog asks first and removes them from the copy only.
                    if (multiChoose.getMsgType() == 22) {
                        recallMsgs.add(multiChoose);
                    }
                }
                if (chatMsg.getSourceType() == 1) {
                    for (ChatRecord multiChoose : multSelectList) {
                        // For group chats the selected records get the group id as team id; these
                        // are the same objects shown in msgList.
                        multiChoose.setTeamId(Long.valueOf(chatMsg.getSendId()));
                    }
                }

                // A copy is forwarded because forwardMsg leaves select mode, which empties
                // multSelectList, while the dialog may still be open.
                ArrayList<ChatRecord> videoList = (ArrayList<ChatRecord>) multSelectList.clone();
                if (!recallMsgs.isEmpty()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(USerChatAct.this);
                    builder.setMessage(R.string.forward_msg_no_support_tip).setNegativeButton(R.string.string_cancel, (dialog, which) -> {
                        dialog.dismiss();
                    }).setPositiveButton(R.string.dialog_util_sure, (dialog, which) -> {
                        videoList.removeAll(recallMsgs);
                        forwardMsg(sendTypeEnum, videoList);
                    }).create().show();
                } else {
                    forwardMsg(sendTypeEnum, videoList);
                }
            });
        });
        ekBar.getDeleteIv().setOnClickListener(v -> {
            T.show(getResourceString(R.string.string_delete));
            // Each selected message is deleted from the database and its first row with the same
            // msgId is removed; then the selection is cleared, the action bar hidden and the list
            // redrawn.
            for (ChatRecord multiChoose : multSelectList) {
                ChatRecordDBHelper.me().deleteDbMsgMsgId(multiChoose.getMsgId());
                Iterator<ChatRecord> it = msgList.iterator();
                while (it.hasNext()) {
                    ChatRecord value = it.next();
                    if (multiChoose.getMsgId().equals(value.getMsgId())) {
                        msgList.remove(value);
                        break;
                    }
                }
            }
            multSelectList.clear();
            ekBar.showSelectView(multSelectList.size() > 0);
            handler.sendEmptyMessage(MSGREFLUSHALL);
        });
        // A saved draft is put back into the input when the chat opens.
        if (!TextUtils.isEmpty(chatMsg.getDraft())) {
            ekBar.getEtChat().setText(chatMsg.getDraft());
        }
        chatReplyView = new ChatReplyView();
        chatReplyView.initView(ekBar, chatMsg.getSourceType() == 1);
        // Closing the reply bar also drops the reply target, so the next message is sent as a
        // normal one.
        chatReplyView.setMListener(() -> {
            replyChatRecord = null;
        });
    }

    /**
     * Opens the target selector with the request code for the chosen mode, then leaves select
     * mode; transimitMsg handles the choice when it returns.
     */
    private void forwardMsg(PopViewUtil.PopEnum sendTypeEnum, ArrayList<ChatRecord> videoList) {
        switch (sendTypeEnum) {
            case SEND_BY_ONE:
                GroupOptUtils.tranismitSendSelectUser(USerChatAct.this, videoList, RESULT_CODE_TRAMIT_SEND_BY_ITEM);
                break;
            case SEND_BY_TOGETHER:
                GroupOptUtils.tranismitSendSelectUser(USerChatAct.this, videoList, RESULT_CODE_TRAMIT_SEND_MERGE);
                break;
            default:
                break;
        }
        isShowCheckbox(false);
        ekBar.showSelectView(multSelectList.size() > 0);
    }

    EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
            // The delete key removes text through the emoji utility. A plain emoji bean is
            // inserted as text at the cursor, a panel emoticon as a spannable built from its
            // entity; null objects or empty content insert nothing.
            if (isDelBtn) {
                EmoijUtils.delClick(ekBar.getEtChat());
            } else {
                if (o == null) {
                    return;
                }
                String content = null;
                EmoticonEntity emoticonEntity = null;
                if (o instanceof EmojiBean) {
                    content = ((EmojiBean) o).emoji;
                } else if (o instanceof EmoticonEntity) {
                    emoticonEntity = (EmoticonEntity) o;
                    content = emoticonEntity.getContent();
                }

                if (TextUtils.isEmpty(content)) {
                    return;
                }
                int index = ekBar.getEtChat().getSelectionStart();
                if (emoticonEntity == null) {
                    ekBar.getEtChat().getText().insert(index, content);
                    return;
                }
                SpannableString spannableString = EmoijUtils.getExpressSpannableString1(USerChatAct.this, emoticonEntity);
                ekBar.getEtChat().getText().insert(index, spannableString);
            }
        }
    };


    final static public int TIPCHOOSE = 2222;
    /**
     * Reply target set by a swipe or the long-press menu and cleared after send or when the reply
     * bar closes; while set, outgoing text is sent as a reply.
     */
    private ChatRecord replyChatRecord;


    //长按
    public void showItem(final ChatRecord dbMsg) {
        // Long press does nothing while select mode is on.
        if (isShowCheckBox) {
            return;
        }
        KeyboardUtils.closeSoftKeyboard(getWindow());
        PopLongItem popLongItem = new PopLongItem();
        popLongItem.show(this, point, dbMsg, (dbMsg1, str) -> {
            // The chosen label is compared with the menu strings: multi-select turns on select
            // mode, reply sets the reply target; other choices are handled by the popup.
            if (str.equals(getResourceString(R.string.string_mult_select))) {
                isShowCheckbox(true);
            } else if (str.equals(getResourceString(R.string.string_reply))) {
                replyChatRecord = dbMsg;
                chatReplyView.setContent(replyChatRecord);
            }
        });
    }

    private boolean isShowCheckBox = false;
    private ArrayList<ChatRecord> multSelectList = new ArrayList<>();

    public void isShowCheckbox(boolean isShow) {
        // Turning select mode on is refused only when more than 20 are already selected; both ways
        // every row is unchecked and the selection emptied before the list redraws.
        if (isShow && multSelectList.size() > 20) {
            T.show(getResourceString(R.string.string_not_over_tweenty));
            return;
        }
        this.isShowCheckBox = isShow;
        for (ChatRecord dbMsg : msgList) {
            dbMsg.setChecked(false);
            dbMsg.setShowCheckBox(isShow);
        }
        multSelectList.clear();
        msgAdapter.notifyDataSetChanged();
    }

    public void delMsg(ChatRecord dbMsg) {
        // Removes the first row equal to the record, then redraws the whole list.
        msgList.remove(dbMsg);
        handler.sendEmptyMessage(MSGREFLUSHALL);
    }

    /**
     * 接收自己发送的消息
     */
    public void jugeRefresh(ChatRecord dbMsg) {
        // Takes locally built records whose receiver is the peer, or any record while a group chat
        // is open; the call needs chatMsg to be set.
        if ((dbMsg.getReceiId() == Long.parseLong(chatMsg.getSendId()))
                || chatMsg.getSourceType() == 1) {
            addDbmsg(dbMsg);
        }
    }

    /**
     * Marks the record as sending, appends it to the shared list when its receiver is the open
     * peer (without a redraw), saves it, and posts a new-message event for its conversation.
     */
    public static void refreshDb(ChatRecord msgDb, boolean addStack) {
        msgDb.setMsgSendStatus(0);
        if (msgDb.getReceiId() == Long.parseLong(chatMsg.getSendId())) {
            msgList.add(msgDb);
        }
        ChatRecordDBHelper.me().upDbMsg(msgDb);
        ChatMsg mDbChat;
        String key = "";
        if (msgDb.getSourceType() == 1) {
            key = msgDb.getTeamId() + "";
        } else {
            // The conversation key is the team id for groups, otherwise the other party: the
            // receiver if the sender is me, else the sender.
            key = (msgDb.getSendId() == MeUtils.getId() ? msgDb.getReceiId() : msgDb.getSendId()) + "";
        }
        // The stored conversation id is that key followed by my id: key 42 and my id 7 give "427".
        // Without a stored conversation a new one is built from the record.
        mDbChat = ChatMsgDBHelper.me().getMsgChatId(key + MeUtils.getId());
        if (mDbChat == null) {
            mDbChat = ChatMsg.getBeanToMsgChat(msgDb);
        } else {
            mDbChat.setContent(msgDb.getMsg());
        }
        EventBean.sendMessageNewEvent(mDbChat, addStack, mDbChat.getIsDisturb() == 1);
    }

    private boolean isTickOutGroup = false;

    private boolean showTickOutGroupTip() {
        // Shows the not-in-group toast and tells the caller to stop.
        if (isTickOutGroup) {
            T.show("你已经不在该群聊中");
            return true;
        }
        return false;
    }

    public void sendMsg(boolean isScrollBottom) {
        Message message = new Message();
        // Targets the newest row: with a scroll it moves there and redraws it, without one it only
        // redraws it.
        message.arg1 = msgList.size() - 1;
        message.what = isScrollBottom ? MSGREFLUSHPOSTION : MSGREFLUSHONE;
        handler.sendMessage(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to each handler, and each one checks the request code itself;
        // transimitMsg also leaves select mode whenever data is present.
        sendImageAndVideo(requestCode, resultCode, data);
        cameraImageVideo(requestCode, resultCode, data);
        getMapLocation(requestCode, resultCode, data);
        onFileSelect(requestCode, resultCode, data);
        transimitMsg(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screens return "deleteMsg" after clearing history; the tips are reset and
        // the list loaded again.
        if (requestCode == 150 && resultCode == RESULT_OK) {
            if (data != null && data.getBooleanExtra("deleteMsg", false)) {
                hideUnreadTip();
                hideNewMsgTip();
                loadData();
            }
        }
    }

    // 文件选择
    public void onFileSelect(int requestCode, int resultCode, Intent data) {
        if (requestCode == EX_FILE_PICKER_RESULT) {
            // Each picked file is uploaded as folder path plus name; the joined names are used
            // only for the log line.
            ExFilePickerResult result = ExFilePickerResult.getFromIntent(data);
            if (result != null && result.getCount() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < result.getCount(); i++) {
                    builder.append(result.getNames().get(i));
                    if (i < result.getCount() - 1)
                        builder.append(", ");
                    uploadSelectFile(result.getPath() + result.getNames().get(i), true);
                }
                LogUtils.e(TAG, "fileSelect:" + "Count: " + result.getCount() + "\nPath: " + result.getPath() + "\nSelected: " + builder.toString());
            }
        }
    }

    /**
     * 上传选中的文件
     *
     * @param filePath
     */
    public void uploadSelectFile(final String filePath, boolean isFile) {
        // The picker's file type selects the message: 3 is a video with its duration, 1 an image,
        // anything else a file with its size as media time and its name as content.
        File file = new File(filePath);
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        long length = file.length();
        int fileType = FileUtils.getFileType(filePath);
        if (fileType == 3) {
            upFileToServer(filePath, 3, VideoUtils.getLocalVideoDuration(filePath),
                    filePath, null, null, Long.parseLong(chatMsg.getSendId()), chatMsg.getSourceType(),
                    isSnapchat, liveTime, false);
        } else if (fileType == 1) {
            upFileToServer(filePath, 1, 0, null, null, null,
                    Long.parseLong(chatMsg.getSendId()), chatMsg.getSourceType(), isSnapchat, liveTime, false);
        } else {
            upFileToServer(filePath, 4, length,
                    null, fileName, null, Long.parseLong(chatMsg.getSendId()), chatMsg.getSourceType(),
                    isSnapchat, liveTime, true);
        }
    }


    //位置

    private void getMapLocation(int requestCode, int resultCode, Intent data) {
        //地图
        if (requestCode == BaiduMapView.MAPREQ && resultCode == BaiduMapView.MAPRSP) {
            // The location from the map screen is sent as a text record holding its JSON, with
            // message type 5.
            BeanMap location = data.getParcelableExtra(BaiduMapView.class.getSimpleName());
            if (location == null) return;
            Nlog.show("getMapLocation:" + location);
            ChatRecord dbMsg = ChatMsgSend.textToDbMsg(BeanMap.toJsonString(location), "",
                    Long.parseLong(chatMsg.getSendId()), chatMsg.getSourceType(), null, null, null,
                    5, 0, isSnapchat, liveTime);
            ChatRecord.refreshMsg(dbMsg, refreshCall);
            ServerTxMsg.sendMsgOnThread(dbMsg);
        }
    }

    //图片和视频
    public void sendImageAndVideo(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == GlideEnginePic.CHOOSE_REQUEST) {
            LogUtils.e(TAG, "获取图片");
            // Picked items whose type contains "video" go out as type 3 with their time, all
            // others as images of type 1.
            ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            for (int i = 0; i < photos.size(); i++) {
                String photoType = photos.get(i).type;
                String photoPath = photos.get(i).path;
                if (photoType.contains("video")) {
                    upFileToServer(photoPath, 3, photos.get(i).time,
                            photoPath, null, null, Long.parseLong(chatMsg.getSendId()),
                            chatMsg.getSourceType(), isSnapchat, liveTime, false);
                } else {
                    upFileToServer(photoPath, 1, 0,
                            null, null, null, Long.parseLong(chatMsg.getSendId()),
                            chatMsg.getSourceType(), isSnapchat, liveTime, false);
                }
            }
        }
    }


    //消息是文件
    public static void upFileToServer(final String filePath, final int msgType, long mediaTime,
                                      String localVideo, String content, String othermsg, long friendId, int sourceType,
                                      boolean isSnapchat, int liveTime, boolean isFile) {
        // An empty path sends nothing; otherwise the record is built, passed to
        // ChatRecord.refreshMsg with the shared callback, and the file uploaded. othermsg carries
        // the old id when retryMsg calls this.
        if (!TextUtils.isEmpty(filePath)) {
            final ChatRecord dbMsg = ChatMsgSend.textToDbMsg(content, othermsg, friendId, sourceType, filePath, null, null,
                    msgType, mediaTime, isSnapchat, liveTime);
            ChatRecord.refreshMsg(dbMsg, refreshCall);
            FileUtil.uploadChatFile(new File(filePath), msgType, dbMsg, isFile);
        }
    }


    //视频和拍照
    public void cameraImageVideo(int requestCode, int resultCode, Intent data) {
        if (requestCode == 500) {
            if (resultCode == RESULT_CODE_RETURN_PHOTO) {
                //拍照的
                String picPath = data.getStringExtra("path");
                upFileToServer(picPath, 1, 0,
                        null, null, null, Long.parseLong(chatMsg.getSendId()),
                        chatMsg.getSourceType(), isSnapchat, liveTime, false);
            } else if (resultCode == RESULT_CODE_RETURN_VIDEO) {
                //录像的
                data.getStringExtra("path");
                String videoUrl = data.getStringExtra("videoUrl");
                // The player is prepared only to read the duration, which is in milliseconds, so
                // 12500 becomes 12 seconds; on IOException nothing is sent, and the player is
                // released either way.
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(videoUrl);
                    player.prepare();
                    upFileToServer(videoUrl, 3, player.getDuration() / 1000,
                            videoUrl, null, null, Long.parseLong(chatMsg.getSendId()),
                            chatMsg.getSourceType(), isSnapchat, liveTime, false);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    player.release();
                }
            }
        }
    }

    public void transimitMsg(int requestCode, int resultCode, Intent data) {
        // Without result data nothing happens, not even leaving select mode.
        if (data == null) {
            return;
        }
        if (this.isShowCheckBox) {
            isShowCheckbox(false);
        }

        //逐条发消息
        if (requestCode == RESULT_CODE_TRAMIT_SEND_BY_ITEM || requestCode == RESULT_CODE_TRAMIT_SEND_MERGE) {
            data.getIntExtra("result_type", 0);

            CommonSelectorItemBean commonSelectorItemBean = data.getParcelableExtra("result_select");
            // Records the selector returns; a selector type of 2 means a group target, any other a
            // single user.
            ArrayList<ChatRecord> dbMsgs = data.getParcelableArrayListExtra("result_transmit");
            if (requestCode == RESULT_CODE_TRAMIT_SEND_BY_ITEM) {
                int msgSize = 0;
                boolean isSizeOvered = false;
                Iterator<ChatRecord> iterator = dbMsgs.iterator();
                while (iterator.hasNext()) {
                    ChatRecord dbMsga = iterator.next();
                    int msgType = dbMsga.getMsgType();
                    // Types 22, 20 and 7 cannot be forwarded and are dropped. Each kept record
                    // gets a new id, is marked as my own (type 0), is readdressed to the target
                    // with the current time, saved through refreshDb and sent, with a success
                    // toast each.
                    if (msgType == 22 || msgType == 20 || msgType == 7) {
                        //转发不支持
                        iterator.remove();
                        isSizeOvered = true;
                        continue;
                    }
                    msgSize++;
                    dbMsga.setMsgId(ChatMsgSend.getMsgid());
                    dbMsga.setType(0);
                    if (commonSelectorItemBean.type == 2) {
                        dbMsga.setTeamId(Long.valueOf(commonSelectorItemBean.id));
                        dbMsga.setSourceType(1);
                    } else {
                        dbMsga.setReceiId(Long.valueOf(commonSelectorItemBean.id));
                        dbMsga.setSourceType(0);
                    }
                    dbMsga.setTime(UtilsTime.getSystemTime());
                    refreshDb(dbMsga, false);
                    ServerTxMsg.sendMsg(dbMsga, ServerTxMsg.chatRecordToMsgByte(dbMsga), new ServerTxMsg.OnResultListener() {
                        @Override
                        public void onResponse(String id, OriginReadData originReadData) {
                            T.show(getResourceString(R.string.string_tranismit_success));
                        }

                        @Override
                        public void onError(String id, Exception e) {

                        }
                    });
                }
                // The failure toast appears only when every record was dropped and none sent.
                if (msgSize == 0 && isSizeOvered) {
                    T.show(getResourceString(R.string.string_cannote_tranismit_illegal));
                    return;
                }
            } else {
                boolean addStack = true;
                // Merged forwarding builds one summary text, one line per kept record: from a
                // group each line is the content, otherwise it starts with the sender name, as in
                // "A:hi" then "A:ok". The source type is taken from the first record.
                int chatType = commonSelectorItemBean.type == 2 ? 1 : 0;
                StringBuilder msgStr = new StringBuilder();
                if (dbMsgs.size() > 0) {
                    ChatRecord dbMsga = dbMsgs.get(0);
                    int sourceType = dbMsga.getSourceType();
                    int msgSize = 0;
                    boolean isSizeOvered = false;
                    Iterator<ChatRecord> iterator = dbMsgs.iterator();
                    while (iterator.hasNext()) {
                        ChatRecord dbMsg = iterator.next();
                        int msgType2 = dbMsg.getMsgType();
                        if (msgType2 == 22 || msgType2 == 20 || msgType2 == 7) {
                            //转发不支持
                            iterator.remove();
                            isSizeOvered = true;
                            continue;
                        }
                        msgSize++;
                        // A newline goes before every kept message but the first, so dropped
                        // messages never leave a trailing newline.
                        if (msgSize > 1) {
                            msgStr.append("\n");
                        }
                        ChatMsg mDbChat = ChatMsg.getBeanToMsgChat(dbMsg);
                        CharSequence sequence = MsgChangeHandler.getSpannableString(mDbChat);
                        if (sourceType == 1) {
                            msgStr.append(sequence != null ? sequence.toString() : "");
                        } else {
                            msgStr.append(mDbChat.getName()).append(":").append(sequence != null ? sequence : "");
                        }
                    }
                    if (msgSize == 0 && isSizeOvered) {
                        T.show(getResourceString(R.string.string_cannote_tranismit_illegal));
                        return;
                    }

                    // The summary goes out as one multi-message record with the original records
                    // packed into its body; its extra text names the group chat, or both sides of
                    // a one-to-one chat by the first record's receiver.
                    ChatRecord dbMsgTransmi = ChatMsgSend.textToDbMsg(msgStr.toString(), "", Long.parseLong(commonSelectorItemBean.id), chatType, null, null, null, ImCmd.IM_MSG_TYPE.MULTI_MSG.getNumber(), 0, isSnapchat, liveTime);
                    if (sourceType == 1) {
                        dbMsgTransmi.setExtendMsg(getString(R.string.group_chat));
                    } else {
                        User user = UserDBHelper.me().getUSer("" + dbMsga.getReceiId());
                        dbMsgTransmi.setExtendMsg(getString(R.string.chat_history_and, MeUtils.getFullName(), GlobalUtils.buildName(user)));
                    }
                    ByteString body = ServerTxMsg.transimitByte(dbMsgTransmi, sourceType, dbMsgs);
                    // The merged record is shown on this screen only when its target is the open
                    // chat; otherwise refreshMsg gets no callback.
                    if (dbMsgTransmi.getSourceType() == 1) {
                        if (!chatUserId.equals("" + dbMsgTransmi.getTeamId())) addStack = false;
                    } else {
                        if (!chatUserId.equals("" + dbMsgTransmi.getReceiId())) addStack = false;
                    }
                    ChatRecord.refreshMsg(dbMsgTransmi, addStack ? refreshCall : null);
                    ServerTxMsg.sendMsg(dbMsgTransmi, body, new ServerTxMsg.OnResultListener() {
                        @Override
                        public void onResponse(String id, OriginReadData originReadData) {
                            T.show(getResourceString(R.string.string_tranismit_success));
                        }

                        @Override
                        public void onError(String id, Exception e) {
                            T.show(getResourceString(R.string.string_tranismit_failur));
                        }
                    });
                }

            }

        }
    }


    /**
     * 到底部
     *
     * @param dbMsg
     */
    public void addDbmsg(ChatRecord dbMsg) {
        // Duplicates by msgId are ignored, so a record that both the receiver and the local send
        // path deliver shows once.
        if (dbMsg != null && msgList != null && !msgList.isEmpty()) {
            for (ChatRecord msg : msgList) {
                if (!TextUtils.isEmpty(msg.getMsgId()) && msg.getMsgId().equals(dbMsg.getMsgId())) {
                    return;
                }
            }
        }
        Nlog.show("upLastPosition:" + dbMsg.toString());
        // Every pageSize appends advance page by one: with pageSize 30 the 30th append sets page
        // one higher and restarts the count.
        pageAutoAdd++;
        if (pageAutoAdd / pageSize > 0) {
            pageAutoAdd = 0;
            page++;
        }
        dbMsg.setShowCheckBox(isShowCheckBox);
        msgList.add(dbMsg);
        // The new-message tip appears only for others' messages while the list can still scroll
        // down; then the row is only redrawn, else the list scrolls to it.
        boolean isShowNewMsgTip = msgRecyclerView.canScrollVertically(1) && dbMsg.getSendId() != myId;
        if (isShowNewMsgTip) {
            showNewMsgTip(++newMsgCount);
        }
        addNewMsgCount++;
        sendMsg(!isShowNewMsgTip);
    }

    public void upPosition(int position) {
        // Asks the handler to scroll to the row and redraw it.
        Message message = new Message();
        message.what = MSGREFLUSHPOSTION;
        message.arg1 = position;
        handler.sendMessage(message);
    }

    public ChatMsg getuSer() {
        return chatMsg;
    }

    public void setEditext(String text) {
        // A null text leaves the input unchanged; otherwise the cursor is placed after the new
        // text.
        if (text == null) {
            return;
        }
        ekBar.getEtChat().setText(text);
        ekBar.getEtChat().setSelection(text.length());
    }

    public void retryMsg(ChatRecord dbMsg) {
        for (int i = msgList.size() - 1; i >= 0; i--) {
            // The old row is removed and the list redrawn, then the record is marked as sending
            // and sent again.
            if (msgList.get(i).equals(dbMsg)) {
                // Removing by value inside an index loop is only safe because the loop breaks
                // right after it.
                msgList.remove(dbMsg);
                handler.sendEmptyMessage(MSGREFLUSHALLSCROLL);
                break;
            }
        }
        dbMsg.setMsgSendStatus(0);
        // Text types 0 and 8 are resent directly; image, voice, video and file types 1 to 4 are
        // uploaded again with the old id as othermsg; other types are only removed and marked as
        // sending.
        if ((dbMsg.getMsgType() == 0) || (dbMsg.getMsgType() == 8)) {
            ServerTxMsg.sendMsgOnThread(dbMsg);
            ChatRecord.refreshMsg(dbMsg, refreshCall);
        } else if ((dbMsg.getMsgType() == 1)) {
            upFileToServer(dbMsg.getLocalUrl(), 1, 0,
                    null, null, dbMsg.getMsgId(),
                    Long.parseLong(chatMsg.getSendId()), chatMsg.getSourceType(),
                    isSnapchat, liveTime, false);
        } else if ((dbMsg.getMsgType() == 2)) {
            upFileToServer(dbMsg.getLocalUrl(), 2, dbMsg.getMediaTime(),
                    dbMsg.getLocalVideo(), null, dbMsg.getMsgId(),
                    Long.parseLong(chatMsg.getSendId()), chatMsg.getSourceType(),
                    isSnapchat, liveTime, false);
        } else if ((dbMsg.getMsgType() == 3)) {
            upFileToServer(dbMsg.getLocalUrl(), 3, dbMsg.getMediaTime(),
                    dbMsg.getLocalVideo(), null, dbMsg.getMsgId(),
                    Long.parseLong(chatMsg.getSendId()), chatMsg.getSourceType(),
                    isSnapchat, liveTime, false);
        } else if ((dbMsg.getMsgType() == 4)) {
            upFileToServer(dbMsg.getLocalUrl(), 4, dbMsg.getMediaTime(),
                    dbMsg.getLocalVideo(), dbMsg.getMsg(), dbMsg.getMsgId(),
                    Long.parseLong(chatMsg.getSendId()), chatMsg.getSourceType(),
                    isSnapchat, liveTime, true);
        }
    }


    public void addAValue(User bean, boolean addat) {
        // Picking myself is ignored; otherwise the user is kept for mention matching and the name
        // added to the input, with "@" when addat is set.
        if (("" + MeUtils.getId()).equals(bean.getUserId())) {
            return;
        }
        USerValue value = new USerValue();
        value.setId(bean.getUserId());
        value.setName(GlobalUtils.buildName(bean));
        uSerValues.add(value);
        String tip = GlobalUtils.buildName(bean);
        if (addat) {
            tip = "@" + tip;
        }
        ekBar.addUser(tip, addat);
    }

    /**
     * Row index of the message to jump to; -1 until found.
     */
    private int replyPos = -1;

    /**
     * When the message is not loaded, older pages are fetched and the list is refreshed on the UI
     * thread.
     */
    public void scrollToPos(String msgId) {
        if (TextUtils.isEmpty(msgId)) return;
        replyPos = -1;
        // First looks among loaded rows; if it is not there, older pages are loaded on the UI
        // thread until it turns up.
        getReplyPos(msgId);
        if (replyPos == -1) {
            runOnUiThread(() -> {
                if (autoLoadMsg(msgId)) {
                    runOnUiThread(() -> {
                        msgAdapter.notifyDataSetChanged();
                        msgRecyclerView.scrollToPosition(replyPos);
                    });
                }
            });
        } else if (msgList.size() > pageSize * 2) {
            msgRecyclerView.scrollToPosition(replyPos);
        } else {
            msgRecyclerView.smoothScrollToPosition(replyPos);
        }
    }

    /**
     * Prepends one older page at a time until msgId is among them; an empty page ends the search
     * with false.
     */
    private boolean autoLoadMsg(String msgId) {
        List<ChatRecord> records = ChatRecordDBHelper.me().queryPage(page, pageSize, ChatRecordDao.Properties.Time, "FLAG = ?", "" + chatMsg.getSendId());
        if (null == records || records.isEmpty()) {
            return false;
        }
        loadList.clear();
        loadList.addAll(0, StringUtil.filterRecord(records, msgList));
        for (int i = 0; i < loadList.size(); i++) {
            if (loadList.get(i).getType() == 0 && loadList.get(i).getMsgSendStatus() == 0) {
                loadList.get(i).setMsgSendStatus(-1);
            }
            loadList.get(i).setShowCheckBox(isShowCheckBox);
            if (msgId.equals(loadList.get(i).getMsgId())) {
                // After this page is inserted at the front, record i sits at index size - 1 - i:
                // in a 30-row page the match at i 0 ends at row 29, and at i 29 at row 0.
                replyPos = loadList.size() - 1 - i;
            }
            msgList.add(0, loadList.get(i));
        }
        ++page;
        if (replyPos != -1) {
            return true;
        } else {
            return autoLoadMsg(msgId);
        }
    }

    private void getReplyPos(String msgId) {
        // Searches from the newest row and keeps the first match.
        for (int i = msgList.size() - 1; i >= 0; i--) {
            if (msgId.equals(msgList.get(i).getMsgId())) {
                replyPos = i;
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back while select mode is on only leaves select mode and hides the action bar.
            if (isShowCheckBox) {
                isShowCheckbox(false);
                ekBar.showSelectView(multSelectList.size() > 0);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Callback the static send helpers use to hand locally built records to the open chat.
     */
    public interface RefreshCall {
        void onRefresh(ChatRecord dbMsg);
    }
}
