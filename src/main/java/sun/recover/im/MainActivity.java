/*
 * Hosts the signed-in home screen: a non-swiping pager of four fragments (messages, contacts, me,
 * workspace) driven by a tab bar, plus a top header whose look changes per tab. attachBaseContext
 * sets up SSO and watermarking before onCreate builds the views. onCreate then starts a background
 * thread that loads user, group and update data, refreshes the access token and later registers a
 * screen on/off receiver. EventBus refresh events, network broadcasts and the public forwarding
 * methods all pass work on to the fragments. The tab indices set by setTabIndex must be in place
 * before the tabs are built, and receivers registered here are unregistered in onDestroy.
 */
package sun.recover.im;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cc.shinichi.library.tool.ui.ToastUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;
import com.transsion.imwav.R;
import com.transsion.tsbase.track.bean.TrackBaseEntity;
import com.transsion.tsbase.track.utils.TrackerUtils;
import com.transsion.tsbase.ui.BaseApp;
import com.transsion.tsbase.ui.activity.TSWebActivity;
import com.transsion.tslog.LogUtils;
import com.transsion.tsrouter.sso.SSOInterface;
import com.transsion.tsrouter.update.TSUpdateInterface;
import com.transsion.tsrouter.update.UpdateConfig;
import com.transsion.tsrouter.watermark.WatermarkInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sun.recover.bean.EventBean;
import sun.recover.bean.NotifyMsgBean;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.act.TranMitChat;
import sun.recover.im.act.creatergroup.GroupOptUtils;
import sun.recover.im.act.mainmsg.MsgItemChoose;
import sun.recover.im.adapter.NoScrollViewPager;
import sun.recover.im.adapter.PagerAdapter;
import sun.recover.im.controls.LoginControl;
import sun.recover.im.dblib.DBManager;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.fragment.ActivityFragment;
import sun.recover.im.fragment.SunFriendFrag;
import sun.recover.im.fragment.SunMeFrag;
import sun.recover.im.fragment.SunMsgFrag;
import sun.recover.im.fragment.SunOfficeFrag;
import sun.recover.im.tools.NetStateReceiverUtils;
import sun.recover.im.widget.HeadCommen;
import sun.recover.log.Nlog;
import sun.recover.manager.AppComConfig;
import sun.recover.manager.IMContactSearchEngine;
import sun.recover.manager.IMDepartmentEngine;
import sun.recover.manager.USerUtils;
import sun.recover.manager.WorkspaceManager;
import sun.recover.module.BaseStack;
import sun.recover.module.commonselector.CommonSelectorActivity;
import sun.recover.module.commonselector.RequestCodeHolder;
import sun.recover.service.ScreenBroadcastReceiver;
import sun.recover.service.ServiceHandler;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.DialogHandler;
import sun.recover.utils.IMMMKVUtil;
import sun.recover.utils.NotificationUtil;
import sun.recover.utils.PermissionUtil;
import sun.recover.utils.RNAppOpenUtilKt;
import sun.recover.utils.SSOUtils;
import sun.recover.utils.SearchUserUtils;
import sun.recover.utils.SystemUtil;
import sun.recover.utils.WindowsUtil;
import sun.socketlib.utils.LogUtil;
import sun.subaux.backstage.app.HttpApps;
import sun.subaux.backstage.bean.BeanHttpResponse;
import sun.subaux.backstage.incremental.HttpIncrementalUpdate;
import sun.subaux.backstage.user.HttpUserLogin;
import sun.subaux.im.usermanager.MeUtils;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.builder.PostBuilder;
import sun.subaux.oknet.response.IResponseHandler;

