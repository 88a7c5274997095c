/*
 * Drives the Me page of MainActivity against two gateway stubs. It covers nickname editing, avatar
 * pick, crop and upload, the settings actions, the about screen's version check and log toggle,
 * and the feedback and share entries. setUp seeds the own user with a nickname and phone and
 * registers the same person on the IM gateway stub. It then logs in through the SSO service found
 * by ARouter, storing the tokens before MainActivity starts. Screens requested for a result are
 * only recorded, so the tests start them by hand or answer with a made-up result.
 */
package sun.recover.im.fragment;

import static com.transsion.testing.LiveDataWait.await;
import static com.transsion.testing.LiveDataWait.eventually;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sun.recover.ImSession.ME;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.transsion.imwav.R;
import com.transsion.tsrouter.sso.SSOInterface;
import com.transsion.tsrouter.sso.SSOResult;
import com.transsion.testing.AppTestRunner;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import stubs.gateway.GatewayStub;
import stubs.imgateway.ImGatewayStub;
import sun.recover.ImSession;
import sun.recover.im.AppRun;
import sun.recover.im.MainActivity;
import sun.recover.im.SetCommenAct;
import sun.recover.im.act.FeedbackAct;
import sun.recover.im.act.InfoUser;
import sun.recover.im.act.ModifyNickNameAct;
import sun.recover.im.act.MsgSet;
import sun.recover.im.act.UpdateAct;
import sun.recover.im.act.me.ShareAct;
import sun.recover.im.dblib.ChatMsgDBHelper;
import sun.recover.im.dblib.ChatRecordDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.dblib.entity.User;
import sun.recover.manager.USerUtils;
import sun.recover.widget.GeneralTopView;

@RunWith(AppTestRunner.class)
public class SunMeFragTest {
    private ImSession s;
    private MainActivity main;
    private View me;
    private GatewayStub gateway;
    private ImGatewayStub imGateway;

