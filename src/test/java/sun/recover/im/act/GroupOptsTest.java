/*
 * Covers group management against the session's stub HTTP gateway and IM server: renaming,
 * removing a member, quitting, creating a group from the main screen's menu, adding members, and
 * the mention picker. setUp writes four users, a Head Office department and a group into the local
 * database and into the gateway stub. The group has ME as master and 70002 and 70003 as members,
 * and setUp keeps its pk. imLogin then brings the IM connection up and creates the matching team
 * on the IM stub. Each test drives the screens, then checks the gateway's group, the local Group
 * row and the IM notifications addressed to the group's pk parsed as a number.
 */
package sun.recover.im.act;

import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sun.recover.ImSession.ME;
import static sun.recover.ImSession.row;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.selvino.proto.ImProto;
import com.transsion.imwav.R;
import com.transsion.testing.AppTestRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubs.imgateway.ImGatewayStub;
import stubs.imserver.ImServerStub;
import sun.recover.ImSession;
import sun.recover.im.AppRun;
import sun.recover.im.MainActivity;
import sun.recover.im.chat.GroupMembers;
import sun.recover.im.chat.GroupSet;
import sun.recover.im.chat.USerChatAct;
import sun.recover.im.dblib.CompanyDBHelper;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.Company;
import sun.recover.im.dblib.entity.Group;
import sun.recover.module.commonselector.CommonSelectorActivity;
import sun.recover.module.commonselector.RequestCodeHolder;
import sun.recover.utils.SearchUserUtils;
import sun.recover.widget.GeneralTopView;
import sun.recover.widget.grouplist.LatterRecyclerView;
import sun.socketlib.EasySocket;
import sun.socketlib.interfaces.conn.IConnectionManager;

@RunWith(AppTestRunner.class)
public class GroupOptsTest {
    private ImSession s;
    /**
     * gateway and im are shortcuts to the session's two stubs; pk is the key the gateway issued
     * for the group in setUp.
     */
    private ImGatewayStub gateway;
    private ImServerStub im;
    private String pk;

    @Before
    public void setUp() throws Exception {
        s = new ImSession();
        gateway = s.gateway;
        im = s.server;
        ImSession.user(ME, "Me Myself", "20", "Sales");
        ImSession.user(70002, "Ada Lane", "10", "Head Office");
        ImSession.user(70003, "Bo Reyes", "11", "Research");
        ImSession.user(70004, "Cy Tan", "10", "Head Office");
        Company office = new Company();
        office.setId("10");
        office.setParentId("0");
        office.setName("Head Office");
        office.setEnable(1);
        // Saved so the selector's department list has a Head Office row for chooseInSelector to
        // open.
        CompanyDBHelper.me().saveDeptList(Arrays.asList(office));
        SearchUserUtils.updateUserSearchCode();
        // The gateway stub needs its own employee entries for every member: 70002 to 70004 in
        // department 10 and ME in 20.
        for (String id : new String[] {"70002", "70003", "70004"}) gateway.addEmployee(id, "E" + id, "User " + id, "10", 1);
        gateway.addEmployee("" + ME, "E" + ME, "Me Myself", "20", 1);
        // The group is registered on the gateway, which issues the pk. It is then written locally
        // under that pk with the same name, master and members, so server and app start out in
        // agreement.
        pk = gateway.addGroup("Launch team", "" + ME, "70002", "70003");
        Group group = new Group();
        group.setPk(pk);
        group.setName("Launch team");
        group.setMasterId("" + ME);
        group.setUserIds(ME + ",70002,70003");
        GroupDBHelper.me().addBeanGroup(group);
    }

    @After
    public void tearDown() {
        s.close();
    }

    /**
     * Kept out of setUp because the mention-picker test runs without it; every other test calls it
     * first. The team is created under the pk parsed as a long, which is the id the notifications
     * below are addressed to.
     */
    private void imLogin() throws Exception {
        s.online();
        im.createTeam(Long.parseLong(pk), "Launch team", ME, 70002, 70003);
    }