public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";


    /**
     * Pages in position order; positions must match the HOME_* indices because tabs are looked up
     * by those indices.
     */
    private List<Fragment> fragments;

    private PagerAdapter mPagerAdapter;


    private NoScrollViewPager mViewPager;
    private TabLayout mTabLayout;

    /**
     * Connectivity receiver registered in onCreate with getNetStataFilter and unregistered in
     * onDestroy.
     */
    NetStateReceiverUtils netStateReceiverUtils;
    private LinearLayout rootView;
    private RelativeLayout topHeadLayout;//顶部头部布局


    /**
     * Minimum gap in milliseconds between two update checks made by tracker.
     */
    private static long CHECK_UPDATE_DURATION = 5000;
    /**
     * Time of the last update check; 0 means none yet, which makes the first tracker call check.
     */
    private long checkUpdateTime = 0;
    private TextView msgCount;

    private static final String DELETE_OLD_APP_NAME = "delete_old";
    private static final String DELETE_OLD_APP_KEY = "delete_old_key";
    /**
     * Three days in milliseconds: 24*60*60*1000 = 86,400,000, times 3 = 259,200,000, which still
     * fits in int arithmetic before widening to long.
     */
    private static final long DELETE_OLD_APP_REMINDER_TIME = 24 * 60 * 60 * 1000 * 3;

    private String[] titles;
    /**
     * setTabIndex reassigns all of these but HOME_ACTIVITIES on each onCreate, so the positions
     * used at runtime are 0, 1, 2 and 3.
     */
    private static int HOME_MSG = 0;
    private static int HOME_FRIEND = 1;
    private static int HOME_ME = 3;
    private static int HOME_OFFICE = 3;
    private static int HOME_ACTIVITIES = 4;

    /**
     * Both flags start false and only ever become true; the message list refreshes from a group or
     * snapshot event only once both have been seen.
     */
    private boolean groupListRefresh = false;
    private boolean chatListRefresh = false;

    private ImageView tabLayoutBg;

    @Override
    protected void setStatusBar() {
        // Light status bar with dark icons and content laid out behind it, then a transparent bar
        // so the header background shows through.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Runs before onCreate, so the SSO and watermark services are set up with the stored login
        // name and tokens before any view exists.
        initSSOAndWatermark(newBase);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, since tab custom views and the initial title are looked up by
        // these indices.
        setTabIndex();

        setContentView(R.layout.activity_main);
        if (AppComConfig.get().getShareEntity() != null) {
            // The forward screen opens on top of this one; onCreate goes on building the home
            // screen underneath.
            ActJumpUtils.nextAct(this, TranMitChat.class);//有分享内容时进入转发界面
        }

        setImageStatusBar();
        // Clears the launcher badge count; onResume repeats this each time the screen returns.
        ShortcutBadger.applyCount(this, 0);
        registerEventBus();

        setTabTitles();
        // These views are found before initView because setHomeTitle, called at its end, uses
        // rootView, topView and topHeadLayout.
        rootView = findViewById(R.id.topmain);
        topView = findViewById(R.id.topView);
        tabLayoutBg = findViewById(R.id.img_bg);
        topView.hideTopLine();
        msgCount = findViewById(R.id.msgCount);
        topHeadLayout = findViewById(R.id.topHeadLayout);
        netStateReceiverUtils = new NetStateReceiverUtils();
        registerReceiver(netStateReceiverUtils, getNetStataFilter());
        initView();
        // Runtime permissions only exist from API 23; request code 100 identifies this request in
        // the permission result.
        if (Build.VERSION.SDK_INT >= 23 && !PermissionUtil.Companion.checkPermission(this)) {
            PermissionUtil.Companion.requestPermission(this, getResourceString(R.string.string_need_open_author), 100);
        }

        LoginControl.me().trackerLoginSuccess("1001", "");//登录成功
        // Runs on its own thread and reaches back to the UI through runOnUiThread and the app
        // handler.
        initBaseData();

        // Shows at most one reminder every three days, and only while the package it checks is
        // installed.
        tipDeleteOldApps();

        setTabLayoutBg();

    }

    private void setTabLayoutBg() {

        tabLayoutBg.setBackground(getDrawable(R.drawable.tab_layout_bg));
    }

    private void setTabIndex() {
        HOME_MSG = 0;
        HOME_FRIEND = 1;
        HOME_ME = 2;
        HOME_OFFICE = 3;
    }

    private void setTabTitles() {
        titles = new String[]{getResourceString(R.string.string_message), getResourceString(R.string.string_communication), getResourceString(R.string.string_me)};
    }

    /**
     * 提醒删除旧版应用
     */
    private void tipDeleteOldApps() {
        // A stored value of 0 means no reminder has been shown yet. Example: last shown at T, now
        // T plus two days gives 172,800,000, which is below 259,200,000, so nothing is shown.
        long lastTipTime = IMMMKVUtil.getLongKV(DELETE_OLD_APP_NAME, DELETE_OLD_APP_KEY);
        if (lastTipTime == 0 || (System.currentTimeMillis() - lastTipTime) >= DELETE_OLD_APP_REMINDER_TIME) {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo;
            try {
                // Throws NameNotFoundException when the package is absent; the catch only logs,
                // and no time is stored, so the check runs again on the next onCreate.
                packageInfo = packageManager.getPackageInfo("sun.recover.im", 0);
                if (packageInfo != null) {
                    // The time is saved before the dialog appears, so the three-day wait starts
                    // whether or not the user confirms.
                    IMMMKVUtil.setLongKV(DELETE_OLD_APP_NAME, DELETE_OLD_APP_KEY, System.currentTimeMillis());
                    // The dialog can't be cancelled and has only a confirm button, so the only way
                    // to leave it is to start the uninstall.
                    AlertDialog dialog = new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setMessage(R.string.alert_delete_old_app_content)
                            .setPositiveButton(R.string.dialog_util_sure, (dialog1, which) -> {
                                deleteOldApp(packageInfo.packageName);
                            }).show();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void deleteOldApp(String oldPackageName) {
        // ACTION_DELETE with a package: URI asks the system to show its uninstall prompt for that
        // package; NEW_TASK lets it start in its own task.
        Uri packageUri = Uri.parse("package:" + oldPackageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(uninstallIntent);
    }

    /**
     * 登录成功之后，后台线程操作,加载一些必要的信息。
     */
    private void initBaseData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Concatenating with "" turns the id into the String key used for the local
                // lookup.
                String currUserId = MeUtils.getId() + "";
                if (UserDBHelper.me().getUSer(currUserId) == null) {//本地数据库没有用户数据，则获取用户自己的信息并更新本地数据库
                    HttpIncrementalUpdate.getCurrUser();
                }

                HttpApps.updataVersion(MainActivity.this);


                // Search engines are added only when the engine registry exists; otherwise contact
                // and department search is not added for this session.
                if (BaseApp.Companion.getInstance().getTSEngines() != null) {
                    BaseApp.Companion.getInstance().getTSEngines().addEngine(new IMContactSearchEngine());//加人集成联系人搜索
                    BaseApp.Companion.getInstance().getTSEngines().addEngine(new IMDepartmentEngine());//加人集成部门搜索

                }

                //获取群列表
                HttpUserLogin.getGroupList();


                //公司数据未更新时，把头像静默更新时间重置为0
                if (!DBManager.isUpdatedCompany())
                    IMMMKVUtil.setLongKV("last_avatar_update_time", "last_avatar_update_time", 0L);

                HttpIncrementalUpdate.increUpdate();

                // Runs on this worker thread; a failed network attempt schedules its own retry in
                // onFailure.
                refreshToken();
                try {
                    // The 2000 ms pause delays the screen receiver registration and the refresh
                    // event that follow.
                    sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MainActivity.this.runOnUiThread(() -> {
                    // The thread can outlive the activity, so registration is skipped once it is
                    // destroyed; otherwise onDestroy would already have run and the receiver would
                    // never be unregistered.
                    if (!MainActivity.this.isDestroyed()) registerScreenAction();
                });
                EventBean.sendRefreshEvent(4, "");

                // Posted one second later through the app handler, so the battery and overlay
                // prompts come after the startup work above.
                SunApp.getHandler().postDelayed(() -> {
                    //关闭电池优化
                    if (Build.VERSION.SDK_INT >= 23 && !SystemUtil.isIgnoringBatteryOptimizations(MainActivity.this)) {
                        SystemUtil.requestIgnoreBatteryOptimizations(MainActivity.this);
                    }

                    //打开浮窗
                    if (WindowsUtil.requestOverlayPermission(MainActivity.this, 0)) {
                        ToastUtil.getInstance()._short(MainActivity.this, getResourceString(R.string.string_open_float_window));
                    }

                }, 1000);

                DBManager.updateCompanySort();
                // Times updateUserSearchCode and logs the elapsed milliseconds.
                long mills = System.currentTimeMillis();
                SearchUserUtils.updateUserSearchCode();
                LogUtils.e("updateUserSearchCode", "" + (System.currentTimeMillis() - mills));
            }
        }.start();
    }


    private void initSSOAndWatermark(Context context) {
        // SSO 初始化
        SSOInterface ssoInterface = (SSOInterface) ARouter.getInstance()
                .build("/transsion_sso/SSOService").navigation();
        // The SSO service is resolved from ARouter by path; ssoInit gets the stored login name,
        // access token and refresh token, and the watermark service below gets the login name.
        ssoInterface.ssoInit(USerUtils.getLoginName(), USerUtils.getToken(), USerUtils.getreToken());

        // 水印初始化
        WatermarkInterface watermarkInterface = (WatermarkInterface) ARouter.getInstance()
                .build("/transsion_watermark/WatermarkService").navigation();
        watermarkInterface.initWatermark(context, USerUtils.getLoginName());
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NotifyMsgBean notifyMsgBean;
        if (intent != null && intent.getParcelableExtra("notifyMsg") != null) {
            notifyMsgBean = intent.getParcelableExtra("notifyMsg");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationUtil.receiverNotify();
        ShortcutBadger.applyCount(this, 0);

    }


    /**
     * Queries the chat-message content provider and logs each row as its first two columns joined
     * by ", ". A null cursor is logged and returns early, and the cursor is closed after the loop.
     */
    private void getContentFromContentProvider() {
        Uri uri = Uri.parse("content://sun.recover.im.provider.IPCIMProvider/CHAT_MSG");
        Cursor cursor = getContentResolver().query(uri, null, null, null, null, null);
        if (cursor == null) {
            LogUtils.d(TAG, "DB 查询结果：" + "cursor == null");
            return;
        }
        StringBuilder info = new StringBuilder();
        info.append("DB 查询结果：");
        while (cursor.moveToNext()) {
            String id = cursor.getString(0);
            String test = cursor.getString(1);
            String str = id + ", " + test;
            LogUtils.d(TAG, "DB 查询结果：" + str);
            info.append("\n");
            info.append(str);
        }
        cursor.close();
    }

    public void refreshToken() {
        // Refreshes the SSO module first, then posts the stored refresh token as the JSON body to
        // the refresh endpoint.
        SSOUtils.refreshSSO();
        PostBuilder post = MyOkHttp.getInstance().post();
        post.url("http://sso.example:22001/sso-server/api/refresh");
        post.jsonParams(USerUtils.getreToken());
        post.enqueueSync(new IResponseHandler() {
            @Override
            public void onSuccess(Response response) {
                try {
                    // The body is read once as a String; an IOException while reading is only
                    // printed, and the stored tokens stay unchanged.
                    String data = response.body().string();
                    Nlog.show("刷新token");
                    BeanHttpResponse beanHttpResponse = JSON.parseObject(data, BeanHttpResponse.class);
                    // A non-zero code means the server refused; its message is logged and the
                    // stored tokens are kept.
                    if (beanHttpResponse.getCode() != 0) {
                        LogUtils.e(MainActivity.this.getClass().getSimpleName(), beanHttpResponse.getMessage());
                        return;
                    }
                    String token = beanHttpResponse.getData().getAccessToken();
                    String reToken = beanHttpResponse.getData().getRefreshToken();
                    // Both new tokens are written under "userinfo" together, so the access and
                    // refresh tokens stay paired.
                    IMMMKVUtil.setStringKV("userinfo", "token", token);
                    IMMMKVUtil.setStringKV("userinfo", "retoken", reToken);
                    Nlog.show("刷新token成功");
                } catch (IOException e) {
                    e.printStackTrace();

                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A refusal is final; a network failure is retried while this screen lives.
                if (statusCode != 0) return;
                // Retries after 3000 ms on a new thread. Each retry runs refreshToken again from
                // the start, including the SSO refresh, and the chain stops once the activity is
                // destroyed.
                SunApp.getHandler().postDelayed(() -> {
                    if (!isDestroyed()) new Thread(() -> refreshToken()).start();
                }, 3000);
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {

            }
        });
    }

    /**
     * Screen on/off receiver; it stays null until registerScreenAction runs, and onDestroy checks
     * for that before unregistering.
     */
    ScreenBroadcastReceiver receiver;

    public void registerScreenAction() {
        receiver = new ScreenBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is turned into a jump to the launcher home screen, so this activity is not finished
        // and stays in its task; other keys get the default handling.
        if (keyCode == event.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }


    /**
     * Double-tap state for the message tab: isClickOnce marks a first tap waiting for a second,
     * mLastPressTime is that tap's time, and mSelectedPage is the current tab position, -1 until
     * the tabs are built.
     */
    private boolean isClickOnce = false;
    private long mLastPressTime = -1;
    private int mSelectedPage = -1;

    private void initView() {
        mTabLayout = findViewById(R.id.tabLayout);
        mViewPager = findViewById(R.id.viewPager);
        // Swiping between pages is off, so pages change only through the tab bar.
        mViewPager.setNoScroll(true);
        // A limit of 3 on each side covers all four pages from any position, so no page fragment
        // is torn down while switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        initViewPagerFragment();
        setLeftTitle(getString(com.wang.avi.R.string.app_name));
        topView.showMainRightLayout();
        topView.getVideoImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        topView.getFeedbackImg().setOnClickListener(view -> RNAppOpenUtilKt.openRNApp("ts_rn_bug_report", "", ""));
    }

    private void initViewPagerFragment() {
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        fragments = new ArrayList<>();

        // Fragments are added in position order: 0 messages, 1 contacts, 2 me, 3 workspace,
        // matching the indices from setTabIndex.
        sunMsgFrag = SunMsgFrag.newInstance();

        fragments.add(sunMsgFrag);

        sunFriendFrag = SunFriendFrag.newInstance();
        fragments.add(sunFriendFrag);

        // The subscription list is set up before the workspace service builds its fragment with
        // the login name and token.
        WorkspaceManager.Companion.get().initSubscriptionList();
        sunOfficeFrag = WorkspaceManager.Companion.get().getWorkspaceService().getWorkspaceFragment(USerUtils.getLoginName(),USerUtils.getToken());

        sunMeFrag = SunMeFrag.newInstance();
        fragments.add(sunMeFrag);
        fragments.add(sunOfficeFrag);

        mPagerAdapter.setTitles(titles);
        mPagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Each tab gets an inflated custom view; the tab listener and itemSelected later read its
        // tabtext and tabicon children.
        mTabLayout.getTabAt(HOME_MSG).setCustomView(tabIcon(getString(R.string.home_msg), R.drawable.ic_tab_home_selected));
        mTabLayout.getTabAt(HOME_FRIEND).setCustomView(tabIcon(getString(R.string.home_fri), R.drawable.ic_tab_contact));
        mTabLayout.getTabAt(HOME_ME).setCustomView(tabIcon(getString(R.string.home_me), R.drawable.ic_tab_me));
        mTabLayout.getTabAt(HOME_OFFICE).setCustomView(tabIcon(getString(R.string.home_office), R.drawable.ic_tab_work));
        mSelectedPage = 0;
        isClickOnce = false;
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tabText = tab.getCustomView().findViewById(R.id.tabtext);
                ImageView tabIcon = tab.getCustomView().findViewById(R.id.tabicon);
                // itemSelected identifies the tab from its label text and returns its HOME_*
                // index, which then drives the header.
                int index = itemSelected(tabText, tabIcon);
                setHomeTitle(index);
                mSelectedPage = tab.getPosition();
                isClickOnce = false;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabText = tab.getCustomView().findViewById(R.id.tabtext);
                ImageView tabIcon = tab.getCustomView().findViewById(R.id.tabicon);
                itemUnselected(tabText, tabIcon);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int currentPage = tab.getPosition();
                // Only a re-tap of the message tab at position 0 counts toward a double tap.
                if (currentPage == mSelectedPage && currentPage == 0) {
                    long currentTimeMils = System.currentTimeMillis();
                    long diffTimeMils = currentTimeMils - mLastPressTime;
                    // A first tap, or one after the double-tap timeout, starts a new pair. Example
                    // with a 300 ms timeout: taps at 1000 and 1200 ms differ by 200, so the second
                    // one moves the list to unread messages; taps at 1000 and 1500 just restart
                    // the pair.
                    if (!isClickOnce || diffTimeMils > ViewConfiguration.getDoubleTapTimeout()) {
                        isClickOnce = true;
                        mLastPressTime = currentTimeMils;
                    } else {
                        //双击
                        isClickOnce = false;
                        if (sunMsgFrag != null)
                            sunMsgFrag.targetUnreadPosition();
                    }
                }
            }
        });
        // The listener is attached after setupWithViewPager has already selected tab 0, so the
        // first tab's selected look and title are applied here by hand.
        itemSelected(((TextView) mTabLayout.getTabAt(HOME_MSG).getCustomView().findViewById(R.id.tabtext)),
                ((ImageView) mTabLayout.getTabAt(HOME_MSG).getCustomView().findViewById(R.id.tabicon)));
        setHomeTitle(HOME_MSG);
    }

    private void gotoActivity() {
        Intent intent = new Intent(this, TSWebActivity.class);
        // Opens the web page at activityUrl in TSWebActivity.
        intent.putExtra("web_intent_url", activityUrl);
        startActivity(intent);
    }

    private String activityUrl = "https://christmas.example/";

    /**
     * Matches the tab by comparing its label with each tab string resource; a label that matches
     * none leaves the index at HOME_MSG. Selecting the contacts tab also clears its search. The
     * top-right layout shows only on the message tab.
     */
    public int itemSelected(TextView tv, ImageView iv) {
        String str = tv.getText().toString();
        tv.setTextColor(getResources().getColor(com.example.library.R.color.theme_active_color));
        int index = HOME_MSG;

        if (str.equals(getString(R.string.home_msg))) {
            iv.setImageResource(R.drawable.ic_tab_home_selected);
            index = HOME_MSG;
        } else if (str.equals(getString(R.string.home_fri))) {
            iv.setImageResource(R.drawable.ic_tab_contact_selected);
            index = HOME_FRIEND;
            // Relies on initViewPagerFragment having set sunFriendFrag before any tab is selected.
            sunFriendFrag.clearSearch();
        } else if (str.equals(getString(R.string.home_office))) {
            iv.setImageResource(R.drawable.ic_tab_work_selected);
            index = HOME_OFFICE;
        } else if (str.equals(getString(R.string.home_me))) {
            iv.setImageResource(R.drawable.ic_tab_me_selected);
            index = HOME_ME;
        } else if (str.equals(getString(R.string.ts_home_activities))) {
            iv.setImageResource(R.mipmap.icon_christmas_gift);
            index = HOME_ACTIVITIES;
        }

        if (index == HOME_MSG)
            topView.showMainRightLayout();
        else
            topView.hindMainRightLayout();

        return index;
    }

    public void setHomeTitle(int i) {
        // Every call first resets the root and top bar to the theme colour; the branches below
        // then override that.
        rootView.setBackground(getDrawable(com.example.library.R.color.theme_color));
        topView.setTopBg(com.example.library.R.color.theme_color);
        topView.setBackground(null);
        if (i == HOME_MSG) {
            topHeadLayout.setVisibility(View.VISIBLE);
            topView.setLeftTv(getResources().getString(com.wang.avi.R.string.app_name));
            topView.showMainRightLayout();
            topView.setVisibility(View.VISIBLE);
            // Each branch sends its own action code through tracker, which may also run a
            // throttled update check.
            tracker("6001");
        } else if (i == HOME_FRIEND) {
            topHeadLayout.setVisibility(View.VISIBLE);
            topView.setLeftTv(getResources().getString(R.string.string_lianxr));
            topView.hindMainRightLayout();
            topView.setVisibility(View.VISIBLE);
            tracker("2001");
        } else if (i == HOME_OFFICE) {
            // The workspace page hides the whole top bar and keeps only the reset backgrounds.
            topView.setVisibility(View.GONE);
            tracker("3001");
        } else if (i != HOME_ACTIVITIES) {
            topHeadLayout.setVisibility(View.INVISIBLE);
            topView.setVisibility(View.VISIBLE);
            topView.setTopBg(com.example.library.R.color.white);
            rootView.setBackground(getDrawable(com.example.library.R.color.white));

            tracker("4001");
        }
    }

    public void itemUnselected(TextView tv, ImageView iv) {
        String str = tv.getText().toString();
        // Unselected tabs get grey text and the plain icon for their label; a label that matches
        // none keeps its current icon.
        tv.setTextColor(getResources().getColor(R.color.c666));
        if (str.equals(getString(R.string.home_msg))) {
            iv.setImageResource(R.drawable.ic_tab_home);
        } else if (str.equals(getString(R.string.home_fri))) {
            iv.setImageResource(R.drawable.ic_tab_contact);
        } else if (str.equals(getString(R.string.home_office))) {
            iv.setImageResource(R.drawable.ic_tab_work);
        } else if (str.equals(getString(R.string.home_me))) {
            iv.setImageResource(R.drawable.ic_tab_me);
        } else if (str.equals(getString(R.string.ts_home_activities))) {
            iv.setImageResource(R.mipmap.icon_christmas_gift);
        }
    }

    /**
     * Raw screen position of the most recent touch-down, shared with showFloatMenu.
     */
    private Point point = new Point();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN updates the point; every event is still passed to super, so normal
        // touch delivery is unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    public void showFloatMenu(ChatMsg chatMsg) {
        MsgItemChoose msgItemChoose = new MsgItemChoose();
        // The menu is built with the message fragment's item handler and shown at the last
        // touch-down point; runOnUiThread runs the show at once when already on the UI thread.
        msgItemChoose.load(this, chatMsg, sunMsgFrag.getMsgItemChoose());
        runOnUiThread(() -> {
            msgItemChoose.show(point);
        });
    }

    public void showNetStatus(boolean isConnected) {
        // Forwarded to the message fragment; does nothing before that fragment exists.
        if (sunMsgFrag != null)
            sunMsgFrag.showNetStatus(isConnected);


    }

    protected IntentFilter getNetStataFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return filter;
    }

    /**
     * These helpers pass chat actions to the message fragment and do nothing while it is null.
     */
    public void msgFrgSetTop(ChatMsg chatMsg, int type) {
        if (sunMsgFrag != null)
            sunMsgFrag.isTop(chatMsg, type);
    }

    public void isNoDisturb(ChatMsg chatMsg, int type) {
        if (sunMsgFrag != null)
            sunMsgFrag.isNoDisturb(chatMsg, type);
    }

    public void delMsgChat(ChatMsg chatMsg) {
        if (sunMsgFrag != null)
            sunMsgFrag.delMsgChat(chatMsg);
    }

    public void upIcon() {
        if (sunMeFrag != null) {
            // Posted to the app handler rather than called directly, so the icon update runs later
            // on that handler's thread.
            SunApp.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    sunMeFrag.upIcon();
                }
            });
        }
    }

    SunMsgFrag sunMsgFrag;
    SunFriendFrag sunFriendFrag;
    SunMeFrag sunMeFrag;
    Fragment sunOfficeFrag;
    ActivityFragment sunActivityFragment;

    /**
     * Builds a tab view from tablayout_item with the given label and icon; specialTabIcon does the
     * same with special_tablayout_item.
     */
    private View tabIcon(String title, int icon) {

        View view = LayoutInflater.from(this).inflate(R.layout.tablayout_item, null);
        ((TextView) view.findViewById(R.id.tabtext)).setText(title);
        ((ImageView) view.findViewById(R.id.tabicon)).setImageResource(icon);
        return view;
    }

    private View specialTabIcon(String title, int icon) {

        View view = LayoutInflater.from(this).inflate(R.layout.special_tablayout_item, null);
        ((TextView) view.findViewById(R.id.tabtext)).setText(title);
        ((ImageView) view.findViewById(R.id.tabicon)).setImageResource(icon);
        return view;
    }

    /**
     * Runs on the main thread. Events are told apart by id, and any id not matched below refreshes
     * the message, contacts and me fragments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventBean.RefreshEvent event) {
        if (event.getId() == EventBean.Config.UPDATA_APP) {
            // The instanceof check is needed because the workspace fragment comes from the
            // workspace service and is held only as a Fragment.
            if (sunOfficeFrag != null && sunOfficeFrag instanceof SunOfficeFrag)
                ((SunOfficeFrag) sunOfficeFrag).refreshData();
        } else if (event.getId() == EventBean.Config.UPDATA_GROUP) {
            // Group and snapshot events gate the message list together. Example: a snapshot event
            // first sets only chatListRefresh, so nothing refreshes; the next group event makes
            // both true and refreshes it. Neither flag is ever cleared, so every later event of
            // either kind refreshes again.
            groupListRefresh = true;
            // Contacts refresh only when the group event carries non-empty content.
            if (this.sunFriendFrag != null && !TextUtils.isEmpty(event.getContent()))
                this.sunFriendFrag.refreshData();
            if (this.sunMsgFrag != null && chatListRefresh && groupListRefresh)
                this.sunMsgFrag.refreshData();

            LogUtils.e("REFRESH_SNAPSHOT", "chatListRefresh=" + chatListRefresh + "  groupListRefresh=" + groupListRefresh);

        } else if (event.getId() == EventBean.Config.OTHER_LOGIN) {
            // The other-login dialog is shown over whichever activity is on top of the stack,
            // which need not be this one.
            DialogHandler.me().showOtherLoginDialog(BaseStack.newIntance().currentActivity());

        } else if (event.getId() == EventBean.Config.UNREAD_COUNT) {
            // Runnable that applies the refresh event's count to the badge view.
            SunApp.sunApp.runMainHandler(new Runnable() {
                @Override
                public void run() {
                    int msgCountInt = 0;
                    try {
                        // Non-numeric content leaves msgCountInt at 0, which hides the badge rather
                        // than failing.
                        msgCountInt = Integer.valueOf(event.getContent());

                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (msgCountInt == 0) {
                        msgCount.setVisibility(View.GONE);

                    } else {
                        // Counts over 99 display as "99+"; any other non-zero count shows the
                        // content text unchanged, e.g. "7".
                        if (msgCountInt > 99) {
                            msgCount.setText("99+");
                        } else {
                            msgCount.setText(event.getContent());
                        }
                        msgCount.setVisibility(View.VISIBLE);


                    }
                }
            });
        } else if (event.getId() == EventBean.Config.OFFLINE_MSG) {


        } else if (event.getId() == EventBean.Config.LOGIN) {
            if (sunMeFrag != null) sunMeFrag.refreshData();


        } else if (event.getId() == EventBean.Config.REFRESH_SNAPSHOT) {
            chatListRefresh = true;

            if (this.sunMsgFrag != null && chatListRefresh && groupListRefresh)
                this.sunMsgFrag.refreshData();

            LogUtils.e("REFRESH_SNAPSHOT", "chatListRefresh=" + chatListRefresh + "  groupListRefresh=" + groupListRefresh);

        } else {
            if (sunMsgFrag != null) sunMsgFrag.refreshData();
            if (this.sunFriendFrag != null) this.sunFriendFrag.refreshData();
            if (this.sunMeFrag != null) this.sunMeFrag.refreshData();


        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null selector result returns at once. Otherwise the chosen users go in one list and
        // the current user, read from the local database, in a separate list passed alongside.
        if (requestCode == RequestCodeHolder.GROUP_REQUEST_CODE && resultCode == CommonSelectorActivity.COMMON_RES_CODE) {
            ArrayList result = data.getParcelableArrayListExtra("result");
            if (result == null) return;

            ArrayList selectAndMineUserList = new ArrayList<>();
            selectAndMineUserList.add(UserDBHelper.me().getUSer(MeUtils.getId() + ""));

            GroupOptUtils.groupResCreate(result, selectAndMineUserList);
        } else if (requestCode == HeadCommen.REQ_QR_CODE && resultCode == 0) {
            if (data != null) {
                String result = data.getStringExtra("scanData");
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Receivers are unregistered before super.onDestroy; each null check skips one that was
        // never registered.
        if (netStateReceiverUtils != null)
            unregisterReceiver(netStateReceiverUtils);
        if (receiver != null)
            unregisterReceiver(receiver);
        super.onDestroy();
        LogUtil.e("MainActivity destroy");
        ServiceHandler.me().stopService(this);
        BaseStack.newIntance().stopService(this);
    }

    private void tracker(String action) {
        //每次切换主要Tab页的时候检查一次更新
        if (checkUpdateTime == 0 || (System.currentTimeMillis() - checkUpdateTime) > CHECK_UPDATE_DURATION) {
            checkUpdateTime = System.currentTimeMillis();
            LogUtils.i(getClass().getSimpleName(), "Check Update");
            TSUpdateInterface updateService = (TSUpdateInterface) ARouter.getInstance()
                    .build("/rn_update/TSUpdateService").navigation();
            updateService.checkNewVersion(this, getPackageName(),
                    USerUtils.getLoginName(), "", new UpdateConfig());
            // A failed earlier user update is retried with each allowed check.
            if (HttpIncrementalUpdate.updateUserFailure) {
                HttpIncrementalUpdate.increUpdate();
            }
        }

        TrackBaseEntity en = new TrackBaseEntity();
        en.setAction(action);
        TrackerUtils.sendEvent(en);
    }
}
