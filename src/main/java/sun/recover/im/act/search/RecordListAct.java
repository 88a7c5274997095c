/*
 * Shows the matched messages of one chat found by a search. initData reads the search words and a
 * RecordMsgBean from the starting Intent and picks the header avatar by source type. It then turns
 * each ChatRecord into a RecordMsgBean with a resolved sender name and icon. setAdapter binds that
 * list to the RecyclerView, and a tap opens the chat through USerChatAct. initView must run before
 * initData, because initData ends in setAdapter, which uses the RecyclerView found in initView.
 */
package sun.recover.im.act.search;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chs.filepicker.filepicker.adapter.BaseRecycleAdapter;
import com.chs.filepicker.filepicker.adapter.BaseViewHolder;
import com.transsion.imwav.R;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.act.BaseActivity;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.manager.AppComConfig;
import sun.recover.utils.GlobalUtils;
import sun.recover.utils.groupavatar.GroupAvatarLoader;
import sun.subaux.glide.MyGlide;
import sun.subaux.im.SystemUtil;
import sun.subaux.im.usermanager.MeUtils;

/**
 * @ 描  述 ：  查找聊天记录，点击进去后的查看界面
 */
public class RecordListAct extends BaseActivity {

    /**
     * Created once by setAdapter; later calls only notify it that recordMsgList has changed.
     */
    public BaseRecycleAdapter commonAdapter = null;
    /**
     * The list the adapter is bound to; initData fills it with one entry per ChatRecord.
     */
    private List<RecordMsgBean> recordMsgList = new ArrayList<RecordMsgBean>();
    /**
     * The chat entry passed in through the Intent; its source type and ids decide the header
     * avatar and which chat a tap opens.
     */
    private RecordMsgBean transitRecordMsg;
    private ImageView imgview;
    private TextView recordTitle;
    private RecyclerView recyclerView;
    private User myself;
    /**
     * The other party of a one-to-one chat; it is looked up on the first message not sent by the
     * current user and reused for every later one.
     */
    private User chatUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_record_list);
        hideRightActive();
        initView();
        initData();
    }

    public void initView() {
        imgview = findViewById(R.id.imgview);
        recordTitle = findViewById(R.id.recordTitle);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void initData() {
        if (getIntent() == null) {
            return;
        }
        String searchWords = getIntent().getStringExtra("searchWords");
        transitRecordMsg = getIntent().getParcelableExtra("recordMsg");
        // The header reads as name, then "->", then the search words, for example "Team->hello".
        setHeadTitle(transitRecordMsg.getName() + "->" + searchWords);
        // Type 0 looks up a User and type 1 a Group. When the lookup finds nothing, or for any
        // other type, the icon carried in the bean is used.
        if (transitRecordMsg.getSourceType() == 0) {
            User user = UserDBHelper.me().getUSer(transitRecordMsg.getSendId() + "");
            if (user != null) {
                MyGlide.displayAvatarImage(this,imgview,user.getAvatar());
            } else {
                MyGlide.displayAvatarImage(this,imgview,transitRecordMsg.getIcon());
            }
        } else if (transitRecordMsg.getSourceType() == 1) {
            Group group = GroupDBHelper.me().getDbBeanGroup(transitRecordMsg.getTeamId() + "");
            if (group != null) {
                GroupAvatarLoader.getInstance().displayGroupAvatar(group, imgview);
            } else {
                MyGlide.displayAvatarImage(this,imgview,transitRecordMsg.getIcon());
            }
        } else {
            MyGlide.displayAvatarImage(this,imgview,transitRecordMsg.getIcon());
        }
        recordTitle.setText(transitRecordMsg.getName() + getString(R.string.string_chat_record));
        List<ChatRecord> recordList = transitRecordMsg.getRecordList();
        // Loaded once before the loop; it supplies the name and avatar for every message the
        // current user sent.
        myself = UserDBHelper.me().getUSer(MeUtils.getId() + "");
        for (ChatRecord chatRecord : recordList) {
            RecordMsgBean recordMsgBean = new RecordMsgBean();
            // Source types other than 0 and 1 match no case, so those beans get no name or icon,
            // only the copied fields below.
            switch (chatRecord.getSourceType()) {
                case 0:
                    if (MeUtils.getId() == chatRecord.getSendId()) {
                        recordMsgBean.setName(GlobalUtils.buildName(myself));
                        recordMsgBean.setIcon(myself.getAvatar());
                    } else {
                        if (chatUser == null) {
                            // Inside this branch the sender is not the current user, so the
                            // ternary picks getSendId().
                            chatUser = UserDBHelper.me().getUSer((MeUtils.getId() == chatRecord.getSendId() ? chatRecord.getReceiId() : chatRecord.getSendId()) + "");
                        }
                        recordMsgBean.setName(GlobalUtils.buildName(chatUser));
                        if (chatUser != null) {
                            recordMsgBean.setIcon(chatUser.getAvatar());
                        }
                    }
                    break;
                case 1:
                    // In a group each record's sender is looked up on its own, with no caching
                    // across records.
                    User user = UserDBHelper.me().getUSer(chatRecord.getSendId() + "");
                    recordMsgBean.setName(GlobalUtils.buildName(user));
                    if (user != null) {
                        recordMsgBean.setIcon(user.getAvatar());
                    }
                    break;
            }
            recordMsgBean.setMsgId(chatRecord.getMsgId());
            // Each row stands for exactly one message, so the count is fixed at 1.
            recordMsgBean.setCount(1);
            recordMsgBean.setFlag(chatRecord.getFlag());
            recordMsgBean.setMsg(chatRecord.getMsg());
            recordMsgBean.setSendId(chatRecord.getSendId());
            recordMsgBean.setReceiId(chatRecord.getReceiId());
            recordMsgBean.setTeamId(chatRecord.getTeamId());
            recordMsgBean.setSourceType(chatRecord.getSourceType());
            recordMsgBean.setTime(chatRecord.getTime());
            recordMsgList.add(recordMsgBean);
        }
        setAdapter();
    }

    /**
     * The first call builds the adapter and its click handler; each later call only refreshes the
     * existing adapter from recordMsgList.
     */
    public void setAdapter() {
        if (commonAdapter == null) {
            commonAdapter = new BaseRecycleAdapter<RecordMsgBean>(R.layout.adp_record_friend, recordMsgList) {
                @Override
                public void onCoverViewHolder(BaseViewHolder viewHolder, RecordMsgBean childMrg) {
                    // Each row shows the sender's icon, rounded to the corner radius from
                    // AppComConfig, followed by the name and the message text.
                    viewHolder.setImageByUrlRound(R.id.imgview, childMrg.getIcon(), AppComConfig.get().getCommonImgRound());
                    viewHolder.setText(R.id.tvDepartment,childMrg.getName());
                    viewHolder.setText(R.id.tvMsg, childMrg.getMsg());
                }
            };
            recyclerView.setAdapter(commonAdapter);
            commonAdapter.setOnItemClickListener(new BaseRecycleAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // The tap is handled only when SystemUtil.isFastClick() returns true.
                    if (SystemUtil.isFastClick()) {
                        RecordMsgBean recordMsgBean = recordMsgList.get(position);
                        ChatMsg chatMsg = new ChatMsg();
                        // In a one-to-one chat, the chat to open is whichever of sender and
                        // receiver is not the current user. For example, with me 7, sender 7 and
                        // receiver 9, it is 9. In a group it is the team id, and other types leave
                        // the id unset.
                        switch (transitRecordMsg.getSourceType()) {
                            case 0:
                                chatMsg.setSendId(MeUtils.getId() == recordMsgBean.getSendId() ? recordMsgBean.getReceiId() + "" : recordMsgBean.getSendId() + "");
                                break;
                            case 1:
                                chatMsg.setSendId(transitRecordMsg.getTeamId() + "");
                                break;
                        }
                        // The tapped row supplies only the message id; the name and source type
                        // come from the transit entry.
                        chatMsg.setMsgId(recordMsgBean.getMsgId());
                        chatMsg.setName(transitRecordMsg.getName());
                        chatMsg.setSourceType(transitRecordMsg.getSourceType());
                        USerChatAct.startUserChat(chatMsg);
                    }
                }

                @Override
                public void onLongClick(int position) {

                }
            });
        } else {
            commonAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