    @Before
    public void setUp() throws Exception {
        // The gateway stub is shared across tests, so tearDown stops it after each one.
        gateway = GatewayStub.shared();
        s = new ImSession();
        User self = ImSession.user(ME, "Me Myself", "20", "Sales");
        self.setNickName("Mimi");
        self.setCellphone("5550100");
        // The nickname and phone set above are saved so the profile screen can show them.
        UserDBHelper.me().saveUserList(Arrays.asList(self));
        ImSession.user(70002, "Ada Lane", "10", "Head Office");
        imGateway = s.gateway;
        // The employee record on the IM gateway is where the nickname change is checked later.
        imGateway.addEmployee("" + ME, "E" + ME, "Me Myself", "20", 1);
        // the SSO session of the login (the gateway's P-Auth token)
        gateway.addAccount("E" + ME, "s3cret!");
        SSOInterface sso = (SSOInterface) ARouter.getInstance().build("/transsion_sso/SSOService").navigation();
        // await waits for the login result; the cast to Success makes setup fail if the login is
        // refused.
        SSOResult session = await(sso.ssoLogin("E" + ME, "s3cret!"));
        USerUtils.setToken(((SSOResult.Success) session).getToken());
        USerUtils.setreToken(await(sso.getSSORToken()));
        main = ImSession.start(MainActivity.class, null);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Idling the main looper lets the pager build page 2, the Me fragment, before it is looked
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SunMeFrag frag = (SunMeFrag) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SunMeFrag).findFirst().get();
        me = frag.getView();
    }

    @After
    public void tearDown() {
        s.close();
        gateway.stop();
    }

    /**
     * Returns the popup most recently shown anywhere in the application, which is how the picker
     * and confirmation menus are reached.
     */
    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void theHeaderOpensTheOwnProfileWhereTheNicknameIsEdited() {
        assertEquals("E" + ME, ((TextView) me.findViewById(R.id.tvJob)).getText().toString());
        me.findViewById(R.id.viewTop).performClick();
        InfoUser info = AppRun.await(InfoUser.class, 5000);
        assertEquals("Me Myself", ((TextView) info.findViewById(R.id.tvName)).getText().toString());
        assertEquals("5550100", ((TextView) info.findViewById(R.id.tvPhone)).getText().toString());

        info.findViewById(R.id.tvNickName).performClick();
        // The nickname editor is started for a result, with the current nickname as an extra keyed
        // by ModifyNickNameAct's simple name.
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(ModifyNickNameAct.class.getName(), edit.getComponent().getClassName());
        assertEquals("Mimi", edit.getStringExtra(ModifyNickNameAct.class.getSimpleName()));
        // Started by hand from the recorded intent, since the request itself is only recorded.
        ModifyNickNameAct modify = ImSession.start(ModifyNickNameAct.class, edit);
        TextView name = modify.findViewById(R.id.edtName);
        assertEquals("Mimi", name.getText().toString());
        name.setText("Mimi K");
        ((GeneralTopView) modify.findViewById(R.id.topView)).getRightSure().performClick();

        // Once the editor has finished, both the gateway record and the local user must already
        // hold the new name.
        eventually(modify::isFinishing);
        assertEquals("Mimi K", imGateway.employee("" + ME).get("nickName").getAsString());
        assertEquals("Mimi K", UserDBHelper.me().getUSer("" + ME).getNickName());
        // Hands the editor's result back to the profile, which then shows the new nickname.
        shadowOf(info).receiveResult(edit, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        assertEquals("Mimi K", ((TextView) info.findViewById(R.id.tvNickName)).getText().toString());
    }

    @Test
    public void aNewAvatarIsPickedCroppedAndUploaded() throws Exception {
        me.findViewById(R.id.viewTop).performClick();
        InfoUser info = AppRun.await(InfoUser.class, 5000);
        // Storage permission is granted up front so the avatar tap goes straight to the picker.
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        info.findViewById(R.id.upIcon).performClick();
        popup().getContentView().findViewById(R.id.tvAudio).performClick();

        // the album answers with one picture
        ShadowActivity.IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(300, album.requestCode);
        File picture = new File(info.getCacheDir(), "me.png");
        // A real 300 by 200 PNG is written so the picked path points at a decodable image.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        ArrayList<Photo> photos = new ArrayList<>(Arrays.asList(new Photo(picture.getPath(), "image/png", 0)));
        // The album's reply carries the picked Photo list as a parcelable list extra.
        shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos));
        // the cropper is asked for a square and answers with the cut picture
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        assertEquals(crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, -1), 0);
        Uri cut = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The cropper never runs, so its square 150 by 150 output is written straight to the URI
        // it was asked to fill.
        ImageIO.write(new BufferedImage(150, 150, BufferedImage.TYPE_INT_RGB), "jpg", new File(cut.getPath()));
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cut));

        // The upload does not finish inside the click, so the test waits for the first avatar the
        // stub receives.
        ImGatewayStub.Avatar sent = eventually(() -> imGateway.receivedAvatars().isEmpty() ? null : imGateway.receivedAvatars().get(0));
        assertEquals("E" + ME, sent.jobNumber);
        assertTrue(sent.bytes.length > 0);
        // the next load of the own avatar skips the cached one
        eventually(() -> UserDBHelper.me().getUSer("" + ME).getAvatarVersion() == 1);
    }

    @Test
    public void settingsClearTheHistoryAndOpenMessageSettingsAndTheAuthorisationPage() {
        ChatRecord record = new ChatRecord();
        record.setMsgId("m1");
        // The flag joins peer id and own id, the same pattern conversations use for their key.
        record.setFlag("70002" + ME);
        record.setMsg("hello");
        ChatRecordDBHelper.me().insert(record);
        ChatMsgDBHelper.me().insert(ChatMsg.getBeanToMsgChat(UserDBHelper.me().getUSer("70002")));

        me.findViewById(R.id.tvSet).performClick();
        SetCommenAct settings = AppRun.await(SetCommenAct.class, 5000);
        settings.findViewById(R.id.tvClearHistory).performClick();
        // Confirms the clearing in the popup; the success toast then marks the end of the
        // deletion.
        popup().getContentView().findViewById(R.id.tvAudio).performClick();
        eventually(() -> settings.getString(R.string.string_delete_msg_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ChatRecordDBHelper.me().loadAll(ChatRecord.class).isEmpty());
        assertTrue(ChatMsgDBHelper.me().loadAll(ChatMsg.class).isEmpty());

        settings.findViewById(R.id.tvMsgReMind).performClick();
        AppRun.await(MsgSet.class, 5000);
        settings.findViewById(R.id.tvAuthor).performClick();
        // The authorisation entry opens the system's app details page for this package, not an
        // in-app screen.
        Intent author = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, author.getAction());
        assertEquals("package:" + settings.getPackageName(), author.getData().toString());
    }

    @Test
    public void aboutShowsTheVersionChecksForUpdatesAndSevenTapsOpenTheConsoleLog() throws Exception {
        me.findViewById(R.id.aboutUs).performClick();
        UpdateAct about = AppRun.await(UpdateAct.class, 5000);
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        TextView tvVersion = about.findViewById(R.id.tvVersion);
        assertTrue(tvVersion.getText().toString().endsWith(" " + version));

        for (int i = 0; i < 7; i++) {
            tvVersion.performClick();
        }
        // After seven taps in a row the toast must read exactly this text.
        assertEquals("控制台日志已打开", ShadowToast.getTextOfLatestToast());

        int code = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionCode;
        // With versionCode 12 the stub offers 2.1.12, which the check answers with the up-to-date
        // toast; 2.1.13 further down brings up the update dialog instead.
        gateway.publishVersion(about.getPackageName(), "2.1." + code, "01", Map.of("en", "Same"), new byte[] {1});
        about.findViewById(R.id.tvUpdate).performClick();
        eventually(() -> about.getString(R.string.string_update_last_version).equals(ShadowToast.getTextOfLatestToast()));

        // Clearing old toasts lets the last assertion show that the newer version produced a
        // dialog and no toast.
        ShadowToast.reset();
        gateway.publishVersion(about.getPackageName(), "2.1." + (code + 1), "01", Map.of("en", "Newer"), new byte[] {2});
        about.findViewById(R.id.tvUpdate).performClick();
        eventually(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackAndShareOpenTheirScreens() {
        me.findViewById(R.id.feedBack).performClick();
        // assertNotNull fails if no such screen appears within 5000 ms.
        assertNotNull(AppRun.await(FeedbackAct.class, 5000));
        me.findViewById(R.id.tvShare).performClick();
        Activity share = AppRun.await(ShareAct.class, 5000);
        assertNotNull(share);
    }
}
