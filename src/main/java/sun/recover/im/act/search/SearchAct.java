/*
 * Searches local contacts, groups and chat records as the user types, one category at a time, with
 * the category chosen by tabs. Typed text is kept in searchWords, and showSearchList runs the
 * query for the current mode on a new thread. The result is handed back to the UI thread, where
 * isCurrentSearch drops it if the mode or the words changed in the meantime. showAdapter then
 * builds or refreshes the list adapter and sizes the list view through setlayoutParam. Every
 * adapter is given this activity as its callback, so picking a row ends in serachCallBack, which
 * saves the words to a cached history string and opens a profile, a chat or a record list.
 */
package sun.recover.im.act.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.transsion.imwav.R;
import com.transsion.tsbase.track.bean.TrackBaseEntity;
import com.transsion.tsbase.track.utils.TrackerUtils;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.SunApp;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.act.USerInfoAct;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.GroupDao;
import sun.recover.im.dblib.entity.User;
import sun.recover.manager.ThreadManager;
import sun.recover.manager.USerUtils;
import sun.recover.module.BaseStack;
import sun.recover.utils.ACache;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.KeyboardUtils;
import sun.recover.utils.SearchUserUtils;
import sun.recover.widget.SearchFragmentLayout;
import sun.socketlib.utils.LogUtil;
import sun.subaux.im.usermanager.MeUtils;

public class SearchAct extends BaseActivity implements SeachCallBack {
    /**
     * Mode values stored in IDEL and used as tab tags; ALL has no tab of its own, so only
     * choosePosition can set it, and in that mode showItemView shows the history panel.
     */
    private final int ALL = 0x01;
    private final int LINKMEN = 0x02;
    private final int GOUP = 0x03;
    private final int HISTORY = 0x04;
    TabLayout tablayout;
    SearchFragmentLayout serachFrament;
    FlowLayout flowLayout;
    ListView friendListView;
    ListView groupListView;
    ListView recordListView;
    LinearLayout friendlayout, grouplayout, recordlayout, history;
    SearchFriend friendAdapter;
    SearchRoomInfo groupAdapter;
    SearchRecordMsg recordMsgAdapter;

    /**
     * Current mode, starting at LINKMEN to match the first tab added; showItemView, showAdapter
     * and showSearchList all branch on it.
     */
    private int IDEL = LINKMEN;
    /**
     * Lists the adapters display. Each search replaces these fields with new list objects, which
     * is why showAdapter hands them to the adapter again through setList.
     */
    List<User> friendList = new ArrayList<>();
    List<Group> groupList = new ArrayList<>();
    List<RecordMsgBean> recordList = new ArrayList<>();