    @Test
    public void theGroupSettingsRenameTheGroupAndTheMembersAreTold() throws Exception {
        imLogin();
        groupSet().findViewById(R.id.groupSetName).performClick();
        ModifyName rename = AppRun.await(ModifyName.class, 5000);
        EditText name = rename.findViewById(R.id.edtName);
        assertEquals("Launch team", name.getText().toString());
        // Typed with a space; the checks below expect it stored as Rocketcrew.
        name.setText("Rocket crew");
        ((GeneralTopView) rename.findViewById(R.id.topView)).getRightSure().performClick();

        // spaces are taken out of a group name
        eventually(() -> "Rocketcrew".equals(GroupDBHelper.me().getDbBeanGroup(pk).getName()));
        assertEquals("Rocketcrew", gateway.group(pk).name);
        // Polls for the type-4 notification sent to the group's id; its sender must be ME and its
        // JSON must carry the new name.
        ImProto.NOTIFY_MSG told = eventually(() -> im.notifications().stream()
                .filter(n -> n.getNotifyType() == 4 && n.getRecverId() == Long.parseLong(pk)).findFirst().orElse(null));
        assertEquals(ME, told.getSenderId());
        assertTrue(told.getJsonMsg().contains("Rocketcrew"));
    }

    @Test
    public void aLongGroupNameSavedAsShownKeepsItsFullName() throws Exception {
        imLogin();
        Group group = GroupDBHelper.me().getDbBeanGroup(pk);
        // A name longer than the edit field shows is written straight to the local row, without
        // going through the screen.
        group.setName("LaunchTeamOfTheNorthWing");
        GroupDBHelper.me().updataBeanGroup(group);
        groupSet().findViewById(R.id.groupSetName).performClick();
        ModifyName rename = AppRun.await(ModifyName.class, 5000);
        // The field shows the first fifteen characters plus an ellipsis. Tapping sure without
        // editing must still send the full stored name, not the shortened text.
        assertEquals("LaunchTeamOfThe...", ((EditText) rename.findViewById(R.id.edtName)).getText().toString());
        ((GeneralTopView) rename.findViewById(R.id.topView)).getRightSure().performClick();

        // Returns null, so eventually keeps polling, while the gateway still has the original
        // name; the first different name is returned and must be the full one.
        String saved = eventually(() -> "Launch team".equals(gateway.group(pk).name) ? null : gateway.group(pk).name);
        assertEquals("LaunchTeamOfTheNorthWing", saved);
    }

    private GroupSet groupSet() {
        // The group is passed as an extra keyed by GroupSet's simple class name.
        Intent set = new Intent(RuntimeEnvironment.getApplication(), GroupSet.class).putExtra(GroupSet.class.getSimpleName(), pk);
        return ImSession.start(GroupSet.class, set);
    }

