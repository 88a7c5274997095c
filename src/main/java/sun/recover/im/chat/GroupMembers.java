package sun.recover.im.chat;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.transsion.imwav.R;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.SunApp;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.act.USerInfoAct;
import sun.recover.im.adapter.GroupMemberAdapter;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.manager.ThreadManager;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.UserSortUtil;
import sun.recover.widget.GeneralTopView;
import sun.recover.widget.grouplist.GroupRecyclerView;
import sun.recover.widget.grouplist.LatterRecyclerView;
import sun.subaux.backstage.group.HttpGroupUtils;

/**
 * This screen lists the members of the group whose room id arrives in the intent under this
 * class's simple name.
 */
public class GroupMembers extends BaseActivity {

    LatterRecyclerView latterRecyclerView;
    GroupRecyclerView grouprecyclerview;
    private GroupMemberAdapter adapter;
    List<User> wholeList = new ArrayList<>();
    long roomId = 0;
    UserSortUtil userSortUtil=new UserSortUtil();


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_members);
        topView = (GeneralTopView) findViewById(R.id.topView);
        topView.getTopHead().setBackgroundColor(Color.parseColor("#ffffff"));
        topView.getRightSure().setVisibility(View.GONE);
        initView();
        initAdapter();
        // The room id is read after the adapter is set up. This still works because loading starts
        // only on the next line.
        roomId = getIntent().getLongExtra(GroupMembers.class.getSimpleName(), 0);
        // Loading runs on a background pool thread. The members are handed to the UI thread
        // through message 2 on baseHandle, which puts them in the list.
        ThreadManager.getInstance().createSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                loadUser();
            }
        });

        setHeadTitle(getString(R.string.string_group_members));

    }

    private void initView() {
        latterRecyclerView = (LatterRecyclerView) findViewById(R.id.latter_recycler_view);
        grouprecyclerview = latterRecyclerView.getGrouprecyclerview();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        grouprecyclerview.setLayoutManager(linearLayoutManager);
    }

    private void initAdapter() {
        if (adapter == null) {
            adapter = new GroupMemberAdapter(this, wholeList);
            adapter.setOnItemClickListener(new GroupMemberAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(User user) {
                    if (user != null) {
                        ActJumpUtils.nextAct(SunApp.sunApp,USerInfoAct.class,user);
                    }
                }
            });
        }
        grouprecyclerview.setAdapter(adapter);
    }

    /**
     * Message 2 is sent by loadUser with the members it read. They replace wholeList here, on the
     * UI thread, before the list and the letter index are refreshed.
     */
    @Override
    public void baseHandleMessage(Message message) {
        super.baseHandleMessage(message);
        switch (message.what) {
            case 2:
                wholeList.clear();
                wholeList.addAll((List<User>) message.obj);
                adapter.notifyDataSetChanged();
                latterRecyclerView.setLatterItems(userSortUtil.getSortNameList());
                break;
        }
    }

    /**
     * This runs on a worker thread, so it fills a list of its own and leaves wholeList, which the
     * adapter holds, to the UI thread. If the group is not in the database, the list stays empty.
     */
    public void loadUser() {
        List<User> wholeList = new ArrayList<>();
        Group group = GroupDBHelper.me().getDbBeanGroup(roomId + "");
        // These are the members from HttpGroupUtils. They are used only when the group exists but
        // has no stored user ids.
        List<User> memberUsers = HttpGroupUtils.getAddDelUSer(roomId + "");
        if (group != null) {
            String key = group.getUserIds();
            if(TextUtils.isEmpty(key)){
                wholeList.addAll(memberUsers);
            }else{
                List<User> groupUser = UserDBHelper.me().queryListByIds(key);
                // Only this branch is sorted, so the letter index reflects the database members
                // and not the HttpGroupUtils fallback.
                List<User> sortList = userSortUtil.userListByATZ(groupUser, false);
                wholeList.addAll(sortList);
            }
        }
        // 通知界面刷新成员列表
        baseHandle.obtainMessage(2, wholeList).sendToTarget();
    }

}
