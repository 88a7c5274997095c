/*
 * Lets the user pick members from every stored group, shown as an expandable list of groups whose
 * children are their members. initData turns each group with a non-empty id list into an entry,
 * then a worker thread queries each group's users and posts the adapter setup back to the UI
 * thread. Tapping a member toggles its check state, recomputes whether the whole group is ticked
 * with countChecked and calls onNotifyData to recount ticked members across all groups and update
 * the label and confirm button. countChecked is static and package-visible, and
 * MemberExpSelectActivity calls it for the same all-ticked test.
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

public class UserSelectActivity extends BaseActivity implements MyExpAdapter.OnAdapterClick {

    private ExpandableListView exListView;
    /**
     * Entries are built only for groups with a non-empty id string; their order gives the group
     * positions used by the click listener.
     */
    private List<BeanGroupXpd> parentList = new ArrayList<>();
    private List<Group> groupList = new ArrayList<>();

    private Context context = UserSelectActivity.this;

    private TextView tvChoose;
    private Button tvCreater;
    /**
     * Each key joins the select-sure text with a child position; the set is null until initData
     * gets past its null check and becomes a fresh empty set on every group expansion.
     */
    private HashSet<String> hashSet;

    /**
     * Set from the TYPE extra of the launching intent.
     */
    String meetingType;

    /**
     * Cleared and refilled on each onNotifyData call with ticked User objects from every group.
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

        // Views are bound before initData and setListener because both depend on exListView.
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
                // Returning false keeps the list's default expand or collapse on a header tap.
                return false;
            }
        });

        exListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // The lookup depends on the worker thread in initData having set this group's user
                // list.
                User user = parentList.get(groupPosition).getUserList().get(childPosition);
                // Status 0 becomes 1 and anything else becomes 0; the set key carries only the
                // child position, so the first member of any group maps to the same key.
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
                // The group counts as fully ticked only when every one of its members is ticked.
                if (countChecked(parentList.get(groupPosition).getUserList()) == parentList.get(groupPosition).getUserList().size()) {
                    parentList.get(groupPosition).setCheckStatus(1);
                } else {
                    parentList.get(groupPosition).setCheckStatus(0);
                }
                // The recount runs before notifyDataSetChanged so the label, button and redrawn
                // rows all reflect this tap.
                onNotifyData();

                adapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    /** How many of users are ticked. */
    static int countChecked(List<User> users) {
        // Counts only status exactly 1 and needs a non-null list; an empty list gives 0, equal to
        // its size, so a group with no members compares as fully ticked in onChildClick.
        int count = 0;
        for (User u : users) {
            if (u.getCheckStatus() == 1) {
                count++;
            }
        }
        return count;
    }

    // 初始化
    private void initData() {
        groupList = GroupDBHelper.me().loadAll(Group.class);
        // A null store result ends setup early, leaving hashSet null, the intent unread and no
        // adapter attached.
        if (groupList == null) return;

        hashSet = new HashSet<>();

        meetingType = getIntent().getStringExtra("TYPE");

        for (Group group : groupList) {
            if (TextUtils.isEmpty(group.getUserIds())) {
                continue;
            } else {
                BeanGroupXpd xpd = new BeanGroupXpd();
                xpd.setGroupInfo(group);
                // For "7,,9," split gives 7, an empty string and 9; only the non-empty ids 7 and 9
                // are kept.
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

        // Queries run off the UI thread, and the adapter is attached only after every group has
        // been queried.
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (BeanGroupXpd beanGroupXpd : parentList) {
                    List<User> list = new ArrayList<>();
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < beanGroupXpd.getUserIds().size(); i++) {
                        // Ids are single-quoted with inner quotes doubled, so 7 and a'b become
                        // '7','a''b' for the id query.
                        stringBuilder.append("'" + beanGroupXpd.getUserIds().get(i).replace("'", "''") + "'");
                        if (i < (beanGroupXpd.getUserIds().size() - 1)) {
                            stringBuilder.append(",");
                        }
                    }
                    list = UserDBHelper.me().queryListByIds(stringBuilder.toString());
                    // A null result leaves the group's user list unset, and onNotifyData skips
                    // such groups.
                    if (list != null) {
                        beanGroupXpd.setUserList(list);
                    }

                    // Fetches the signed-in user's record by the MeUtils id on each pass; the
                    // returned value is not stored.
                    UserDBHelper.me().getUSer("" + MeUtils.getId());
                }
                // View work goes back to the UI thread; group 0 is expanded only when at least one
                // group exists.
                runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new MyExpAdapter(UserSelectActivity.this, parentList, exListView, UserSelectActivity.this);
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
        // Clicks on the confirm button set up in initView are passed straight to BaseActivity.
        super.onClick(view);
    }

    @Override
    public void onNotifyData() {
        // Rebuilds the selection from each member whose status is exactly 1 in every loaded group.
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
        // The update is posted through the app handler; 2 ticked members give the selected text,
        // 2, the person text and >, plus a button reading the confirm text and 2 on green1792FF,
        // while 0 gives plain confirm text on CCCCCC.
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
