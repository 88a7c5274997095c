/*
 * Unpacks a forwarded chat-history bundle from the record the screen was launched with and lists
 * the messages it contains. onCreate sets up a vertical RecyclerView. initView then decodes the
 * bundle into recordList and calls setAdapter, which binds AdapterMultMsg to that same list.
 */
package sun.recover.im.chat.multmsg;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvino.proto.ImProto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.transsion.imwav.R;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.act.BaseActivity;
import sun.recover.im.chat.ChatMsgSend;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.socketlib.utils.LogUtil;
import sun.subaux.im.login.MsgChangeHandler;

public class MultMsgActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private AdapterMultMsg msgAdapter;
    List<ChatRecord> recordList = new ArrayList<>();
    /**
     * Unique per instance, combining the class name with the creation time; getTag returns it.
     */
    private String activityTag = this.getClass().getSimpleName() + "_" + System.currentTimeMillis();

    @Override
    public String getTag() {
        return activityTag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multmsg);
        recyclerView = findViewById(R.id.recycler_view);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Must run after the recycler view is found and given its layout manager, because
        // setAdapter inside it attaches the adapter to recyclerView.
        initView();
    }

    ChatRecord chatRecord;

    public void initView() {
        // The launching record arrives as a Parcelable extra keyed by this class's simple name;
        // without it the title is cleared and the list stays empty.
        chatRecord = getIntent().getParcelableExtra(MultMsgActivity.class.getSimpleName());

        if (chatRecord != null && !TextUtils.isEmpty(chatRecord.getOtherMsg())) {
            setHeadTitle(chatRecord.getExtendMsg());
            String otherMsg = chatRecord.getOtherMsg();
            // otherMsg holds comma-separated Base64 entries, each a serialized MsgSubject; empty
            // entries, such as the middle one in "a,,b", are skipped.
            String[] split = otherMsg.split(",");
            for (String msg : split) {
                if (TextUtils.isEmpty(msg)) {
                    continue;
                }
                try {
                    // Each subject is rewrapped as a PERSONAGE_MSG with a fresh message id and
                    // receiver id 0, then converted to a ChatRecord that keeps the subject's
                    // sender, type, text and timestamp.
                    ImProto.MsgSubject subject = ImProto.MsgSubject.parseFrom(Base64.decode(msg, Base64.DEFAULT));
                    ImProto.PERSONAGE_MSG pmsg1 = ImProto.PERSONAGE_MSG.newBuilder().setMsg(subject.getMsg())
                            .setMsgId(ChatMsgSend.getMsgid())
                            .setMsgType(subject.getType())
                            .setSenderId(subject.getUserId())
                            .setTimestamp(subject.getTimestamp())
                            .setRecverId(0l)
                            .build();
                    ChatRecord chatRecord = MsgChangeHandler.msgToCRecord(pmsg1, 1000);
                    recordList.add(chatRecord);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
            LogUtil.e("size:" + recordList.size());
        } else {
            setHeadTitle("");
        }
        topView.hindRightLayout();
        setAdapter();
        long startTime = 0;
        long endTime = 0;
        if (recordList != null && !recordList.isEmpty()) {
            startTime = recordList.get(0).getTime();
            endTime = recordList.get(recordList.size() - 1).getTime();
        }
    }

    /**
     * Hands recordList itself, not a copy, to the adapter and registers a listener that does
     * nothing.
     */
    public void setAdapter() {
        msgAdapter = new AdapterMultMsg(chatRecord, recordList);

        msgAdapter.setCheckedChangeListener(new AdapterMultMsg.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChatRecord chatRecord, boolean editStatus) {
            }
        });
        recyclerView.setAdapter(msgAdapter);
    }

}
