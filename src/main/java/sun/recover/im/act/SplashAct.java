/*
 * Launch screen that picks a seasonal or normal layout from a remote config flag, registers for
 * events, starts tracking and app config, and clears cached group avatars. Each onStart schedules
 * a 200 ms delayed routing step. A logged-in user with a stored device token gets the chat store
 * and user config set up, opens MainActivity and starts TcpService's login connection. Anyone else
 * is sent to LoginPass and the splash is dropped from the stack. The class also handles permission
 * results, and its push-event subscribers have empty bodies.
 */
package sun.recover.im.act;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cc.shinichi.library.tool.ui.ToastUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.transsion.imwav.R;
import com.transsion.tsbase.common.ConstantKt;
import com.transsion.tsbase.track.utils.TrackerUtils;
import com.transsion.tsrouter.config.TSConfigInfo;
import com.transsion.tsrouter.config.TSConfigInterface;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import sun.recover.bean.EventBean;
import sun.recover.im.MainActivity;
import sun.recover.im.SunApp;
import sun.recover.im.act.login.LoginPass;
import sun.recover.manager.IMRealmManager;
import sun.recover.manager.USerUtils;
import sun.recover.module.BaseStack;
import sun.recover.service.ServiceHandler;
import sun.recover.service.TcpService;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.ConfigUtils;
import sun.recover.utils.SPFUtil;
import sun.recover.utils.groupavatar.GroupAvatarLoader;

/**
 * 登录加载页/启动页
 * 
 */

public class SplashAct extends BaseActivity implements EasyPermissions.PermissionCallbacks
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SunApp.CUR_PROCESS_ID = 0;
	    // Must run before the layout is chosen, since setContentView reads the flag it may clear.
	    setSpecial();

	    if (ConstantKt.getHAS_SPECIAL_EVENT()) {
            setContentView(R.layout.splashact_christmas);
        } else {
            setContentView(R.layout.splashact);
        }

		registerEventBus();

		TrackerUtils.initRequestId();

		ConfigUtils.getAppConfig();

		//clear GroupAvatar
		GroupAvatarLoader.getInstance().clearAll(false);

	}

	/**
	 * 是否是平安夜、圣诞节
	 */
	private void setSpecial() {
		// The config service is found through ARouter; if it or the value is missing, the
		// special-event flag is left as it was.
		TSConfigInterface tsci = (TSConfigInterface) ARouter.getInstance().build("/transsion_config/TSConfigService").navigation();

		if (tsci != null) {
			TSConfigInfo configInfo = tsci.getConfig("imwav_christmas_a");

			String christmas = null;
			if (configInfo != null) {
				christmas = configInfo.getValue();
			}

			if (christmas == null) {
				return;
			}

			// Only clears the flag: any value other than "1" turns the special layout off, and "1"
			// keeps whatever the flag already holds.
			if (christmas == null || !christmas.equals("1")) {
				ConstantKt.setHAS_SPECIAL_EVENT(false);
			}
		}
	}

	private boolean isStart = false;
	@Override
	protected void onStart() {
		super.onStart();
		// Reset on each start so returning to this screen routes again; within one start, isStart
		// stops a second call from posting a second routing task.
		isStart = false;

		// When the main screen is already in the stack, the stack's start activity is removed
		// before routing.
		if(BaseStack.newIntance().isContanMain())
		{
			BaseStack.newIntance().removeStartActivity();
		}
		startLogin();
	}

	public void startLogin()
	{
		if(!isStart)
		{
			isStart = true;

			SunApp.getHandler().postDelayed(() -> {
				// Both a saved login and a non-empty push device token are needed; without the
				// token the user goes through the login screen.
				if (USerUtils.getLoginStatus() && !TextUtils.isEmpty(SPFUtil.getInstance().getDeviceToken()))
				{
					// The chat store is set up for the login name before MainActivity opens and
					// before the socket service starts.
					IMRealmManager.Companion.get().init(USerUtils.getLoginName());
					ConfigUtils.getUserConfig();

					ActJumpUtils.nextAct(MainActivity.class);

					ServiceHandler.me().startService(SplashAct.this, TcpService.SOCKET_CONNECT_START_LOGIN, null);

				}
				else
				{
					ActJumpUtils.nextAct(SplashAct.this, LoginPass.class);
					// Removes the splash from the activity stack after opening the login screen,
					// so back does not return to it.
					BaseStack.newIntance().removeActivity(SplashAct.class);
				}


			}, 200);
		}
	}


	/**
	 * 启动页是否需要控制水印显示逻辑，默认显示
	 */
	@Override
	public boolean showWatermark() {
		// Turns the watermark off on this screen.
		return false;
	}

	/**
	 * 权限获取成功
	 * 
	 * @param requestCode
	 * @param perms
	 */
	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms)
	{
		ToastUtil.getInstance()._short(SplashAct.this, getResourceString(R.string.string_author_success));
	}

	/**
	 * 权限获取失败
	 * 
	 * @param requestCode
	 * @param perms
	 */
	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms)
	{
		ToastUtil.getInstance()._short(SplashAct.this, getResourceString(R.string.string_author_failur));

		// Only when a permission was permanently denied does the app-settings dialog open, since
		// the system will no longer prompt for it.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms))
		{
			new AppSettingsDialog.Builder(this).build().show();
		}
	}

	/**
	 * These handlers run on the main thread and do nothing, so push events that arrive while the
	 * splash is registered are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTokenEvent(EventBean.HuaweiPushBean pushBean)
	{

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onVivoEvent(EventBean.VivoPushBean vivoPushBean)
	{

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onXiaomiEvent(EventBean.XiaomiPushBean msgBean)
	{

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onOppoEvent(EventBean.OppoPushBean oppoPushBean)
	{
	}

}
