/*
 * Drives the selector screens as a user would and checks what they hand back. open saves one
 * enabled department, moves the OTHER user into it, and starts a host activity from which the
 * GroupOptUtils helpers launch the selector. Each test waits for the selector with AppRun.await,
 * taps rows found by their text with row, and calls idle after taps that change the list. Results
 * are read from the Robolectric shadow of the finishing activity, or, for the call member picker,
 * from the app's shared preferences.
 */
package sun.recover.module.commonselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sun.recover.ImSession.ME;
import static sun.recover.ImSession.OTHER;
import static sun.recover.ImSession.PEER;
import static sun.recover.ImSession.TEAM;
import static sun.recover.ImSession.idle;
import static sun.recover.ImSession.row;
import static sun.recover.ImSession.waitFor;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sun.recover.ImSession;
import sun.recover.im.AppRun;
import sun.recover.im.SunApp;
import sun.recover.im.act.FindHistoryAct;
import sun.recover.im.act.creatergroup.GroupOptUtils;
import sun.recover.im.dblib.CompanyDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.Company;
import sun.recover.im.dblib.entity.User;
import sun.recover.manager.DevicesRealmManager;
import sun.recover.manager.IMRealmManager;
import sun.recover.module.deviceselector.DeviceSelectorActivity;
import sun.recover.module.deviceselector.data.MeetingDeviceInfo;
import sun.recover.module.groupselector.GroupMemberSelectorActivity;

/** The common selector and its siblings: choices made in them go back to the screen that asked. */
@RunWith(AppTestRunner.class)
public class SelectorTest {
    private ImSession s;
    private FindHistoryAct host;

    @Before
    public void open() throws Exception {
        s = new ImSession();
        ImSession.chats();
        Company dept = new Company();
        dept.setId("d-sales");
        // This department is the one the first test opens by its name, "Sales".
        dept.setParentId("0");
        dept.setName("Sales");
        dept.setEnable(1);
        CompanyDBHelper.me().saveDeptList(Collections.singletonList(dept));
        User other = UserDBHelper.me().getUSer("" + OTHER);
        // OTHER becomes the department's member, so opening Sales is expected to list "Other
        // Person".
        other.setDepartmentId("d-sales");
        UserDBHelper.me().saveUserList(Collections.singletonList(other));
        // FindHistoryAct serves here only as an activity to start the selectors from and to
        // receive their results.
        host = ImSession.start(FindHistoryAct.class, new Intent(SunApp.sunApp, FindHistoryAct.class));
    }

    @After
    public void close() {
        s.close();
    }

    @Test
    public void contactsAndDepartmentMembersCheckedAreReturnedOnSure() throws Exception {
        // Starts the selector for a new group with no users pre-checked, under request code 20001.
        GroupOptUtils.groupReqCreate(host, new ArrayList<>(), 20001);
        CommonSelectorActivity selector = AppRun.await(CommonSelectorActivity.class, 5000);
        ListView contacts = selector.findViewById(R.id.contactUserLV);
        // The contact list is expected to hold just the peer.
        waitFor(() -> contacts.getAdapter().getCount() == 1);
        row(contacts, "Peer Person").findViewById(com.vivo.push.R.id.checkbox).performClick();
        // Switches the shared commonLV to departments; the contact checked above must survive the
        // switch, as the count below shows.
        selector.findViewById(R.id.deptLY).performClick();
        idle();
        ListView common = selector.findViewById(R.id.commonLV);
        row(common, "Sales").findViewById(R.id.mainonclick).performClick();   // into the department
        idle();
        row(common, "Other Person").findViewById(com.vivo.push.R.id.checkbox).performClick();
        idle();
        // The sure button counts across lists: the contact checked in one list plus the member
        // checked in another, 1 + 1, gives "(2)".
        assertTrue(((TextView) selector.findViewById(R.id.commonSelectorSure)).getText().toString().endsWith("(2)"));

        selector.findViewById(R.id.commonSelectorSure).performClick();
        ShadowActivity shadow = shadowOf(selector);
        assertEquals(CommonSelectorActivity.COMMON_RES_CODE, shadow.getResultCode());
        // The result is a list of User parcelables under "result", expected with the peer first
        // and the department member second.
        ArrayList<User> users = shadow.getResultIntent().getParcelableArrayListExtra("result");
        assertEquals(2, users.size());
        assertEquals("" + PEER, users.get(0).getUserId());
        assertEquals("" + OTHER, users.get(1).getUserId());
        // Sure both sets the result and finishes the selector.
        assertTrue(selector.isFinishing());
    }

    @Test
    public void selectAllInAGroupKeepsTheMembersCheckedBefore() throws Exception {
        // Request code 0x110 for adding members to the TEAM group, with nothing pre-checked.
        GroupOptUtils.groupReqAddMembers(host, "" + TEAM, new ArrayList<>(), 0x110);
        CommonSelectorActivity selector = AppRun.await(CommonSelectorActivity.class, 5000);
        selector.findViewById(R.id.groupLY).performClick();
        ListView common = selector.findViewById(R.id.commonLV);
        idle();
        row(common, "Team").findViewById(R.id.mainonclick).performClick();   // the group's members
        idle();
        // One member is checked by hand before select all.
        row(common, "Peer Person").findViewById(com.vivo.push.R.id.checkbox).performClick();
        selector.findViewById(R.id.rightSure).performClick();   // select all
        idle();
        // The group has three members (the next test counts three rows), so "(3)" shows select all
        // kept the hand-checked peer without counting it twice.
        assertTrue(((TextView) selector.findViewById(R.id.commonSelectorSure)).getText().toString().endsWith("(3)"));
        selector.findViewById(R.id.commonSelectorSure).performClick();
        ArrayList<User> users = shadowOf(selector).getResultIntent().getParcelableArrayListExtra("result");
        assertEquals(3, users.size());
    }