    /**
     * Filled on a background thread by the load methods and emptied in onDestroy.
     */
    List<User> allfriendList = new ArrayList<>();
    List<Group> allgroupList = new ArrayList<>();
    List<RecordMsg> allrecordList = new ArrayList<>();
    /**
     * Latest text from the search box. A result computed for older text is dropped by
     * isCurrentSearch.
     */
    private String searchWords = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_act);
        setHeadTitle(getString(R.string.search_fchengyuan));
        hideRightActive();
        flowLayout = (FlowLayout) findViewById(R.id.flowLayout);
        flowLayout.flushUi();
        serachFrament = (SearchFragmentLayout) findViewById(R.id.serachFrament);
        serachFrament.setTitle(getString(R.string.search_fchengyuan));
        // The words go to the history when a result is picked (saveHistory).
        serachFrament.setSearchCallback(str -> {
            this.searchWords = str;
            // Empty text runs no query and instead empties all three result lists.
            if (!TextUtils.isEmpty(str)) {
                showSearchList(str);
            } else {
                clearWord();
            }
        });
        initLinearlayout();
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        tablayout.setTabTextColors(Color.parseColor("#666666"), Color.parseColor("#333333"));
        tablayout.setSelectedTabIndicatorColor(Color.parseColor("#1792FF"));
        tablayout.setMinimumWidth(20);

        tablayout.addTab(tablayout.newTab().setText(getResourceString(R.string.string_contact_person)).setTag(LINKMEN));
        tablayout.addTab(tablayout.newTab().setText(getResourceString(R.string.string_group_si)).setTag(GOUP));
        tablayout.addTab(tablayout.newTab().setText(getResourceString(R.string.string_chat_record_1)).setTag(HISTORY));

        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                KeyboardUtils.closeSoftKeyboard(serachFrament);
                // The tag is one of the mode constants attached when the tab was added, so it can
                // be stored in IDEL unchanged.
                final int position = (int) tab.getTag();
                // Only a change of mode reruns the search for the current words, but the visible
                // panel is refreshed either way.
                if (IDEL != position) {
                    IDEL = (int) tab.getTag();
                    showSearchList(searchWords);
                }
                showItemView();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting only resyncs IDEL with the tab and runs no new search.
                int position = (int) tab.getTag();
                IDEL = position;
            }
        });
        tablayout.setTabIndicatorFullWidth(false);
        // The three loads run one after another inside a single task, and showItemView below does
        // not wait for them.
        ThreadManager.getInstance().createSinglePool().execute(() -> {
            loadFriend();
            loadGroup();
            loadChatMsg();
        });
        showItemView();
        topView.getLeftIv().setOnClickListener(view -> {
            KeyboardUtils.closeSoftKeyboard(view);
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        allgroupList.clear();
        allrecordList.clear();
        allfriendList.clear();
        friendList.clear();
        groupList.clear();
        recordList.clear();
        super.onDestroy();
    }

    public void initLinearlayout() {
        recordlayout = (LinearLayout) findViewById(R.id.msglayout);
        friendlayout = (LinearLayout) findViewById(R.id.friendlayout);
        grouplayout = (LinearLayout) findViewById(R.id.grouplayout);
        friendListView = (ListView) findViewById(R.id.friendlist);
        history = (LinearLayout) findViewById(R.id.history);
        findViewById(R.id.clearHistory).setOnClickListener(v -> {
            // Clearing stores an empty string under the history key, and saveHistory treats an
            // empty value as no history and starts a new string.
            ACache.get(this).put(USerUtils.getSeeHistory(), "");
            history.setVisibility(View.GONE);
        });
        groupListView = (ListView) findViewById(R.id.grouplist);
        recordListView = (ListView) findViewById(R.id.msgList);
        showItemView();
        findViewById(R.id.rootLayout).setOnClickListener(v -> {
            KeyboardUtils.closeSoftKeyboard(serachFrament);
        });
    }

    public void showAdapter(ListView listView, SearchBaseAdapter adapter) {
        // With no adapter yet, one is built for the current mode and the height is set from its
        // list size. Otherwise the existing adapter is given the current list and refreshed.
        if (adapter == null) {
            switch (IDEL) {
                case ALL:
                    break;
                case LINKMEN:
                    friendAdapter = new SearchFriend(friendList, SearchAct.this);
                    adapter = friendAdapter;
                    setlayoutParam(listView, friendList.size(), adapter.isMore(), 65);
                    break;
                case GOUP:
                    groupAdapter = new SearchRoomInfo(groupList, SearchAct.this);
                    adapter = groupAdapter;
                    setlayoutParam(listView, groupList.size(), adapter.isMore(), 65);
                    break;
                case HISTORY:
                    recordMsgAdapter = new SearchRecordMsg(recordList, SearchAct.this);
                    adapter = recordMsgAdapter;
                    setlayoutParam(listView, recordList.size(), adapter.isMore(), 65);
                    break;
            }
            // Each adapter calls back into this activity, so a picked row reaches serachCallBack.
            adapter.setSeachCallBack(this);
            adapter.setWord(searchWords);
            listView.setAdapter(adapter);
        } else {
            switch (IDEL) {
                case ALL:
                    break;
                case LINKMEN:
                    // setList is required because the search replaced friendList with a new
                    // object, while the adapter still holds the old one.
                    adapter.setList(friendList);
                    break;
                case GOUP:
                    adapter.setList(groupList);
                    break;
                case HISTORY:
                    adapter.setList(recordList);
                    break;
            }
            adapter.setWord(searchWords);
            adapter.notifyDataSetChanged();
            // The height is recomputed from the adapter's count after the refresh, so the view
            // grows or shrinks with the new result.
            setlayoutParam(listView, adapter.getCount(), adapter.isMore(), 65);
        }
    }

    public void clearWord() {
        friendList.clear();
        groupList.clear();
        recordList.clear();
        // Each adapter exists only after the first non-empty search in its mode, so any of them
        // may still be null here.
        if (friendAdapter != null) {
            friendAdapter.notifyDataSetChanged();
        }
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
        if (recordMsgAdapter != null) {
            recordMsgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据size
     */
    public void setlayoutParam(ViewGroup layout, int size, boolean isMore, int per) {
        // The height in pixels is rows times per dp times screen density, capped at four rows when
        // isMore is set and there are more than three. Example with per 65 and density 2: 2 rows
        // give 260 px; 10 rows give 65*4*2 = 520 px with isMore and 1300 px without it.
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        if (isMore) {
            if (size > 3) {
                params.height = (int) (per * 4 * getResources().getDisplayMetrics().density);
            } else {
                params.height = (int) (size * per * getResources().getDisplayMetrics().density);
            }
        } else {
            params.height = (int) (size * per * getResources().getDisplayMetrics().density);
        }
        layout.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadHistory();
    }

    public void loadFriend() {
        // A null or empty result leaves allfriendList as it was; otherwise the rows are appended,
        // so a second call would add duplicates.
        List<User> list = UserDBHelper.me().loadAll(User.class);
        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            return;
        }
        allfriendList.addAll(list);
    }

    public void loadGroup() {
        List<Group> list = GroupDBHelper.me().loadAll(Group.class);
        if (list == null) {
            return;
        }
        if (list.size() == 0) {
            return;
        }
        allgroupList.addAll(list);
    }

    private void loadHistory() {
        // This runs on every resume, so the history panel is hidden each time the screen comes
        // back.
        history.setVisibility(View.GONE);
    }

    public void showItemView() {
        // All four panels are hidden first and then only the one matching IDEL is shown; a value
        // outside the four constants leaves them all hidden.
        recordlayout.setVisibility(View.GONE);
        grouplayout.setVisibility(View.GONE);
        friendlayout.setVisibility(View.GONE);
        history.setVisibility(View.GONE);
        switch (IDEL) {
            case ALL:
                history.setVisibility(View.VISIBLE);
                break;
            case LINKMEN:
                friendlayout.setVisibility(View.VISIBLE);
                break;
            case GOUP:
                grouplayout.setVisibility(View.VISIBLE);
                break;
            case HISTORY:
                recordlayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void showSearchList(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // The mode is copied so that the background work and the later result check use the mode
        // at call time, even if a tab is switched meanwhile.
        final int mode = IDEL;
        new Thread() {
            @Override
            public void run() {
                super.run();
                switch (mode) {
                    case ALL:
                        // ALL runs no query and only refreshes the record list view on the UI
                        // thread.
                        runUiThread(()-> {
                            showAdapter(recordListView, recordMsgAdapter);
                        });
                        break;
                    case LINKMEN:
                        // On the UI thread the list is cleared and then replaced by the query
                        // result; the adapter keeps its old reference until showAdapter calls setList.
                        List<User> users = SearchUserUtils.searchUserByWords(str);
                        runUiThread(()-> {
                            // The result is applied only if the mode and the words still match.
                            // This way a slow query for "ab" cannot overwrite the results already
                            // shown for "abc".
                            if (isCurrentSearch(mode, str)) {
                                friendList.clear();
                                friendList = users;
                                showAdapter(friendListView, friendAdapter);
                            }
                        });
                        break;
                    case GOUP:
                        List<Group> groups = GroupDBHelper.me().queryListByLike(GroupDao.Properties.Name, str);
                        runUiThread(()-> {
                            if (isCurrentSearch(mode, str)) {
                                groupList.clear();
                                groupList = groups;
                                showAdapter(groupListView, groupAdapter);
                            }
                        });
                        break;
                    case HISTORY:
                        LogUtil.e("查找聊天记录");
                        List<RecordMsgBean> records = ChatRecordDBHelper.me().splitSearchList(str);
                        runUiThread(()-> {
                            if (isCurrentSearch(mode, str)) {
                                recordList.clear();
                                recordList = records;
                                showAdapter(recordListView, recordMsgAdapter);
                            }
                        });
                        break;
                }
                //track
                TrackBaseEntity trackBaseEntity = new TrackBaseEntity();
                // Each non-empty search sends one tracking event from this background thread,
                // carrying the words as JSON of the form {"key": words}. It is sent whatever the
                // result check decides.
                trackBaseEntity.setAction("7001");
                JsonObject cusJson = new JsonObject();
                cusJson.addProperty("key", str);
                String cusValue = cusJson.toString();
                trackBaseEntity.setCusValue(cusValue);
                TrackerUtils.sendEvent(trackBaseEntity);
            }
        }.start();
    }

    private boolean isCurrentSearch(int mode, String str) {
        // True only when neither the mode nor the typed text has changed since the search started.
        // str cannot be null here, because showSearchList returns early on empty text.
        return mode == IDEL && str.equals(searchWords);
    }

    private void saveHistory(String str) {
        try {
            String key = USerUtils.getSeeHistory();
            String tmp = ACache.get(this).getAsString(key);
            StringBuffer sb = new StringBuffer();
            if (!TextUtils.isEmpty(tmp)) {
                // History is one string of bracketed entries. The first save writes "[w][", and
                // each new word closes the open bracket and opens another, so saving "a" and then
                // "b" gives "[a][b][". A word already present as "[w]" is not added again.
                if (!tmp.contains("[" + str + "]")) {
                    sb.append(tmp).append(str).append("][");
                    ACache.get(this).put(key, sb.toString());
                }
            } else {
                sb.append("[").append(str).append("][");
                ACache.get(this).put(key, sb.toString());
            }
            // The tag view is redrawn through the app handler once the cache has been written.
            SunApp.getHandler().post(() -> flowLayout.flushUi());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void serachCallBack(Object object) {
        // The text in the search box, not the picked row, is what gets saved as history.
        saveHistory(serachFrament.getInputValue());
        if (object instanceof User) {
            ActJumpUtils.nextAct(this, USerInfoAct.class, (User) object);
            BaseStack.newIntance().removeActivity(SearchAct.class);
            trackerSearch(new Gson().toJson(object));
            User user = (User) object;
            // Only a picked contact updates its search order number; groups and records do not.
            SearchUserUtils.updateSearchOrderNum(user);
        } else if (object instanceof Group) {
            ActJumpUtils.nextAct(this, USerChatAct.class, ChatMsg.getBeanToMsgChat((Group) object));
            BaseStack.newIntance().removeActivity(SearchAct.class);
            trackerSearch(new Gson().toJson(object));
        } else if (object instanceof RecordMsgBean) {
            RecordMsgBean recordMsgBean = (RecordMsgBean) object;
            handleRecordMsgBead(recordMsgBean);
        }
    }

    /**
     * 处理聊天记录选择事件
     *
     * @param recordMsgBean RecordMsgBean
     */
    private void handleRecordMsgBead(RecordMsgBean recordMsgBean) {
        // A record entry that matches more than one message opens RecordListAct with the words and
        // the entry. A single match opens the chat directly with that message's id.
        if (recordMsgBean.getCount() > 1) {
            Intent intent = new Intent(this, RecordListAct.class);
            intent.putExtra("searchWords", searchWords);
            intent.putExtra("recordMsg", recordMsgBean);
            ActJumpUtils.openAct(this, intent);
        } else {
            ChatMsg chatMsg = new ChatMsg();
            switch (recordMsgBean.getSourceType()) {
                case 0:
                    //单聊
                    long sendId = recordMsgBean.getSendId();
                    long userId = MeUtils.getId();
                    // In a one-to-one chat the peer is whichever of sender and receiver is not the
                    // current user, so a message the user sent opens the chat with its receiver.
                    if (userId == sendId) {
                        sendId = recordMsgBean.getReceiId();
                    } else {
                        sendId = recordMsgBean.getSendId();
                    }
                    chatMsg.setSendId(String.valueOf(sendId));
                    break;
                case 1:
                    //群聊
                    chatMsg.setSendId(String.valueOf(recordMsgBean.getTeamId()));
                    break;
            }
            chatMsg.setMsgId(recordMsgBean.getMsgId());
            chatMsg.setName(recordMsgBean.getName());
            chatMsg.setSourceType(recordMsgBean.getSourceType());
            USerChatAct.startUserChat(chatMsg);
        }
    }

    private void trackerSearch(String json) {
        TrackBaseEntity trackBaseEntity = new TrackBaseEntity();
        trackBaseEntity.setAction("700101");
        // A null json only skips the custom value, and the event is still sent.
        if (json != null) {
            try {
                trackBaseEntity.setCusValue(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        TrackerUtils.sendEvent(trackBaseEntity);
    }

    @Override
    public void choosePosition(int position) {
        // Tabs are indexed from 0 and start at LINKMEN, so position 2 (LINKMEN) selects
        // tab 0.
        tablayout.setScrollPosition(position-LINKMEN, 0 , true);
        // IDEL is set directly, and then message 1 is sent to baseHandle.
        IDEL = position;
        baseHandle.sendEmptyMessage(1);
    }

    public void setEditext(String str) {
        serachFrament.setEditText(str);
    }

    public void loadChatMsg() {
    }
}
