/*
 * Lets the user pick a group member to mention in a chat. Members of the room named by the intent
 * extra are loaded off the UI thread, sorted, prefixed with an all-members row and stored in two
 * lists: alluser keeps the full set and uSers is the list the adapter displays, refilled by
 * search. Results reach the UI through baseHandle messages (0 full list with letter index, 2
 * search results without index, 1 shows the all-members button). Picking a member hands it to
 * BaseStack and closes this screen.
 */
package sun.recover.im.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.transsion.imwav.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import sun.recover.im.adapter.ChooseTipMemberAdapter;
import sun.recover.im.bean.BeanGroupUSer;
import sun.recover.im.dblib.entity.User;
import sun.recover.module.BaseStack;
import sun.recover.utils.UserSortUtil;
import sun.recover.widget.SearchFragmentLayout;
import sun.recover.widget.grouplist.GroupRecyclerView;
import sun.recover.widget.grouplist.LatterRecyclerView;
import sun.subaux.im.usermanager.MeUtils;

public class ChooseTipMen extends BaseActivity {
    LatterRecyclerView latterRecyclerView;
    private ChooseTipMemberAdapter adapter;

    List<User> uSers = new ArrayList<>();
    List<User> alluser = new ArrayList<>();
    UserSortUtil userSortUtil = new UserSortUtil();
    SearchFragmentLayout searchFragmentLayout;

    @Override
    protected void onDestroy() {
        if (uSers != null) {
            uSers.clear();
        }
        if (alluser != null) {
            alluser.clear();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choosetip_men);
        // The room id arrives under this class's simple name as extra key; loadUser needs it, so
        // it is read before the loading thread starts.
        roomId = getIntent().getStringExtra(ChooseTipMen.class.getSimpleName());
        setHeadTitle(getResourceString(R.string.string_select_remind));
        hideRightActive();
        initView();
        initAdapter();
        initSearFragment();
        // Loading runs on a new thread; the adapter is already bound to the empty uSers list and
        // is refreshed when message 0 arrives.
        new Thread(() -> loadUser()).start();

    }

    private GroupRecyclerView grouprecyclerview;
    String roomId;

    private void initView() {
        latterRecyclerView = findViewById(R.id.latter_recycler_view);
        grouprecyclerview = latterRecyclerView.getGrouprecyclerview();
        LinearLayoutManager llm = new LinearLayoutManager(this);
        grouprecyclerview.setLayoutManager(llm);
    }


    private void initAdapter() {
        if (adapter == null) {
            adapter = new ChooseTipMemberAdapter(this, uSers);
            adapter.setOnItemClickListener(user -> {
                // The chosen user is handed to BaseStack for the chat screen, then this activity
                // is removed through the stack.
                BaseStack.newIntance().addValueUSerChat(user);
                BaseStack.newIntance().removeActivity(ChooseTipMen.class);
            });
        }
        grouprecyclerview.setAdapter(adapter);
    }


    private void loadUser() {
        List<User> dbBeanGroupUser = BeanGroupUSer.getDbBeanGroupUser(roomId);
        if (dbBeanGroupUser != null) {
            ListIterator<User> userListIterator = dbBeanGroupUser.listIterator();
            while (userListIterator.hasNext()) {
                User next = userListIterator.next();
                // Drops the current user from the candidates; only the first match is removed,
                // then the loop stops.
                if (next.getUserId().equals(String.valueOf(MeUtils.getId()))) {
                    userListIterator.remove();
                    break;
                }
            }
            // Example: members me, Bo and Al leave Bo and Al; if the sort orders them Al, Bo, the
            // final list is all, Al, Bo.
            List<User> users = userSortUtil.userListByATZ(dbBeanGroupUser, true);
            // The all-members row first: the adapter shows the "tip_all" user as that row and the
            // chat sends a mention of it as one of all members.
            User all = new User();
            all.setUserId("tip_all");
            all.setRealName(getResourceString(R.string.choose_tip_men_all));
            users.add(0, all);
            uSers.addAll(users);
            alluser.addAll(users);
        }
        // Sent even when the room lookup returns null, so the adapter and letter bar still
        // refresh.
        baseHandle.sendEmptyMessage(0);
    }

    @Override
    public void baseHandleMessage(Message msg) {
        if (msg.what == 0) {
            adapter.notifyDataSetChanged();
            // The letter index comes from the last sort done by userSortUtil.
            latterRecyclerView.setLatterItems(userSortUtil.getSortNameList());
        } else if (msg.what == 1) {

            showAllUser();
        } else if (msg.what == 2) {
            adapter.notifyDataSetChanged();
            // Search results are not grouped, so the letter bar is cleared.
            latterRecyclerView.setLatterItems(new ArrayList<>());
        }

    }

    private void showAllUser() {
        findViewById(R.id.allUSer).setVisibility(View.VISIBLE);
        findViewById(R.id.allUSer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("muc_all", "muc_all");
                // Sets muc_all as the result of the current top activity, then removes this
                // screen.
                BaseStack.newIntance().currentActivity().setResult(RESULT_OK, intent);
                BaseStack.newIntance().removeActivity(ChooseTipMen.class);
            }
        });

    }

    public void initSearFragment() {
        searchFragmentLayout = findViewById(R.id.serachFrament);
        searchFragmentLayout.setTitle(getString(R.string.search_fchengyuan));
        searchFragmentLayout.setSearchCallback(new SearchFragmentLayout.SearchCallback() {
            @Override
            public void searchCallBack(String content) {
                // An empty query restores the full list from alluser.
                if (content.length() > 0) {
                    ChooseTipMen.this.searchWord(content);
                } else {
                    uSers.clear();
                    uSers.addAll(alluser);
                    baseHandle.sendEmptyMessage(0);
                }

            }
        });
        searchFragmentLayout.clearFocus();
    }

    public void searchWord(String s) {
        uSers.clear();
        for (int i = 0; i < alluser.size(); i++) {
            // Members without searchCore never match; matching is a case-insensitive substring
            // test, and an entry with id userHead is skipped.
            String searchCore = alluser.get(i).getSearchCore();
            if (searchCore != null) {
                if (searchCore.toLowerCase().contains(s.toLowerCase())) {
                    if (!alluser.get(i).getUserId().equalsIgnoreCase("userHead")) {
                        uSers.add(alluser.get(i));
                    }
                }

            }

        }
        baseHandle.sendEmptyMessage(2);
    }

}
