/*
 * Shows every stored group as an expandable list whose children are that group's members, and lets
 * the user tick members across groups. onCreate binds views first, then initData builds one entry
 * per group with a non-empty id list and loads each group's members on a worker thread before
 * attaching MyExpAdapter on the UI thread. A child click flips that member's check state,
 * recomputes the group's all-ticked flag and calls onNotifyData, which recounts ticked members in
 * every group and refreshes the count label and confirm button. The adapter reports its own
 * changes through the same onNotifyData callback.
 */
package sun.recover.module.memberselect;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.transsion.imwav.R;
import com.transsion.tslog.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import sun.recover.im.SunApp;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.bean.BeanGroupXpd;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.log.Nlog;
import sun.subaux.im.usermanager.MeUtils;

public class MemberExpSelectActivity extends BaseActivity implements MyExpAdapter.OnAdapterClick {

    private ExpandableListView exListView;
    /**
     * One entry per stored group that has at least one non-empty member id; its order gives the
     * group positions the click listeners index into.
     */
    private List<BeanGroupXpd> parentList = new ArrayList<>();
    private List<Group> groupList = new ArrayList<>();

    private Context context = MemberExpSelectActivity.this;

    private TextView tvChoose;
    private Button tvCreater;
    /**
     * Keys are the select-sure text joined with a child position; the set stays null until
     * initData passes its null check and is replaced with an empty one whenever a group expands.
     */
    private HashSet<String> hashSet;

    /**
     * Filled from the launching intent's TYPE extra in initData.
     */
    String meetingType;

    /**
     * Rebuilt from scratch on each onNotifyData call, holding ticked User objects from all groups
     * in group order.
     */
    private List<User> selectUsers = new ArrayList<>();

    private final int RESULT_CODE = 200;

