package sun.recover.im.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.transsion.imwav.R;

import java.util.List;

import sun.recover.im.act.BaseActivity;
import sun.recover.im.act.DelRoomUser;
import sun.recover.im.act.FindHistoryAct;
import sun.recover.im.act.ModifyName;
import sun.recover.im.act.creatergroup.GroupOptUtils;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.module.commonselector.CommonSelectorActivity;
import sun.recover.module.commonselector.RequestCodeHolder;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.DialogPop;
import sun.recover.utils.StringUtil;
import sun.subaux.backstage.group.HttpGroupUtils;

/**
 * 群聊设置
 * Settings of a group chat (the group id comes as a String under this class's simple name): the
 * group's name (renamed in ModifyName), its members, the search of its history, clearing the
 * history, adding members (chosen in the selector), removing members (DelRoomUser) and quitting
 * the group. After clearing, the chat gets RESULT_OK with "deleteMsg" true and reloads.
 */
public class GroupSet extends BaseActivity {
    String roomId;
    TextView tvName, tvMembers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_set);
        setHeadTitle(getResourceString(R.string.group_set_title));
        hideRightActive();
        roomId = getIntent().getStringExtra(GroupSet.class.getSimpleName());
        tvName = findViewById(R.id.groupSetName);
        tvMembers = findViewById(R.id.groupSetMembers);
        tvName.setOnClickListener(v -> ActJumpUtils.nextAct(this, ModifyName.class, Long.parseLong(roomId)));
        tvMembers.setOnClickListener(v -> ActJumpUtils.nextAct(this, GroupMembers.class, Long.parseLong(roomId)));
        findViewById(R.id.chatSetFindHistory).setOnClickListener(v ->
                ActJumpUtils.nextAct(this, FindHistoryAct.class, Long.parseLong(roomId)));
        findViewById(R.id.chatSetClearHistory).setOnClickListener(v ->
                DialogPop.showPop(v, roomId, () -> setResult(RESULT_OK, new Intent().putExtra("deleteMsg", true))));
        findViewById(R.id.groupSetAddMembers).setOnClickListener(v ->
                GroupOptUtils.groupReqAddMembers(this, roomId, null, RequestCodeHolder.GROUP_REQUEST_CODE));
        findViewById(R.id.groupSetDelMembers).setOnClickListener(v -> DelRoomUser.startActivity(this, roomId));
        findViewById(R.id.groupSetQuit).setOnClickListener(v -> HttpGroupUtils.outGroup(roomId));
    }

    /** The users chosen in the selector are invited; the chat opens again once the server has them. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodeHolder.GROUP_REQUEST_CODE && resultCode == CommonSelectorActivity.COMMON_RES_CODE) {
            List<User> users = data.getParcelableArrayListExtra("result");
            if (!users.isEmpty()) {
                HttpGroupUtils.inviteUser(roomId, "[" + StringUtil.users2Str(users) + "]");
            }
        }
    }

    /**
     * The name and member count are read again on each return, e.g. after renaming the group.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Group group = GroupDBHelper.me().getDbBeanGroup(roomId);
        if (group == null) {
            return;
        }
        tvName.setText(getResourceString(R.string.group_set_name) + ": " + group.getName());
        int count = TextUtils.isEmpty(group.getUserIds()) ? 0 : group.getUserIds().split(",").length;
        tvMembers.setText(getResourceString(R.string.group_set_members) + " (" + count + ")");
    }
}
