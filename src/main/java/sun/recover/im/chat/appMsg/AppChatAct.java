/*
 * Shows one app's notice conversation as a scrolling list of ChatRecord rows held in msgList,
 * which the adapter renders. onCreate reads the ChatMsg passed in the intent, builds the list,
 * registers a MsgManager broadcast receiver and starts the first page load; pull-to-refresh loads
 * older pages. Database reads run on worker threads, while changes to msgList and adapter
 * notifications are posted to the UI thread through runOnUiThread or the handler. The receiver
 * appends new records or updates a send status in place, and onStop/onDestroy send the last record
 * out as a conversation update and unregister the receiver.
 */
package sun.recover.im.chat.appMsg;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.transsion.imwav.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sun.recover.bean.EventBean;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.chat.manager.MsgItf;
import sun.recover.im.chat.manager.MsgManager;
import sun.recover.im.dblib.ChatMsgDBHelper;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.dblib.entity.ChatRecordDao;
import sun.recover.log.Nlog;
import sun.recover.module.BaseStack;
import sun.recover.widget.GeneralTopView;

public class AppChatAct extends BaseActivity {

    /**
     * Handler codes: plain redraw, redraw and scroll to the bottom, or redraw one row and scroll
     * to the bottom.
     */
    private static final int MSG_FLUSH = 100;
    private static final int MSG_SCROLL = 200;
    private static final int MSG_POSITION = 300;

    MsgItf msgImf;
    MsgManager msgManager;
    RecyclerView msgRecyclerView;
    SwipeRefreshLayout swipeData;      //刷新组件
    private ChatMsg appMsg;
    /**
     * The adapter is given this same list, so it should only change on the UI thread and be
     * followed by a notify call.
     */
    List<ChatRecord> msgList = new ArrayList<>();
    int pageSize = 30;
    /**
     * Number of pages already loaded; it only advances when a query returns rows. Example: after
     * two non-empty loads page is 2 and the next query asks for the third block of 30.
     */
    int page = 0;