    private MyExpAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exp_select);
        setHeadTitle(getString(R.string.string_select_member));
        hideRightActive();

        // initView must run before initData and setListener, since both read exListView and the
        // adapter is later built around it.
        initView();
        initData();

        setListener();
    }

    private void setListener() {
        exListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                hashSet = new HashSet<>();
            }
        });

        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Returning false lets the list do its default expand or collapse when a header is
                // tapped.
                return false;
            }
        });

        exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // The member comes from the group's loaded user list, so a click relies on the
                // worker thread in initData having filled it.
                User user = parentList.get(groupPosition).getUserList().get(childPosition);
                // Status 0 becomes 1 and any other value becomes 0, so each tap toggles the
                // member; the set key holds only the child position, so position 2 gives the same
                // key in every group.
                if (user.getCheckStatus() == 0) {
                    user.setCheckStatus(1);
                    hashSet.add(getResourceString(R.string.string_select_sure) + childPosition);
                } else {
                    user.setCheckStatus(0);
                    if (hashSet.contains(getResourceString(R.string.string_select_sure) + childPosition)) {
                        hashSet.remove(getResourceString(R.string.string_select_sure) + childPosition);
                    }
                }
                System.out.println("选定的长度==1" + hashSet.size());
                // The group is marked fully selected only when every member of that group is
                // ticked, counted from the members' own check state.
                if (UserSelectActivity.countChecked(parentList.get(groupPosition).getUserList()) == parentList.get(groupPosition).getUserList().size()) {
                    parentList.get(groupPosition).setCheckStatus(1);
                } else {
                    parentList.get(groupPosition).setCheckStatus(0);
                }
                // Recounting first keeps the label and button in step with this tick;
                // notifyDataSetChanged then redraws the rows and the group's tick.
                onNotifyData();

                adapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    // 初始化
    private void initData() {
        groupList = GroupDBHelper.me().loadAll(Group.class);
        // On a null result the method returns before creating hashSet or reading the intent, and
        // no adapter is ever attached.
        if (groupList == null) return;

        hashSet = new HashSet<>();

        meetingType = getIntent().getStringExtra("TYPE");

        for (Group group : groupList) {
            if (TextUtils.isEmpty(group.getUserIds())) {
                continue;
            } else {
                BeanGroupXpd xpd = new BeanGroupXpd();
                xpd.setGroupInfo(group);
                // Splitting "a,,b," yields a, an empty string and b; the empty piece is dropped so
                // only a and b are kept.
                String idc[] = group.getUserIds().split(",");
                List<String> userids = new ArrayList<>();
                for (String da : idc) {
                    if (!TextUtils.isEmpty(da)) {
                        userids.add(da);//处理有异常的userids格式，将异常的id去掉
                    }
                }
                xpd.setUserIds(userids);
                parentList.add(xpd);
            }
        }

        Nlog.showHttp("groupList:" + parentList);

        // Member lookups run off the UI thread; the adapter is created only after every group has
        // been queried, so nothing is listed until then.
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (BeanGroupXpd beanGroupXpd : parentList) {
                    List<User> list = new ArrayList<>();
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < beanGroupXpd.getUserIds().size(); i++) {
                        // Each id is quoted with any inner single quote doubled, so ids 12 and o'k
                        // become '12','o''k' for the id query.
                        stringBuilder.append("'" + beanGroupXpd.getUserIds().get(i).replace("'", "''") + "'");
                        if (i < (beanGroupXpd.getUserIds().size() - 1)) {
                            stringBuilder.append(",");
                        }
                    }
                    list = UserDBHelper.me().queryListByIds(stringBuilder.toString());
                    // A null result leaves that group's user list unset, which onNotifyData skips.
                    if (list != null) {
                        beanGroupXpd.setUserList(list);
                    }

                    // Looks up the signed-in user's record by the MeUtils id and logs it, once per
                    // group.
                    User user = UserDBHelper.me().getUSer("" + MeUtils.getId());
                    LogUtils.e("Member", "user:" + user);
                }
                // Building the adapter and expanding group 0 touch views, so they are posted back
                // to the UI thread; an empty parentList gets the adapter but no expansion.
                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new MyExpAdapter(MemberExpSelectActivity.this, parentList, exListView, MemberExpSelectActivity.this);
                        exListView.setAdapter(adapter);
                        if (parentList.size() > 0) {
                            exListView.expandGroup(0);
                        }
                    }
                });
            }
        }.start();
    }

    private void initView() {
        exListView = (ExpandableListView) findViewById(R.id.expand);
        tvChoose = (TextView) findViewById(R.id.tvChoose);

        tvCreater = (Button) findViewById(R.id.tvCreater);
        tvCreater.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The confirm button registered in initView reaches BaseActivity's onClick through here.
        super.onClick(view);
    }

    @Override
    public void onNotifyData() {
        // Collects members whose status is exactly 1 from every group, skipping groups whose
        // member list was never loaded.
        selectUsers.clear();
        for (BeanGroupXpd beanGroupXpd : parentList) {
            if (beanGroupXpd.getUserList() == null) {
                continue;
            }
            for (User user : beanGroupXpd.getUserList()) {
                if (user.getCheckStatus() == 1) {
                    selectUsers.add(user);
                }
            }
        }
        // The view update is posted through the app handler; with 3 ticked members the label reads
        // the selected text, 3, the person text and a trailing >, and the button shows the confirm
        // text plus 3 on the green1792FF color, while 0 leaves plain confirm text on CCCCCC.
        SunApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                tvChoose.setText(getString(R.string.string_selected) + selectUsers.size() + getString(R.string.string_person) + ">");
                if (selectUsers.size() > 0) {
                    tvCreater.setText(getString(R.string.string_sure) + selectUsers.size());
                    tvCreater.setBackgroundResource(R.color.green1792FF);
                } else {
                    tvCreater.setText(getString(R.string.string_sure));
                    tvCreater.setBackgroundResource(R.color.CCCCCC);
                }
            }
        });

    }

}
