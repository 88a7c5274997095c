/*
 * Lets the user tick members of one group chat and remove them. Members are loaded from the local
 * group database on a pool thread and sorted A–Z. The current user is marked with check status 2,
 * and each tick change recounts the checked entries so the confirm button can show the total.
 * Confirming in a bottom popup runs three steps in order. It first sends a group notify message
 * over the socket, and only on that response calls the HTTP delete. On success it rewrites the
 * stored member id list, returns the removed ids with result code 301 and finishes.
 */
package sun.recover.im.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.transsion.imwav.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sun.recover.im.SunApp;
import sun.recover.im.adapter.GroupMemberDeleteAdapter;
import sun.recover.im.chat.ChatMsgSend;
import sun.recover.im.chat.notifybean.UserIdListBean;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.manager.ThreadManager;
import sun.recover.module.BaseStack;
import sun.recover.utils.T;
import sun.recover.utils.UserSortUtil;
import sun.recover.widget.SearchFragmentLayout;
import sun.recover.widget.grouplist.GroupRecyclerView;
import sun.recover.widget.grouplist.LatterRecyclerView;
import sun.socketlib.entity.OriginReadData;
import sun.subaux.backstage.bean.BeanHttpObject;
import sun.subaux.backstage.group.HttpGroupUtils;
import sun.subaux.im.login.ServerTxMsg;
import sun.subaux.im.usermanager.MeUtils;
import sun.subaux.oknet.response.FreshTokenResponseHandler;

/**
 * 删除群用户
 */
public class DelRoomUser extends BaseActivity {
    /**
     * Result code sent back with a "result" extra that holds the removed ids, comma-separated and
     * without brackets; startActivity opens this screen with request code 0.
     */
    public final static int RES_DEL_ROOM_MEMBER = 301;
    /**
     * Backs the adapter; check status 1 marks a member picked for removal, and addData sets status
     * 2 on the current user.
     */
    List<User> uSers = new ArrayList<>();

    TextView delBtn;

    List<User> allUser = new ArrayList<>();

    GroupMemberDeleteAdapter adapter;

    String roomid;

    GroupRecyclerView grouprecyclerview;
    LatterRecyclerView latterRecyclerView;

    UserSortUtil userSortUtil = new UserSortUtil();

    /**
     * Last count of checked members computed by the adapter callback; showPop reads it when the
     * button is clicked.
     */
    int size = 0;