    private AdapterAppMsg adapterAppMsg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_app_chat);

        // The conversation arrives as a Parcelable extra keyed by this class's simple name; if it
        // is absent no title is set.
        appMsg = getIntent().getParcelableExtra(AppChatAct.class.getSimpleName());

        topView = (GeneralTopView) findViewById(R.id.topView);
        topView.getLeftIv().setVisibility(View.VISIBLE);
        topView.getRightSure().setVisibility(View.GONE);

        if (appMsg != null) {
            topView.setTitle(appMsg.getName());
        }
        // The adapter must exist before receiver callbacks or loadData post updates that call into
        // it.
        initAdapter();
        registerMsgReceiver();
        loadData();
    }

    public void initAdapter() {
        //消息列表
        msgRecyclerView = (RecyclerView) findViewById(R.id.applistview);
        //确定RecyclerView的一些属性
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        msgRecyclerView.setLayoutManager(linearLayoutManager);
        adapterAppMsg = new AdapterAppMsg(msgList);
        msgRecyclerView.setAdapter(adapterAppMsg);

        swipeData = (SwipeRefreshLayout) findViewById(R.id.swipeData);
        swipeData.setOnRefreshListener(() -> refresh());
    }

    //初始化下载数据
    protected void loadData() {
        new Thread() {
            @Override
            public void run() {
                AppChatAct.this.msglistLoadData();

                // The rows were queued to the UI thread by runOnUiThread inside msglistLoadData
                // before this message, and both land on the main looper, so the scroll sees them.
                handler.sendEmptyMessage(MSG_SCROLL);
                if (appMsg != null) {
                    // Marks the conversation read and writes it back once the first page is
                    // loaded.
                    appMsg.setUnReadNum(0);
                    ChatMsgDBHelper.me().upAddMsgChat(appMsg);
                }
            }
        }.start();
    }

    //刷新
    protected void refresh() {
        new Thread() {
            @Override
            public void run() {
                // A new page triggers a redraw whose handler also stops the spinner; with nothing
                // older the spinner is stopped directly.
                if (AppChatAct.this.msglistLoadData()) {
                    handler.sendEmptyMessage(MSG_FLUSH);
                } else {
                    AppChatAct.this.runOnUiThread(() -> swipeData.setRefreshing(false));
                }
            }
        }.start();
    }

    //批量加载数据
    synchronized public boolean msglistLoadData() {
        // The method is synchronized so a refresh and the initial load do not query with the same
        // page value. Each row is inserted at index 0 in turn, so the batch ends up reversed: with
        // rows r0..r24, r24 lands at index 0 and r0 at index 24.
        List<ChatRecord> msgmsgRecords = ChatRecordDBHelper.me().queryPage(page, pageSize,
                ChatRecordDao.Properties.Time, "FLAG = ?", appMsg.getSendId() + "");
        // A null or empty result returns false, which refresh treats as nothing older to show.
        if (msgmsgRecords != null && msgmsgRecords.size() != 0) {
            page++;
            runOnUiThread(() -> {
                for (int i = 0; i < msgmsgRecords.size(); i++) {
                    msgList.add(0, msgmsgRecords.get(i));
                }
                adapterAppMsg.notifyItemRangeInserted(0, msgmsgRecords.size());
            });
            return true;
        }
        return false;
    }

    /**
     * EventBus MAIN mode delivers this on the UI thread, as touching msgList and the adapter
     * requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventBean.AppChatDeleteEvent event) {
        msgList.remove(event.getId());
        adapterAppMsg.notifyItemRemoved(event.getId());
    }

    /**
     * Created during construction on the UI thread, so messages are handled there; every case,
     * including unknown codes, ends by stopping the refresh spinner.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FLUSH:
                    adapterAppMsg.notifyDataSetChanged();
                    break;
                case MSG_SCROLL:
                    adapterAppMsg.notifyDataSetChanged();
                    msgRecyclerView.scrollToPosition(msgList.size() - 1);  //最后一个
                    break;
                case MSG_POSITION:
                    adapterAppMsg.notifyItemChanged(msg.arg1);
                    msgRecyclerView.scrollToPosition(msgList.size() - 1);  //最后一个
                    break;
            }
            swipeData.setRefreshing(false);
        }
    };

    /**
     * Last touch-down position in screen coordinates, recorded before the event reaches child
     * views.
     */
    private Point point = new Point();

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            //定位点
            point.x = (int) e.getRawX();
            point.y = (int) e.getRawY();
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * Makes clearMsgCount send at most once, though both onStop and onDestroy call it; the flag is
     * set before the empty check, so an empty list on the first call also suppresses later sends.
     */
    boolean isclera = false;

    public void clearMsgCount() {
        if (isclera) {
            return;
        }
        isclera = true;
        if (msgList == null || msgList.size() == 0) {
            return;
        }
        // The record at the last index is converted to a ChatMsg and sent as the conversation's
        // latest message.
        EventBean.sendMessageUpdataEvent(ChatMsg.getBeanToMsgChat(msgList.get(msgList.size() - 1)));
    }

    @Override
    protected void onStop() {
        super.onStop();
        clearMsgCount();
    }

    @Override
    public void goBack(View view) {
        // Back goes through BaseStack's goBackMainActivity(0) instead of the default behaviour.
        BaseStack.newIntance().goBackMainActivity(0);
    }

    private void clearAllItf() {
        clearMsgCount();
        // Nulling the receiver after unregistering keeps a second teardown call from unregistering
        // it again.
        if (msgManager != null) {
            unregisterReceiver(msgManager);
            msgManager = null;
        }
        if (msgList != null) {
            msgList.clear();
        }
    }

    @Override
    protected void onDestroy() {
        clearAllItf();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public void addDbmsg(ChatRecord msg) {
        Nlog.show("upLastPosition:" + msg.toString());
        // Appends at the end; MSG_SCROLL then redraws and scrolls to it. Its branch does not read
        // arg1.
        msgList.add(msg);
        sendMsg();
    }

    public void sendMsg() {
        Message msgs = new Message();
        msgs.arg1 = msgList.size() - 1;
        msgs.what = MSG_SCROLL;
        handler.sendMessage(msgs);
    }

    //局部刷新视图
    public void upPosition(int posiTion) {
        Message msgs = new Message();
        msgs.what = MSG_POSITION;
        msgs.arg1 = posiTion;
        handler.sendMessage(msgs);
    }

    private void registerMsgReceiver() {
        msgImf = new MsgItf() {
            @Override
            public void addMsg(ChatRecord msg) {
                // Only sourceType 2 records whose sender matches this conversation's sendId are
                // appended; the ids are compared as strings.
                if (msg.getSourceType() == 2
                        && appMsg.getSendId().equals("" + msg.getSendId())) {
                    addDbmsg(msg);
                }
            }

            @Override
            public void recallMsg(ChatRecord msg) {
            }

            @Override
            public void clearAllMsg() {
            }

            @Override
            public void upMsg(ChatRecord msg) {
                // Applies to records that are not sourceType 2, or that are addressed to this
                // conversation's id.
                if (msg.getSourceType() != 2
                        || appMsg.getSendId().equals(msg.getReceiId())) {

                    // Scans from the end and stops at the first matching msgId, copying only the
                    // send status and redrawing that row.
                    for (int i = msgList.size() - 1; i >= 0; i--) {
                        if (msgList.get(i).getMsgId().equals(msg.getMsgId())) {
                            msgList.get(i).setMsgSendStatus(msg.getMsgSendStatus());
                            upPosition(i);
                            return;
                        }
                    }
                }
            }
        };
        // Registered with MsgManager's own filter; clearAllItf unregisters it.
        msgManager = new MsgManager(msgImf);
        registerReceiver(msgManager, MsgManager.getFilter());
    }
}