    @Test
    public void theGroupSettingsRemoveAMemberAfterTheMembersAreTold() throws Exception {
        imLogin();
        DelRoomUser remove = removeScreenWithBoTicked();
        // The gateway is set to refuse the delete-users call for this group, so the first
        // confirmation must show the failure toast and leave the screen open.
        gateway.failNext(ImGatewayStub.GROUPS + "/" + pk + "/delete-users", 200, "500", "delete refused");
        confirmRemoval(remove);
        eventually(() -> remove.getString(R.string.string_delete_failur).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(remove.isFinishing());

        // A second confirmation on the same screen goes through. The screen finishes, the gateway
        // drops 70003, the result extra names the removed id, and the local member list no longer
        // holds it.
        confirmRemoval(remove);
        eventually(remove::isFinishing);
        assertEquals(Arrays.asList("" + ME, "70002"), gateway.group(pk).memberIds);
        assertEquals("70003", shadowOf(remove).getResultIntent().getStringExtra("result"));
        assertFalse(Arrays.asList(GroupDBHelper.me().getDbBeanGroup(pk).getUserIds().split(",")).contains("70003"));
        // The type-2 notification to the group must mention the removed id.
        ImProto.NOTIFY_MSG told = im.notifications().stream()
                .filter(n -> n.getNotifyType() == 2 && n.getRecverId() == Long.parseLong(pk)).findFirst().get();
        assertTrue(told.getJsonMsg().contains("70003"));
    }

    /**
     * Opens the remove screen from group settings, waits for the member list to fill, then ticks
     * the row whose texts include the name stored for 70003.
     */
    private DelRoomUser removeScreenWithBoTicked() throws Exception {
        GroupSet set = groupSet();
        set.findViewById(R.id.groupSetDelMembers).performClick();
        // The activity that settings asked to start for a result is started here from its intent,
        // so the test holds the DelRoomUser instance.
        Intent intent = shadowOf(set).getNextStartedActivityForResult().intent;
        DelRoomUser remove = ImSession.start(DelRoomUser.class, intent);
        RecyclerView list = ((LatterRecyclerView) remove.findViewById(R.id.latter_recycler_view)).getGrouprecyclerview();
        eventually(() -> list.getAdapter().getItemCount() > 0);
        View bo = null;
        // Rows are scanned until the one showing that name is found; if none matches, bo stays
        // null and the click below throws.
        for (int i = 0; i < list.getAdapter().getItemCount() && bo == null; i++) {
            View row = ImSession.row(list, i);
            if (ImSession.texts(row).contains("Bo Reyes")) bo = row.findViewById(R.id.cl_root);
        }
        bo.performClick();
        return remove;
    }

    /** Taps the top bar's sure and the popup's remove. */
    private void confirmRemoval(DelRoomUser remove) {
        ((GeneralTopView) remove.findViewById(R.id.topView)).getRightSure().performClick();
        // The popup is the latest one the app showed, which is the one opened by the sure tap just
        // before.
        popup().getContentView().findViewById(R.id.tvAudio).performClick();
    }

    @Test
    public void removingAMemberWhileTheImServerIsDownSaysSoAndRemovesNobody() throws Exception {
        imLogin();
        DelRoomUser remove = removeScreenWithBoTicked();
        // The IM server is stopped before confirming. The removal must then fail: the toast shows,
        // the screen stays open, and the gateway keeps all three members.
        im.stop();
        // Waiting for the connection state to change means the confirmation happens only after the
        // client no longer reports itself connected.
        eventually(() -> EasySocket.getInstance().getConnect().getConnectionStatus() != IConnectionManager.STATUS_CONNECTED);
        confirmRemoval(remove);
        eventually(() -> remove.getString(R.string.string_delete_failur).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(remove.isFinishing());
        assertEquals(Arrays.asList("" + ME, "70002", "70003"), gateway.group(pk).memberIds);
    }

    @Test
    public void quittingTheGroupLeavesItOnTheServerAndTellsTheMembers() throws Exception {
        imLogin();
        // The quit click alone must drop ME from the gateway group, show the exit toast and send a
        // type-2 notification to the group that names ME.
        groupSet().findViewById(R.id.groupSetQuit).performClick();
        eventually(() -> !gateway.group(pk).memberIds.contains("" + ME));
        eventually(() -> RuntimeEnvironment.getApplication().getString(R.string.you_had_exit_group).equals(ShadowToast.getTextOfLatestToast()));
        ImProto.NOTIFY_MSG told = eventually(() -> im.notifications().stream()
                .filter(n -> n.getNotifyType() == 2 && n.getRecverId() == Long.parseLong(pk)).findFirst().orElse(null));
        assertTrue(told.getJsonMsg().contains("" + ME));
    }

    @Test
    public void theTopBarsMenuCreatesAGroupOfTheCheckedUsersAndOpensItsChat() throws Exception {
        imLogin();
        // Each group the gateway creates is mirrored as a team on the IM stub with the same pk,
        // name and members.
        gateway.onGroupCreated(g -> im.createTeam(Long.parseLong(g.pk), g.name,
                g.memberIds.stream().mapToLong(Long::parseLong).toArray()));
        MainActivity main = ImSession.start(MainActivity.class, null);
        // img_right opens the top bar's popup, and its create-group item starts the selector for a
        // result.
        main.findViewById(R.id.img_right).performClick();
        popup().getContentView().findViewById(R.id.menu_createGroup).performClick();
        // Only 70002 is checked; ME joins as the creator.
        chooseInSelector(main, "Ada Lane");

        // named after the first members, the creator last
        ImGatewayStub.Group made = eventually(() -> gateway.groups().stream()
                .filter(g -> g.name.startsWith("Ada Lane,Me Myself")).findFirst().orElse(null));
        // The gateway lists ME first and then 70002.
        assertEquals(Arrays.asList("" + ME, "70002"), made.memberIds);
        // The new group must reach the local database, a notification to the new team must name
        // 70002, and the chat opened afterwards must be the new group's.
        eventually(() -> GroupDBHelper.me().getDbBeanGroup(made.pk));
        ImProto.NOTIFY_MSG told = eventually(() -> im.notifications().stream()
                .filter(n -> n.getRecverId() == Long.parseLong(made.pk)).findFirst().orElse(null));
        assertTrue(told.getJsonMsg().contains("70002"));
        assertEquals(made.pk, chatStarted().getSendId());
    }

    @Test
    public void theGroupSettingsAddTheCheckedUsersTheMembersAreToldAndTheSettingsListThem() throws Exception {
        imLogin();
        GroupSet set = groupSet();
        // The add button starts the selector, which chooseInSelector checks for request code
        // GROUP_REQUEST_CODE before picking 70004.
        set.findViewById(R.id.groupSetAddMembers).performClick();
        chooseInSelector(set, "Cy Tan");

        eventually(() -> gateway.group(pk).memberIds.contains("70004"));
        ImProto.NOTIFY_MSG told = eventually(() -> im.notifications().stream()
                .filter(n -> n.getNotifyType() == 1 && n.getRecverId() == Long.parseLong(pk)).findFirst().orElse(null));
        assertTrue(told.getJsonMsg().contains("70004"));
        // After the add, the app opens the group's chat.
        assertEquals(pk, chatStarted().getSendId());

        // the inviter's own group takes the new member from the notice, which comes back to its sender too
        eventually(() -> GroupDBHelper.me().getDbBeanGroup(pk).getUserIds().contains("70004"));
        // A fresh settings screen is opened so that its member list reads the updated local row,
        // which must now show the new member.
        groupSet().findViewById(R.id.groupSetMembers).performClick();
        GroupMembers members = AppRun.await(GroupMembers.class, 5000);
        RecyclerView list = ((LatterRecyclerView) members.findViewById(R.id.latter_recycler_view)).getGrouprecyclerview();
        eventually(() -> ImSession.rowTexts(list).contains("Cy Tan"));
    }

    /** The chat the app opens once the server's answer has been handled (on the HTTP thread). */
    private static ChatMsg chatStarted() {
        // Polls the app's started activities. Each getNextStartedActivity call takes one intent
        // off the list, so other starts are passed over until a chat intent turns up, and its
        // ChatMsg extra is returned.
        return eventually(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent() != null && USerChatAct.class.getName().equals(next.getComponent().getClassName())
                    ? (ChatMsg) next.getParcelableExtra(USerChatAct.class.getSimpleName()) : null;
        });
    }

    /**
     * The selector the screen asked for with request 20001: in the Head Office department the user of
     * that name is checked and sure tapped, and the screen gets the result.
     */
    private static void chooseInSelector(Activity screen, String name) {
        // Takes the screen's pending start-for-result, checks its request code, and runs the
        // selector from that intent.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RequestCodeHolder.GROUP_REQUEST_CODE, asked.requestCode);
        CommonSelectorActivity selector = ImSession.start(CommonSelectorActivity.class, asked.intent);
        selector.findViewById(R.id.deptLY).performClick();
        ListView list = selector.findViewById(R.id.commonLV);
        row(list, "Head Office").findViewById(R.id.mainonclick).performClick();
        // The user's checkbox, not the row itself, is what gets tapped to check the user.
        row(list, name).findViewById(com.vivo.push.R.id.checkbox).performClick();
        selector.findViewById(R.id.commonSelectorSure).performClick();
        // The selector was started apart from the screen, so its result code and intent are handed
        // back to the screen by hand.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void theMentionPickerListsTheOtherMembersAndOffersAllMembers() {
        // as the chat's "@" opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseTipMen.class)
                .putExtra(ChooseTipMen.class.getSimpleName(), pk);
        // No imLogin in this test, so the list is built from what setUp wrote locally.
        ChooseTipMen picker = ImSession.start(ChooseTipMen.class, intent);
        RecyclerView list = ((LatterRecyclerView) picker.findViewById(R.id.latter_recycler_view)).getGrouprecyclerview();
        eventually(() -> list.getAdapter().getItemCount() > 0);
        List<String> shown = ImSession.rowTexts(list);
        assertTrue(shown.toString(), shown.contains("Ada Lane") && shown.contains("Bo Reyes"));
        // ME is left out of the list of members to mention.
        assertFalse(shown.contains("Me Myself"));
        // and the all-members row, which the chat sends as a mention of all
        assertTrue(shown.contains(picker.getString(R.string.choose_tip_men_all)));
    }
}