    SearchFragmentLayout serachFrament;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.del_roomuser);
        serachFrament = findViewById(R.id.serachFrament);

        setHeadTitle(getResourceString(R.string.string_delete_group_person));
        delBtn = topView.getRightSure();
        // size is read at click time, so the popup shows the count from the latest tick change.
        delBtn.setOnClickListener(v -> showPop(v, size));
        uSers.clear();
        initView();
        initAdapter();
        adapter.setnCallBack(new GroupMemberDeleteAdapter.NCallBack() {
            @Override
            public void NcallBack(User user) {
                // Walks the whole list on every change rather than adjusting a running total. For
                // example, three ticked members give count 3, which is posted as message 2 so the
                // button text changes on the UI thread.
                int count = 0;
                for (int i = 0; i < uSers.size(); i++) {
                    if (uSers.get(i).getCheckStatus() == 1) {
                        count++;
                    }
                }
                size = count;
                Message message = new Message();
                message.what = 2;
                message.arg1 = count;
                baseHandle.sendMessage(message);
            }
        });

        roomid = getIntent().getStringExtra("parcelable");
        // addData fills uSers off the UI thread and then posts message 0, so the adapter sees the
        // new rows only after notifyDataSetChanged runs.
        ThreadManager.getInstance().createSinglePool()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        addData();
                    }
                });
    }


    private void initView() {
        latterRecyclerView = findViewById(R.id.latter_recycler_view);
        grouprecyclerview = latterRecyclerView.getGrouprecyclerview();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        grouprecyclerview.setLayoutManager(linearLayoutManager);
    }

    private void initAdapter() {
        if (adapter == null) {
            // The adapter holds the same uSers list, so the later addAll in addData shows up
            // without setting a new list.
            adapter = new GroupMemberDeleteAdapter(this, uSers);
        }
        grouprecyclerview.setAdapter(adapter);

    }

    /**
     * The context is cast to Activity, so this must be called from an Activity; the result arrives
     * in that Activity's onActivityResult.
     */
    public static void startActivity(Context context, String roomId) {
        Intent intent = new Intent(context, DelRoomUser.class);
        intent.putExtra("parcelable", roomId);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    /**
     * Builds a bracketed list of checked ids and skips the current user. Ticked ids 12 and 34 give
     * "[12,34]", and nothing ticked gives "[]". Each id goes through Long.valueOf, so a
     * non-numeric id throws NumberFormatException.
     */
    public String getUSerIdString() {
        StringBuffer at = new StringBuffer();
        at.append("[");
        boolean isFirst = true;
        String id = "" + MeUtils.getId();
        for (int i = 0; i < uSers.size(); i++) {
            if (uSers.get(i).getUserId().equals(id)) {
                continue;
            }
            if (uSers.get(i).getCheckStatus() == 1) {
                if (isFirst) {
                    at.append(Long.valueOf(uSers.get(i).getUserId()));
                    isFirst = false;
                    continue;
                }
                at.append(",");
                at.append(Long.valueOf(uSers.get(i).getUserId()));
            }
        }
        at.append("]");
        return at.toString();

    }



    public void addData() {
        allUser = getListUser(roomid);
        // A null member list returns before message 0, so the screen stays empty.
        if (allUser == null) {
            return;
        }
        long userId = MeUtils.getId();
        for (User user : allUser) {
            if (user.getId() == null) {
                continue;
            }
            // Only the current user gets status 2 here; every other status is left as loaded.
            if (user.getUserId().equals("" + userId)) {
                user.setCheckStatus(2);
            }
        }
        List<User> sortUser = userSortUtil.userListByATZ(allUser, false);
        this.uSers.addAll(sortUser);
        // The search callback is registered only once loading has finished.
        serachFrament.setSearchCallback(new SearchFragmentLayout.SearchCallback() {
            @Override
            public void searchCallBack(String txt) {
                searchUser(txt);
            }


        });
        baseHandle.sendEmptyMessage(0);
    }

    private void searchUser(String search) {
        if (TextUtils.isEmpty(search)) {
            return;
        }
        //暂时不支持搜索
        if (allUser != null && allUser.size() > 0) {
            for (User user : allUser) {
                user.getSearchCore().indexOf(search);
            }
        }

    }

    /**
     * The group's userIds is a comma-separated string (as split in showPop), passed as is to load
     * the matching users.
     */
    public List<User> getListUser(String roomId) {
        Group group = GroupDBHelper.me().getDbBeanGroup(roomId);
        String userIds = group.getUserIds();
        List<User> users = GroupDBHelper.me().getDbBeanUserList(userIds);
        return users;
    }

    @Override
    public void baseHandleMessage(Message msg) {
        // Message 0 follows loading and refreshes both the rows and the letter index built by
        // userSortUtil; message 2 follows a tick change.
        if (msg.what == 0) {
            adapter.notifyDataSetChanged();
            latterRecyclerView.setLatterItems(userSortUtil.getSortNameList());

        } else if (msg.what == 2) {
            int num = msg.arg1;
            if (num > 0) {
                // With num 3 the button reads the confirm text followed by "(3)"; at 0 the suffix
                // is dropped.
                delBtn.setText(String.format(getString(R.string.string_sure) + "(%d)", num));
            } else {
                delBtn.setText(getString(R.string.string_sure));
            }
        }
    }

    public void showPop(View view, int count) {
        View popView = getLayoutInflater().inflate(R.layout.bottom_deluser, null);
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tvDelete = popView.findViewById(R.id.menuVideo);
        tvDelete.setText(getString(R.string.string_delete_group_member, count));

        View cancelView = popView.findViewById(R.id.cancel);
        cancelView.setOnClickListener(v -> popupWindow.dismiss());

        popView.findViewById(R.id.tvAudio).setOnClickListener(v -> {
            popupWindow.dismiss();
            String uSerIdString = getUSerIdString();
            // "[]" is two characters long, so a string shorter than 3 means no member other than
            // yourself is ticked, and nothing is sent.
            if (uSerIdString.length()<3){
                return;
            }
            // Brackets are stripped, so "[12,34]" becomes "12,34" for the notify payload; the HTTP
            // call below still gets the bracketed form.
            String userIds = getUSerIdString().replace("[", "").replace("]", "");

            // The members are notified before the server delete. The delete is sent only from
            // onResponse, so a failed notify leaves membership untouched.
            sun.subaux.im.login.ServerTxMsg.sendGroupNotifyMsg(
                    ChatMsgSend.notifyDbMsg(JSON.toJSONString(new UserIdListBean(userIds)), Long.valueOf(roomid), 2),
                    new ServerTxMsg.OnResultListener() {
                @Override
                public void onResponse(String tag, OriginReadData readData) {

                    HttpGroupUtils.delGroupUser(roomid, uSerIdString, new FreshTokenResponseHandler() {
                        @Override
                        public void respSuccess(BeanHttpObject object) {
                            T.show(getResourceString(R.string.string_delete_success));
                            if (roomid != null) {
                                Group group = GroupDBHelper.me().getDbBeanGroup(roomid);
                                // Removes the deleted ids from the stored list through a set.
                                // Stored "5,12,34" minus "12,34" gives "5". Rebuilding from a
                                // HashSet collapses duplicates, and the id order may change.
                                String replace = uSerIdString.replace("[", "").replace("]", "");
                                String[] split = replace.split(",");
                                String userIds = group.getUserIds();
                                StringBuilder builder = new StringBuilder();
                                if (userIds != null) {
                                    String[] split1 = userIds.split(",");
                                    Set<String> set = new HashSet<>(Arrays.asList(split1));
                                    for (String delUserId : split) {
                                        set.remove(delUserId);
                                    }
                                    boolean isfalse = true;
                                    for (String ids : set) {
                                        if (isfalse) {
                                            builder.append(ids);
                                            isfalse = false;
                                            continue;
                                        }
                                        builder.append(",");
                                        builder.append(ids);
                                    }
                                }
                                // If the stored userIds was null, the builder stays empty and an
                                // empty string is saved.
                                group.setUserIds(builder.toString());
                                GroupDBHelper.me().updataBeanGroup(group);
                                Intent intent = new Intent();
                                // The caller receives the unbracketed ids, matching the entries
                                // removed from the stored list.
                                intent.putExtra("result", replace);
                                setResult(RES_DEL_ROOM_MEMBER, intent);
                                finish();
                            }
                            // Runs even when roomid is null, in which case the screen is dropped
                            // from the stack without setting a result.
                            BaseStack.newIntance().removeActivity(DelRoomUser.class);
                        }

                        @Override
                        public void responProgress(long total, long current) {
                        }

                        @Override
                        public void respFreshTokenSuccess() {
                            // After a token refresh the delete is retried with the same handler,
                            // and the id string is rebuilt from the current ticks.
                            HttpGroupUtils.delGroupUser(roomid, getUSerIdString(), this);
                        }

                        @Override
                        public void respFail(int failCode, String msg) {
                            T.show(getResourceString(R.string.string_delete_failur));
                        }
                    });
                }

                @Override
                public void onError(String tag, Exception e) {
                    // The members were not told, so no delete is sent; the screen stays for a retry.
                    T.show(getResourceString(R.string.string_delete_failur));
                }
            });

        });

        popupWindow.setOutsideTouchable(true);
        // Being focusable lets a back press or an outside touch dismiss the popup, and the dismiss
        // listener then restores the window.
        popupWindow.setFocusable(true);
        WindowManager.LayoutParams lp = DelRoomUser.this.getWindow().getAttributes();
        // Dims the whole activity window while the popup is open; onDismiss sets alpha back to 1.
        lp.alpha = 0.4f;
        DelRoomUser.this.getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = DelRoomUser.this.getWindow().getAttributes();
                lp.alpha = 1f;
                DelRoomUser.this.getWindow().setAttributes(lp);
            }
        });
        popupWindow.setAnimationStyle(R.style.bottom_pop_animation);
        // Anchored to the bottom of the window and raised by the ten20 dimension.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, (int) SunApp.sunApp.getDimenWidth(R.dimen.ten20));

    }

    DelGroupMemberHandler handler;

    public void setDelGroupHandler(DelGroupMemberHandler handler) {
        this.handler = handler;
    }

    interface DelGroupMemberHandler {
        public void callback(String str);
    }
}