    @Test
    public void aSingleChoiceAmongAGroupsMembersReturnsThatMemberAtOnce() throws Exception {
        // A bare fragment is added with commitNow so editImgSendSelectUser, which takes a
        // fragment, has one attached to the host to start the selector from.
        Fragment caller = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(caller, "caller").commitNow();
        GroupOptUtils.editImgSendSelectUser(caller, 113);
        CommonSelectorActivity selector = AppRun.await(CommonSelectorActivity.class, 5000);
        selector.findViewById(R.id.groupLY).performClick();
        ListView common = selector.findViewById(R.id.commonLV);
        idle();
        row(common, "Team").findViewById(R.id.mainonclick).performClick();   // the group's members
        idle();
        // All three of the group's members are listed.
        assertEquals(3, common.getAdapter().getCount());
        // In this mode a tap on the row itself picks the member; no sure tap follows.
        row(common, "Other Person").findViewById(R.id.mainonclick).performClick();

        ShadowActivity shadow = shadowOf(selector);
        assertEquals(CommonSelectorActivity.COMMON_RES_CODE, shadow.getResultCode());
        // Here the result is a single CommonSelectorItemBean, not a list of users.
        CommonSelectorItemBean chosen = shadow.getResultIntent().getParcelableExtra("result");
        assertEquals("" + OTHER, chosen.id);
        assertTrue(selector.isFinishing());
    }

    @Test
    public void meetingRoomsPickedInTheDeviceSelectorAreCountedWithTheUsersTheCallerChecked() throws Exception {
        // The IM realm is initialised before the device realm is asked to save the two rooms.
        IMRealmManager.Companion.get().init("me");
        List<MeetingDeviceInfo> rooms = new ArrayList<>();
        for (String[] r : new String[][]{{"sn-1", "Blue room"}, {"sn-2", "Red room"}}) {
            MeetingDeviceInfo d = new MeetingDeviceInfo();
            d.setSn(r[0]);
            d.setConferenceName(r[1]);
            rooms.add(d);
        }
        DevicesRealmManager.Companion.get().saveDevices(rooms);
        // The peer goes in as an already-checked user, so the selector starts with one user
        // checked.
        CommonSelectorItemBean peer = new CommonSelectorItemBean("" + PEER, "Peer Person", null, CommonSelectorItemBean.TYPE_USER, 1);
        GroupOptUtils.meetingSelectUser(host, new ArrayList<>(Collections.singletonList(peer)), 0x11111);
        CommonSelectorActivity selector = AppRun.await(CommonSelectorActivity.class, 5000);
        selector.findViewById(R.id.deviceLY).performClick();
        // The tap records an intent for the device selector; the test captures it and starts that
        // activity itself on the next lines.
        Intent asked = shadowOf(selector).getNextStartedActivity();
        AppRun.leave(selector);   // the device selector covers it
        DeviceSelectorActivity devices = ImSession.start(DeviceSelectorActivity.class, asked);
        ListView list = devices.findViewById(R.id.deviceLV);
        assertEquals(2, list.getAdapter().getCount());
        row(list, "Red room").findViewById(R.id.mainonclick).performClick();
        devices.findViewById(R.id.rightSure).performClick();

        ShadowActivity shadow = shadowOf(devices);
        assertEquals(DeviceSelectorActivity.COMMON_RES_CODE, shadow.getResultCode());
        // Hands the device selector's result code and intent back to the common selector, as if it
        // returned from the captured request.
        AppRun.returnTo(selector, asked, shadow.getResultCode(), shadow.getResultIntent());
        // One checked user plus the one room picked gives "(2)"; the next two assertions show
        // rooms and users are kept in separate lists.
        assertTrue(((TextView) selector.findViewById(R.id.commonSelectorSure)).getText().toString().endsWith("(2)"));
        assertEquals("sn-2", selector.getCheckedDevices().get(0).id);
        assertEquals(1, selector.getCheckedUsers().size());
    }

    @Test
    public void theCallMemberPickerKeepsTheWholeGroupAsTheMeetingsUsers() throws Exception {
        CommonSelectorItemBean me = new CommonSelectorItemBean("" + ME, "Me Myself", null, CommonSelectorItemBean.TYPE_USER, 2);
        CommonSelectorParamBean param = new CommonSelectorParamBean();
        param.setRoomId("" + TEAM);
        param.setMode(1);
        // ME goes in as already checked, with mode 1 and the TEAM room as the picker's parameters.
        GroupMemberSelectorActivity.startWithCheckedUsers(host, param, new ArrayList<>(Collections.singletonList(me)), 0);
        GroupMemberSelectorActivity picker = AppRun.await(GroupMemberSelectorActivity.class, 5000);
        picker.findViewById(R.id.leftTv).performClick();   // select all
        idle();
        picker.findViewById(R.id.rightSure).performClick();

        // The picker's choice is read from the preferences key "meetingUsers"; each id is looked
        // for wrapped in double quotes, and all three of PEER, OTHER and ME must be there.
        String users = SunApp.sunApp.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE).getString("meetingUsers", "");
        assertTrue(users, users.contains("\"" + PEER + "\"") && users.contains("\"" + OTHER + "\"") && users.contains("\"" + ME + "\""));
    }

    private static final String SPF_NAME = "spf";   // SPFUtil's preferences
}
