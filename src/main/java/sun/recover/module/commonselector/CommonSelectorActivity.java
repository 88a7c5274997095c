/*
 * Runs a member picker that collects the user's choices into checkedItemList, the one selection
 * list that every adapter callback, select-all action and device result reads and changes. Bit
 * flags in the CommonSelectorParamBean from the intent decide which entry rows are shown:
 * contacts, departments, groups, meetings and devices. The order of setup matters: onCreate wires
 * the views and the top bar, onStart reads the extras and calls init once, and each drill-down
 * pushes a list onto the dataCommon stack and posts CMD_COMMON so the handler rebuilds the main
 * list adapter. Check changes go through checkItem by item type. getCheckedCount then refills the
 * chip list, and setChooseValue updates the counters. Depending on requestCode, tapping a row
 * opens the transmit dialog, returns that one row, or toggles its check.
 */
package sun.recover.module.commonselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chs.filepicker.filepicker.adapter.BaseRecycleAdapter;
import com.chs.filepicker.filepicker.adapter.BaseViewHolder;
import com.transsion.imwav.R;
import com.transsion.tsbase.ui.widget.slidepannel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import sun.recover.im.SunApp;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.chat.click.NPressColor;
import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.dblib.entity.User;
import sun.recover.log.Nlog;
import sun.recover.manager.AppComConfig;
import sun.recover.manager.ThreadManager;
import sun.recover.module.commonselector.data.BeanMeetingMember;
import sun.recover.module.commonselector.data.BeanMeetingRecord;
import sun.recover.module.deviceselector.DeviceSelectorActivity;
import sun.recover.utils.DialogHandler;
import sun.recover.utils.KeyboardUtils;
import sun.recover.utils.SearchUserUtils;
import sun.recover.widget.SearchFragmentLayout;
import sun.subaux.backstage.bean.BeanHttpObject;
import sun.subaux.oknet.response.FreshTokenResponseHandler;

/**
 * Item types are plain ints used across the methods below: 1 is a user, 2 a group, 4 a department,
 * 8 a device and 16 a history meeting. Statuses are 0 for unchecked and 1 for checked. Select all
 * and the member propagation leave entries with status 2 as they are.
 */
public class CommonSelectorActivity extends BaseActivity {
    /**
     * Result code for both the sure button and the single-row return under requestCode 113.
     */
    public static final int COMMON_RES_CODE = 10000;
    /**
     * what codes for handler: CMD_SEARCH shows the search matches, CMD_COMMON shows the top of the
     * drill-down stack or the main rows, and CMD_CONTACT_USERS copies loaded contacts into the
     * contact adapter's list.
     */
    public static final int CMD_SEARCH = 290;
    public static final int CMD_COMMON = 4641;
    public static final int CMD_CONTACT_USERS = 4657;

    public static final int SELECT_TYPE_MULTIPLE = 0; //多选

    public static final int SELECT_TYPE_SINGULAR = 1; //单选

    /**
     * Read from the "parcelable" extra in onStart. init calls getMode on it without a null check,
     * so every launch must carry that extra.
     */
    private CommonSelectorParamBean selectorBean;
    /**
     * These show flags are set in init only, and showMain reads them to bring back just the rows
     * that the mode enabled after hideMain hid them all.
     */
    private boolean showContact = false;
    private boolean showDept = false;
    private boolean showGroup = false;
    private boolean showDevice = false;
    private boolean showMeeting = false;

    /**
     * Only built when the mode includes users, so it stays null otherwise and every refresh checks
     * for null first.
     */
    CommonSelectorItemAdapter contactUserAdapter;
    /**
     * The contact adapter keeps a reference to this list, so loaded contacts are copied into it
     * rather than assigned. contactUsersTemp is replaced by the loader thread and copied in by the
     * handler.
     */
    List<CommonSelectorItemBean> contactUsers = new ArrayList<>();
    List<CommonSelectorItemBean> contactUsersTemp = new ArrayList<>();
    /**
     * The search callback assigns a new list to this field, which is why setSearchAdapter builds a
     * new adapter each time to bind it.
     */
    List<CommonSelectorItemBean> searchUserList = new ArrayList<>();
    CommonSelectorItemAdapter adapterSearch;
    /**
     * One entry per drill-down level. currentData is the top list, or null once the stack is
     * emptied, which makes the handler show the main rows again.
     */
    Stack<List<CommonSelectorItemBean>> dataCommon = new Stack<>();
    List<CommonSelectorItemBean> currentData;
    CommonSelectorItemAdapter currentAdapter;
    ListView commonLV;
    ListView contactUserLV;
    Button rightBtn;
    TextView closeTv;
    private TextView resultCountTv;
    private TextView commonSelectorCountTv;

    SearchFragmentLayout searchFragmentLayout;
    int requestCode;
    int status = 0;
    private int selectType;
    /**
     * Read only when requestCode is 111 or 112, and passed to the transmit dialog.
     */
    ArrayList<ChatRecord> transmitList;

    private BaseRecycleAdapter selectResultAdapter;
    private RecyclerView selectResultRv;

    /**
     * Beans here are often the same objects shown in the lists, so a status change on one shows in
     * every adapter that holds it after a refresh.
     */
    List<CommonSelectorItemBean> checkedItemList = new ArrayList<>();
    /**
     * Rebuilt by each getCheckedCount call and bound to the chip adapter, so it always matches the
     * last count shown.
     */
    List<CommonSelectorItemBean> checkedUserItemList = new ArrayList<>();

    /**
     * True while a group's members or a history meeting's members are on screen. It gates the
     * select-all action and is cleared when going back a level.
     */
    private boolean selectGroup = false;
    private boolean checkedUsersTaken = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_selector);
        setHeadTitle(getString(R.string.string_select_member));
        // initMain must run before onStart, because setSelectAdapter in init binds to
        // selectResultRv and init uses the rows that initMain wires.
        initMain();
        initTopView();
        initSearch();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The extras are read in onStart, not onCreate, and init() runs on the first start only.
        // checkedUsers is appended to checkedItemList on the first start only.
        selectorBean = this.getIntent().getParcelableExtra("parcelable");
        // Launches through start() carry no requestCode, so it defaults to 0, and transmitSend
        // then toggles rows instead of returning or transmitting.
        requestCode = this.getIntent().getIntExtra("requestCode", 0);
        selectType = this.getIntent().getIntExtra("selectType", SELECT_TYPE_MULTIPLE);
        // Requests 111 and 112 read transmitList instead, so any checkedUsers extra is ignored for
        // them.
        if (requestCode == 111 ||
                requestCode == 112) {
            transmitList = this.getIntent().getParcelableArrayListExtra("transmitList");
        } else {
            ArrayList<CommonSelectorItemBean> cs = this.getIntent().getParcelableArrayListExtra("checkedUsers");
            if (cs != null && !checkedUsersTaken) {   // a later start (back from the device picker) keeps the list as it is
                checkedItemList.addAll(cs);
                checkedUsersTaken = true;
            }
        }
        if (adapterSearch == null) {   // a later start keeps the list that is shown
            init();
        }
    }

    /**
     * Each test (mode & FLAG) == FLAG requires every bit of that flag. For example, a mode
     * combining MODE_USER and MODE_DEPT shows both the contact and department rows and hides the
     * other three.
     */
    protected void init() {
        // Building the search adapter first makes adapterSearch non-null, which is what stops
        // onStart from running init again.
        setSearchAdapter();
        setSelectAdapter();
        if ((selectorBean.getMode() & CommonSelectorParamBean.MODE_USER) == CommonSelectorParamBean.MODE_USER) {
            findViewById(R.id.contactLY).setVisibility(View.VISIBLE);
            findViewById(R.id.contactLY).setOnTouchListener(new NPressColor());
            showContact = true;
            setContactUsersAdapter();
            // Loads on a worker thread, so the contact list fills in later through
            // CMD_CONTACT_USERS.
            loadContactUsers();
        } else {
            findViewById(R.id.contactLY).setVisibility(View.GONE);
        }

        if ((selectorBean.getMode() & CommonSelectorParamBean.MODE_DEPT) == CommonSelectorParamBean.MODE_DEPT) {
            findViewById(R.id.deptLY).setVisibility(View.VISIBLE);
            findViewById(R.id.deptLY).setOnTouchListener(new NPressColor());
            showDept = true;
        } else {
            findViewById(R.id.deptLY).setVisibility(View.GONE);
        }

        if ((selectorBean.getMode() & CommonSelectorParamBean.MODE_GROUP) == CommonSelectorParamBean.MODE_GROUP) {
            findViewById(R.id.groupLY).setVisibility(View.VISIBLE);
            showGroup = true;
        } else {
            findViewById(R.id.groupLY).setVisibility(View.GONE);
        }

        if ((selectorBean.getMode() & CommonSelectorParamBean.MODE_MEETING) == CommonSelectorParamBean.MODE_MEETING) {
            findViewById(R.id.meetingLY).setVisibility(View.VISIBLE);
            findViewById(R.id.meetingLY).setOnTouchListener(new NPressColor());
            showMeeting = true;
        } else {
            findViewById(R.id.meetingLY).setVisibility(View.GONE);
        }

        if ((selectorBean.getMode() & CommonSelectorParamBean.MODE_DEVICE) == CommonSelectorParamBean.MODE_DEVICE) {
            findViewById(R.id.deviceLY).setVisibility(View.VISIBLE);
            findViewById(R.id.deviceLY).setOnTouchListener(new NPressColor());
            showDevice = true;
        } else {
            findViewById(R.id.deviceLY).setVisibility(View.GONE);
        }
    }

    protected void initMain() {
        commonLV = (ListView) findViewById(R.id.commonLV);
        contactUserLV = (ListView) findViewById(R.id.contactUserLV);
        resultCountTv = (TextView) findViewById(R.id.commonSelectorSure);
        // sure: the checked users go back to the caller (MainActivity's group creation reads "result")
        resultCountTv.setOnClickListener(v -> {
            // getCheckedUsers keeps only checked type 1 beans, so checked devices, groups and
            // departments are not part of "result".
            setResult(COMMON_RES_CODE, new Intent().putParcelableArrayListExtra("result", new ArrayList<>(getCheckedUsers())));
            finish();
        });
        selectResultRv = (RecyclerView) findViewById(R.id.commonSelectorResultRv);
        commonSelectorCountTv = (TextView) findViewById(R.id.commonSelectorCount);
        selectResultRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // All five entry rows send their clicks to this activity's onClick, which switches on the
        // view id.
        findViewById(R.id.wholeLY).setOnClickListener(this);
        findViewById(R.id.deptLY).setOnClickListener(this);
        findViewById(R.id.groupLY).setOnClickListener(this);
        findViewById(R.id.deviceLY).setOnClickListener(this);
        findViewById(R.id.meetingLY).setOnClickListener(this);
        ((SlidingUpPanelLayout) findViewById(R.id.commonSelectorPanelLayout)).addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // The arrow icon only switches while the count label is visible, that is while at
                // least one user or device is checked.
                if (commonSelectorCountTv.getVisibility() == View.VISIBLE) {
                    if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                        commonSelectorCountTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_select_member, 0);
                    } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        commonSelectorCountTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_select_member, 0);
                    }
                }
            }
        });
    }

    protected void hideMain() {
        // Hides every entry row and shows the close text on the left, so a list view can take over
        // the screen. showMain reverses this.
        findViewById(R.id.deptLY).setVisibility(View.GONE);
        findViewById(R.id.groupLY).setVisibility(View.GONE);
        findViewById(R.id.deviceLY).setVisibility(View.GONE);
        findViewById(R.id.meetingLY).setVisibility(View.GONE);
        findViewById(R.id.contactLY).setVisibility(View.GONE);
        topView.getLeftTv().setVisibility(View.VISIBLE);
        topView.getLeftTv().setText(R.string.string_close);
    }

    protected void showMain() {
        // The flags come from init, so a row whose mode bit is off stays hidden here.
        if (showDept) {
            findViewById(R.id.deptLY).setVisibility(View.VISIBLE);
        }
        if (showGroup) {
            findViewById(R.id.groupLY).setVisibility(View.VISIBLE);
        }
        if (showDevice) {
            findViewById(R.id.deviceLY).setVisibility(View.VISIBLE);
        }
        if (showMeeting) {
            findViewById(R.id.meetingLY).setVisibility(View.VISIBLE);
        }
        if (showContact) {
            findViewById(R.id.contactLY).setVisibility(View.VISIBLE);
            // Reapplies the check state from checkedItemList to the contact beans before the
            // refresh, because selections may have changed while another list was shown.
            CommonSelectorUtils.setCheckStatus(contactUsers, checkedItemList);
            handler.sendEmptyMessage(CMD_CONTACT_USERS);
        }
        topView.getLeftTv().setVisibility(View.GONE);
    }

    protected void hideView() {
        // Toggles only the shared list area. The search and drill-down lists both use commonLV,
        // one adapter at a time.
        commonLV.setVisibility(View.GONE);
        findViewById(R.id.commonLY).setVisibility(View.GONE);
    }

    protected void showView() {
        commonLV.setVisibility(View.VISIBLE);
        findViewById(R.id.commonLY).setVisibility(View.VISIBLE);
    }

    public void initTopView() {
        closeTv = topView.getLeftTv();
        rightBtn = topView.getRightBt();
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(v);
            }
        });

        // Select all only acts when selectGroup is set and the level has rows. The button label
        // decides the direction.
        topView.setRightSureClick((View v) -> {
            if (selectGroup && currentData.size() > 0) {
                if (topView.getRightSure().getText().toString().equals(getString(R.string.string_select_all))) {
                    topView.getRightSure().setText(R.string.string_cancel_select_all);
                    // For example, rows with statuses 0, 1 and 2: the first two get status 1 and
                    // are added through selectItem if no type 1 entry with their id exists, and
                    // the status 2 row is skipped.
                    for (CommonSelectorItemBean commonSelectorItemBean : currentData) {
                        if (commonSelectorItemBean.status != 2) {
                            commonSelectorItemBean.status = 1;
                            selectItem(commonSelectorItemBean);
                        }
                    }
                } else {
                    topView.getRightSure().setText(R.string.string_select_all);
                    // Cancel clears only rows at status 1 and removes their type 1 entries, so
                    // status 2 rows stay.
                    for (CommonSelectorItemBean commonSelectorItemBean : currentData) {
                        if (commonSelectorItemBean.status == 1) {
                            commonSelectorItemBean.status = 0;
                            UnselectItem(commonSelectorItemBean);
                        }
                    }
                }
                // The count is refreshed once after the loop rather than for each row.
                setChooseValue(getCheckedCount());
                currentAdapter.notifyDataSetChanged();
                if (null != contactUserAdapter) {   // no contact list when the mode leaves contacts out
                    contactUserAdapter.notifyDataSetChanged();
                }
            }
        });
        topView.getRightSure().setText(R.string.string_select_all);
        topView.getRightSure().setVisibility(View.GONE);
        // The left icon steps back one level. For example, with a stack of departments and
        // sub-departments it pops to the departments. With one level left it pops to an empty
        // stack, sets currentData to null, and the handler shows the main rows. With an empty
        // stack it leaves the screen.
        topView.getLeftIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataCommon.isEmpty()) {
                    goBack(v);
                } else {
                    if (dataCommon.size() == 1) {
                        dataCommon.pop();
                        currentData = null;
                    } else {
                        dataCommon.pop();
                        currentData = dataCommon.peek();
                    }
                    handler.sendEmptyMessage(CMD_COMMON);
                }
                // Any step back leaves a member level, so the select-all button is hidden and the
                // flag reset.
                if (selectGroup) {
                    topView.getRightSure().setVisibility(View.GONE);
                }
                selectGroup = false;
            }
        });
    }

    /**
     * Switches rightBtn between enabled with white text and the btnblue background, and disabled
     * with black text and btnblue2.
     */
    public void changeBtnState(boolean enabled) {
        if (enabled) {
            rightBtn.setEnabled(true);
            rightBtn.setTextColor(getResources().getColor(com.example.library.R.color.white));
            rightBtn.setBackgroundResource(R.drawable.btnblue);
        } else {
            rightBtn.setEnabled(false);
            rightBtn.setTextColor(getResources().getColor(R.color.black));
            rightBtn.setBackgroundResource(R.drawable.btnblue2);
        }
    }

    /**
     * Puts no requestCode or selectType extra, so onStart falls back to 0 and multiple selection.
     * The context is cast to Activity to start for a result.
     */
    public static void start(Context context, Parcelable parcelable, int requestCode) {
        Intent intent = new Intent(context, CommonSelectorActivity.class);
        intent.putExtra("parcelable", parcelable);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Multiple selection with preset checked beans, which onStart appends to checkedItemList once.
     */
    public static void startWithCheckedUsers(Context context, Parcelable parcelable, ArrayList<CommonSelectorItemBean> checkeds, int requestCode) {
        Intent intent = new Intent(context, CommonSelectorActivity.class);
        intent.putExtra("parcelable", parcelable);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("selectType", SELECT_TYPE_MULTIPLE);
        intent.putParcelableArrayListExtra("checkedUsers", checkeds);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Single selection with chat records, which onStart reads only when requestCode is 111 or 112.
     */
    public static void startWithChatRecord(Context context, Parcelable arguments, ArrayList<ChatRecord> chatRecords, int requestCode) {
        Intent intent = new Intent(context, CommonSelectorActivity.class);
        intent.putExtra("parcelable", arguments);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("selectType", SELECT_TYPE_SINGULAR);
        intent.putParcelableArrayListExtra("transmitList", chatRecords);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * The fragment, not its activity, starts the picker, so the fragment receives the result.
     */
    public static void startWithImgEdit(Fragment fragment, Parcelable arguments, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), CommonSelectorActivity.class);
        intent.putExtra("parcelable", arguments);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("selectType", SELECT_TYPE_SINGULAR);
        fragment.startActivityForResult(intent, requestCode);
    }

    private void setChooseValue(int value) {
        // Posted to the app handler so that it can be called from network callbacks. For example,
        // a value of 3 shows the count label and sets the sure text to its label followed by
        // "(3)". A value of 0 hides the count label and shows the plain sure text.
        SunApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (resultCountTv != null) {
                    if (value > 0) {
                        commonSelectorCountTv.setVisibility(View.VISIBLE);
                        commonSelectorCountTv.setText(getString(R.string.string_select_members, value));
                        resultCountTv.setText(getString(R.string.string_sure) + "(" + value + ")");
                    } else {
                        commonSelectorCountTv.setVisibility(View.GONE);
                        resultCountTv.setText(getString(R.string.string_sure));
                    }
                    // The chip list reads checkedUserItemList, which getCheckedCount refilled
                    // before this post.
                    selectResultAdapter.notifyDataSetChanged();
                }

            }
        });

    }

    // counts checked users (type 1) and devices (type 8)
    public int getCheckedCount() {
        // Beans with a null id, or a status other than 1, are skipped. For example, a checked
        // user, a checked device and a checked department give 2, and only the first two become
        // chips.
        checkedUserItemList.clear();
        int result = 0;
        for (CommonSelectorItemBean bean : checkedItemList) {
            if (bean.id != null && bean.status == 1) {
                if (bean.type == 1 || bean.type == 8) {
                    result++;
                    checkedUserItemList.add(bean);
                }
            }
        }

        return result;
    }

    /**
     * Only checked type 1 beans are converted with item2User. This is the list the sure button
     * returns.
     */
    public List<User> getCheckedUsers() {
        List<User> list = new ArrayList<>();
        for (CommonSelectorItemBean bean : checkedItemList) {
            if (bean.id != null && bean.status == 1) {
                if (bean.type == 1) {
                    list.add(CommonSelectorUtils.item2User(bean));
                }
            }
        }
        return list;
    }

    /**
     * Returns the checked type 8 beans themselves, not copies.
     */
    public List<CommonSelectorItemBean> getCheckedDevices() {
        List<CommonSelectorItemBean> list = new ArrayList<>();
        for (CommonSelectorItemBean bean : checkedItemList) {
            if (bean.id != null && bean.status == 1) {
                if (bean.type == 8) {
                    list.add(bean);
                }
            }
        }
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void goBack(View view) {
        super.goBack(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.wholeLY:
                KeyboardUtils.closeSoftKeyboard(v);
                break;
            case R.id.deptLY:
                // The main rows are hidden before loading. If the loader returns false, nothing is
                // pushed and no message is sent.
                hideMain();

                List<CommonSelectorItemBean> deptList = new ArrayList<>();
                // The root department id "0" is loaded together with the current selection list.
                boolean is = CommonSelectorUtils.loadDepts("0", deptList, checkedItemList);
                if (!is) {
                    return;
                }
                dataCommon.push(deptList);
                currentData = deptList;
                handler.sendEmptyMessage(CMD_COMMON);
                break;
            case R.id.groupLY:
                hideMain();

                List<CommonSelectorItemBean> groupList = new ArrayList<>();
                boolean isGroup = CommonSelectorUtils.loadGroups("0", groupList, checkedItemList);
                if (!isGroup) {
                    return;
                }
                dataCommon.push(groupList);
                currentData = groupList;
                handler.sendEmptyMessage(CMD_COMMON);
                break;
            case R.id.meetingLY:
                hideMain();
                List<CommonSelectorItemBean> meetingRooms = new ArrayList<>();
                // The rooms list starts empty and is filled only inside respSuccess. If parsing
                // throws, the exception is caught and nothing is pushed.
                CommonSelectorUtils.loadMeetingRooms(meetingRooms, checkedItemList, new FreshTokenResponseHandler() {
                    @Override
                    public void respSuccess(BeanHttpObject entity) {
                        Nlog.showHttp("HttpMeetingUtils_creatMeetin:" + entity);
                        try {
                            List<BeanMeetingRecord> beanMeetingRecords = JSON.parseArray(entity.getData().toString(), BeanMeetingRecord.class);
                            if (beanMeetingRecords != null) {
                                List<CommonSelectorItemBean> results = CommonSelectorUtils.meetingRooms2Items(beanMeetingRecords);
                                meetingRooms.addAll(results);
                                showDevices(meetingRooms);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void respFreshTokenSuccess() {

                    }

                    @Override
                    public void respFail(int statusCode, String content) {

                    }

                    @Override
                    public void responProgress(long bytesWritten, long totalSize) {

                    }
                });

                break;
            case R.id.deviceLY:
                // Devices are picked in a separate activity, and the result comes back through
                // onActivityResult.
                addMeetDevices();
                break;
        }
    }

    private void addMeetDevices() {
        CommonSelectorParamBean beanParam = new CommonSelectorParamBean();
        beanParam.setMode(CommonSelectorParamBean.MODE_DEVICE);
        // The checked device ids travel as one comma-joined string in the room id field. Request
        // code 40001 must match the check in onActivityResult.
        beanParam.setRoomId(getCheckedDeviceStrs());
        DeviceSelectorActivity.start(this, beanParam, 40001);
    }

    private String getCheckedDeviceStrs() {
        // For example, checked devices with ids a and b give "a,b," with a trailing comma. With no
        // checked devices the result is an empty string.
        StringBuilder checkedDeviceBuilder = new StringBuilder("");
        for (CommonSelectorItemBean device : checkedItemList) {
            if (device.type == 8 && device.status == 1) {
                checkedDeviceBuilder.append(device.id);
                checkedDeviceBuilder.append(",");
            }
        }
        return checkedDeviceBuilder.toString();
    }

    private void showDevices(List<CommonSelectorItemBean> rooms) {
        if (checkedItemList != null) {
            // The fresh room beans take their status from a checked entry with the same id and
            // type, so earlier choices show as checked, then the rooms become a new drill-down
            // level.
            for (CommonSelectorItemBean bean : rooms) {
                for (CommonSelectorItemBean bean1 : checkedItemList) {
                    if (bean1.id.equals(bean.id) && bean1.type == bean.type) {
                        bean.status = bean1.status;
                        break;
                    }
                }
            }
        }
        dataCommon.push(rooms);
        currentData = rooms;
        handler.sendEmptyMessage(CMD_COMMON);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only when the device picker returns result code 200000. The devices checked before
        // are cleared first, and each returned device goes through checkItem, which also refreshes the
        // count. All three list adapters are refreshed because a device can appear in any of them.
        if (40001 == requestCode && resultCode == DeviceSelectorActivity.COMMON_RES_CODE) {
            // The returned list is read from the "result" extra and converted with devices2Items.
            Bundle bundle = data.getExtras();
            List<CommonSelectorItemBean> check = CommonSelectorUtils.devices2Items(bundle.getParcelableArrayList("result"));
            clearAllDevices();
            // With no devices returned, the count is still refreshed, because clearAllDevices may
            // have just removed some.
            if (check.size() == 0) {
                setChooseValue(getCheckedCount());
            } else {
                for (CommonSelectorItemBean checkBean : check) {
                    checkItem(checkBean);
                }
            }
            if (null != adapterSearch) {
                adapterSearch.notifyDataSetChanged();
            }
            if (null != contactUserAdapter) {
                contactUserAdapter.notifyDataSetChanged();
            }
            if (null != currentAdapter) {
                currentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the parameters read in onStart, or null before the first onStart.
     */
    public CommonSelectorParamBean getSelectorBean() {
        return selectorBean;
    }

    // 加载 联系人 数据
    private void loadContactUsers() {
        // The contacts load off the UI thread into a new list, which becomes contactUsersTemp only
        // on a true return, and is then posted into the adapter's list.
        ThreadManager.getInstance().createSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                List<CommonSelectorItemBean> loaded = new ArrayList<>();
                boolean is = CommonSelectorUtils.loadContactUsers(loaded, checkedItemList);
                if (is) {
                    contactUsersTemp = loaded;
                    handler.sendEmptyMessage(CMD_CONTACT_USERS);
                }
            }
        });
    }

    // 设置 联系人 adapter
    private void setContactUsersAdapter() {
        contactUserAdapter = new CommonSelectorItemAdapter(contactUsers, this, selectType, requestCode);
        contactUserAdapter.setnCallBack(new CommonSelectorItemAdapter.NCallBack() {
            @Override
            public void NcallBack(CommonSelectorItemBean item) {
                // An entry is removed only when the row was just unchecked (status 0). The break
                // stops the for-each loop right after the removal, so the loop does not continue
                // over the changed list.
                boolean find = false;
                for (CommonSelectorItemBean check : checkedItemList) {
                    if ((check.id != null)
                            && (check.type == 1)
                            && check.id.equals(item.id)
                            && item.status == 0) {
                        find = true;
                        checkedItemList.remove(check);
                        break;
                    }
                }
                // A row that is now checked is added as the same bean object the contact list
                // shows.
                if (!find && item.status != 0) {
                    checkedItemList.add(item);
                }
                setChooseValue(getCheckedCount());
            }

            @Override
            public void ExpandNext(CommonSelectorItemBean commonSelectorItemBean) {

            }

            @Override
            public void ItemClick(CommonSelectorItemBean item) {
                // A tap on the row body goes through transmitSend, which acts on requestCode.
                transmitSend(item);
            }
        });
        contactUserLV.setAdapter(contactUserAdapter);
    }

    // searched user (from search editText)
    private void initSearch() {
        searchFragmentLayout = (SearchFragmentLayout) findViewById(R.id.serachFrag);
        searchFragmentLayout.setSearchCallback(new SearchFragmentLayout.SearchCallback() {
            @Override
            public void searchCallBack(String text) {
                // Non-empty text runs a new search. Empty text closes the results and brings back
                // the main rows.
                if (text.length() > 0) {
                    searchUserList.clear();
                    List<User> matcheds = SearchUserUtils.searchUserByWords(text);
                    // The matches become new beans, so their check state is copied from type 1
                    // entries with the same id.
                    searchUserList = CommonSelectorUtils.users2Items(matcheds);
                    for (CommonSelectorItemBean item : searchUserList) {
                        if (item.id != null) {
                            for (CommonSelectorItemBean check : checkedItemList) {
                                if (check != null && check.type == 1) {
                                    if (check.id.equals(item.id)) {
                                        item.status = check.status;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    commonLV.setVisibility(View.VISIBLE);
                    showView();
                    // The handler shows the main rows instead if no user matched.
                    handler.sendEmptyMessage(CMD_SEARCH);
                } else {
                    hideView();
                    showMain();
                }
            }

        });
    }

    private void setSelectAdapter() {
        if (selectResultAdapter == null) {
            // Built once and bound to checkedUserItemList, the list getCheckedCount refills.
            // Tapping a chip removes that bean from both lists, unchecks the same object
            // wherever it is shown, and unchecks current rows with the same id and type.
            selectResultAdapter = new BaseRecycleAdapter<CommonSelectorItemBean>(R.layout.common_selector_item_layout, checkedUserItemList) {

                @Override
                public void onCoverViewHolder(BaseViewHolder holder, CommonSelectorItemBean item) {
                    // Each chip shows the avatar with the app's common corner radius, the name and
                    // a close icon. The checkbox is hidden because a tap removes the chip.
                    holder.setImageByUrlRound(R.id.imgview, item.avatar, AppComConfig.get().getCommonImgRound());
                    ((TextView) holder.getView(R.id.nameTv)).setText(item.name);
                    ((ImageView) holder.getView(R.id.subImg)).setImageResource(com.example.library.R.drawable.ts_wv_close);
                    holder.getView(com.vivo.push.R.id.checkbox).setVisibility(View.GONE);
                    holder.itemView.setTag(item);
                    holder.itemView.setOnClickListener((View view) -> {
                        if (checkedUserItemList != null && view.getTag() != null) {
                            CommonSelectorItemBean tmpItem = (CommonSelectorItemBean) view.getTag();
                            if (tmpItem == null) {
                                return;
                            }
                            // The refresh runs only if the bean was in the chip list. Matching in
                            // the chip list is by object identity or equals, not by id.
                            boolean removeState = checkedUserItemList.remove(tmpItem);
                            checkedItemList.remove(tmpItem);
                            if (removeState) {
                                setChooseValue(getCheckedCount());
                                // Unchecking the bean itself updates every list that holds the
                                // same object. Rows in currentData that are other objects are
                                // matched by id and type.
                                tmpItem.status = 0;
                                if (currentData != null && currentAdapter != null) {
                                    for (CommonSelectorItemBean bean : currentData) {
                                        if (tmpItem.id.equals(bean.id) && bean.type == tmpItem.type) {
                                            bean.status = 0;
                                        }
                                    }
                                    currentAdapter.notifyDataSetChanged();
                                }
                                // contains uses equals, so the search and contact lists are
                                // refreshed only when they hold a matching bean.
                                if (searchUserList != null && searchUserList.contains(tmpItem)) {
                                    adapterSearch.notifyDataSetChanged();
                                }
                                if (contactUsers != null && contactUsers.contains(tmpItem)) {
                                    contactUserAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }

            };
        }
        selectResultRv.setAdapter(selectResultAdapter);
    }

    public void setSearchAdapter() {
        // Rebuilt on every call because the search callback assigns searchUserList to a new list.
        adapterSearch = new CommonSelectorItemAdapter(searchUserList, this, selectType, requestCode);
        adapterSearch.setnCallBack(new CommonSelectorItemAdapter.NCallBack() {
            @Override
            public void NcallBack(CommonSelectorItemBean item) {
                // The toggle goes through selectItemUser, which adds or removes one type 1 entry,
                // and then the count is refreshed.
                CommonSelectorActivity.this.selectItemUser(item);
                setChooseValue(getCheckedCount());
            }

            @Override
            public void ExpandNext(CommonSelectorItemBean commonSelectorItemBean) {

            }

            @Override
            public void ItemClick(CommonSelectorItemBean item) {
                transmitSend(item);
            }
        });
        showView();
        commonLV.setAdapter(adapterSearch);
    }

    /**
     * Copies the parent's new status to its members. For example, checking a department with
     * members u1 (already checked) and u2 sets u1 to status 1 and adds u2 with status 1.
     * Unchecking removes member entries unless they have status 2. Members are matched against
     * type 1 and type 8 entries by id.
     */
    protected void internalClickCheckbox(List<CommonSelectorItemBean> list, CommonSelectorItemBean item) { // @get user by dept or group
        if (list == null) {
            return;
        }
        for (CommonSelectorItemBean entity : list) {
            boolean find = false;
            for (CommonSelectorItemBean check : checkedItemList) {
                if (entity.id.equals(check.id)
                        && (check.type == 1 || check.type == 8)) {
                    find = true;
                    if (item.status != 0) {
                        if (check.status != 2) {
                            check.status = item.status;
                        }
                    } else {
                        if (check.status != 2) {
                            check.status = 0;
                            // The break right after this removal keeps the for-each loop from
                            // going on over the changed list.
                            checkedItemList.remove(check);
                        }
                    }
                    break;
                }
            }

            if (!find && item.status == 1) {
                entity.status = item.status;
                checkedItemList.add(entity);
            }
        }
        // The parent itself is looked up among type 4 entries by id. It is then updated or
        // removed, or added when it is checked and no entry was found.
        boolean findItem = false;
        for (CommonSelectorItemBean check : checkedItemList) {
            if (check.type == 4 && check.id.equals(item.id)) {
                if (item.status != 0) {
                    check.status = item.status;
                } else {
                    if (check.status != 2) {
                        check.status = 0;
                        checkedItemList.remove(check);
                    }
                }
                findItem = true;
                break;
            }
        }
        if (!findItem && item.status != 0) {
            checkedItemList.add(item);
        }
    }

    /**
     * Iterates with an Iterator so entries can be removed mid-loop. A type 1 entry with the same
     * id is updated or removed and ends the search. Type 8 entries with that id are removed and
     * the loop goes on, so a re-checked device replaces any older entry with this bean.
     */
    protected void deviceClickCheckbox(CommonSelectorItemBean item) {
        if (item == null) {
            return;
        }
        boolean find = false;
        Iterator<CommonSelectorItemBean> iterator = checkedItemList.iterator();
        while (iterator.hasNext()) {
            CommonSelectorItemBean check = iterator.next();
            if (!item.id.equals(check.id)) {
                continue;
            }
            if (check.type == 1) {
                if (item.status != 0) {
                    if (check.status != 2) {
                        check.status = item.status;
                    }
                } else {
                    if (check.status != 2) {
                        check.status = 0;
                        iterator.remove();
                    }
                }
                find = true;
                break;
            } else if (check.type == 8) {
                iterator.remove();
            }
        }
        if (!find && item.status == 1) {
            item.status = 1;
            checkedItemList.add(item);
        }
    }

    /**
     * Removes every type 8 entry, so that a device picker result replaces the earlier device
     * choices instead of adding to them.
     */
    protected void clearAllDevices() {
        Iterator<CommonSelectorItemBean> iterator = checkedItemList.iterator();
        while (iterator.hasNext()) {
            CommonSelectorItemBean device = iterator.next();
            if (device.type == 8) {
                iterator.remove();
            }
        }
    }

    public void clickDeptCheckbox(CommonSelectorItemBean item) { // @获取 部门子部成员
        // The department's users are loaded without the selection list, and internalClickCheckbox
        // applies the parent's status to them.
        List<CommonSelectorItemBean> list = new ArrayList<>();
        boolean is = CommonSelectorUtils.loadDeptUsers(item.id, list, null);
        if (!is) {
            return;
        }

        internalClickCheckbox(list, item);
    }

    protected void clickGroupCheckbox(CommonSelectorItemBean item) { // @get user by group
        List<CommonSelectorItemBean> list = new ArrayList<>();
        // The group's members are loaded without the selection list, and the group's status is
        // then propagated to them.
        boolean isGroup = CommonSelectorUtils.loadGroups(item.id, list, null);
        if (!isGroup) {
            return;
        }
        internalClickCheckbox(list, item);
    }

    protected void clickHistoryMeetingCheckbox(CommonSelectorItemBean itemBean) { // @get user by history meeting
        List<CommonSelectorItemBean> meetingMembers = new ArrayList<>();
        // The members arrive asynchronously, so the count that checkItem updates right after this
        // call is taken again once the list is applied.
        CommonSelectorUtils.loadHistoryMeetingMembers(itemBean.id, meetingMembers, null, new FreshTokenResponseHandler() {
            @Override
            public void respSuccess(BeanHttpObject entity) {
                // The members are parsed from the response data, converted to beans, and get the
                // history meeting's status.
                List<BeanMeetingMember> list = JSON.parseArray(entity.getData().toString(), BeanMeetingMember.class);
                if (list != null) {
                    meetingMembers.addAll(CommonSelectorUtils.meetingMembers2Items(list));
                    internalClickCheckbox(meetingMembers, itemBean);
                    setChooseValue(getCheckedCount());
                }
            }

            @Override
            public void respFreshTokenSuccess() {

            }

            @Override
            public void respFail(int statusCode, String content) {

            }

            @Override
            public void responProgress(long bytesWritten, long totalSize) {

            }
        });
    }

    public void setCommonAdapter() {
        // Rebuilt on each CMD_COMMON, bound to whichever list is on top of the stack.
        currentAdapter = new CommonSelectorItemAdapter(currentData, this, selectType, requestCode);
        currentAdapter.setnCallBack(new CommonSelectorItemAdapter.NCallBack() {
            @Override
            public void NcallBack(CommonSelectorItemBean item) { // @dept may have sub dept and user
                checkItem(item);
            }

            @Override
            public void ExpandNext(CommonSelectorItemBean item) {
                // A department (type 4) opens its sub-level. A group (type 2) also turns on select
                // all. A history meeting (type 16) loads its members asynchronously. Other types
                // do nothing.
                if (item.type == 4) {
                    List<CommonSelectorItemBean> deptList = new ArrayList<>();
                    boolean is = CommonSelectorUtils.loadDepts(item.id, deptList, checkedItemList);
                    if (!is) {
                        return;
                    }
                    dataCommon.push(deptList);
                    currentData = deptList;
                    handler.sendEmptyMessage(CMD_COMMON);
                } else if (item.type == 2) {
                    List<CommonSelectorItemBean> groupList = new ArrayList<>();
                    boolean is = CommonSelectorUtils.loadGroups(item.id, groupList, checkedItemList);
                    if (!is) {
                        return;
                    }
                    dataCommon.push(groupList);
                    currentData = groupList;
                    handler.sendEmptyMessage(CMD_COMMON);
                    selectGroup = true;
                    topView.getRightSure().setText(R.string.string_select_all);
                    topView.getRightSure().setVisibility(View.VISIBLE);
                } else if (item.type == 16) {
                    List<CommonSelectorItemBean> meetingMembers = new ArrayList<>();
                    CommonSelectorUtils.loadHistoryMeetingMembers(item.id, meetingMembers, null, new FreshTokenResponseHandler() {
                        @Override
                        public void respSuccess(BeanHttpObject entity) {
                            List<BeanMeetingMember> list = JSON.parseArray(entity.getData().toString(), BeanMeetingMember.class);
                            if (list != null) {
                                meetingMembers.addAll(CommonSelectorUtils.meetingMembers2Items(list));
                                // Fresh member beans take their status from a checked entry with
                                // the same id and type before being shown.
                                if (checkedItemList != null) {
                                    for (CommonSelectorItemBean bean : meetingMembers) {
                                        for (CommonSelectorItemBean bean1 : checkedItemList) {
                                            if (bean1.id.equals(bean.id) && bean1.type == bean.type) {
                                                bean.status = bean1.status;
                                                break;
                                            }
                                        }
                                    }
                                }
                                selectGroup = true;
                                // The button change runs through runOnUiThread, while the stack
                                // update is posted as CMD_COMMON.
                                runOnUiThread(() -> {
                                    topView.getRightSure().setText(R.string.string_select_all);
                                    topView.getRightSure().setVisibility(View.VISIBLE);
                                });
                                dataCommon.push(meetingMembers);
                                currentData = meetingMembers;
                                handler.sendEmptyMessage(CMD_COMMON);
                            }

                        }

                        @Override
                        public void respFreshTokenSuccess() {

                        }

                        @Override
                        public void respFail(int statusCode, String content) {

                        }

                        @Override
                        public void responProgress(long bytesWritten, long totalSize) {

                        }
                    });
                }
            }

            @Override
            public void ItemClick(CommonSelectorItemBean item) {
                transmitSend(item);
            }
        });
        showView();
        commonLV.setAdapter(currentAdapter);
    }

    private void checkItem(CommonSelectorItemBean item) {
        // Routes by item type. For any type, even an unknown one, the count is refreshed
        // afterwards.
        if (item.type == 4) {
            clickDeptCheckbox(item);
        } else if (item.type == 1) {
            selectItemUser(item);
        } else if (item.type == 2) {
            clickGroupCheckbox(item);
        } else if (item.type == 16) {
            clickHistoryMeetingCheckbox(item);
        } else if (item.type == 8) {
            deviceClickCheckbox(item);
        }
        setChooseValue(getCheckedCount());
    }

    /**
     * Used by select all with status already at 1. An existing user entry is kept, and the row is
     * added only if no entry was found.
     */
    private void selectItem(CommonSelectorItemBean item) {
        boolean find = false;
        for (CommonSelectorItemBean check : checkedItemList) {
            if (check.id != null
                    && check.type == 1
                    && check.id.equals(item.id)) {
                find = true;
                break;
            }
        }
        if (!find && item.status != 0) {
            checkedItemList.add(item);
        }
    }

    /**
     * Removes the first type 1 entry with the same id. The break keeps the loop from going on
     * after the list has changed.
     */
    private void UnselectItem(CommonSelectorItemBean item) {
        for (CommonSelectorItemBean check : checkedItemList) {
            if (check.id != null
                    && check.type == 1
                    && check.id.equals(item.id)) {
                checkedItemList.remove(check);
                break;
            }
        }
    }

    /**
     * Toggles one user by the row's new status. Status 0 removes the matching type 1 entry. Any
     * other status adds the bean when no removal happened.
     */
    private void selectItemUser(CommonSelectorItemBean item) {
        boolean find = false;
        for (CommonSelectorItemBean check : checkedItemList) {
            if (check.id != null
                    && check.type == 1
                    && check.id.equals(item.id)
                    && item.status == 0) {
                find = true;
                checkedItemList.remove(check);
                break;
            }
        }
        if (!find && item.status != 0) {
            checkedItemList.add(item);
        }
    }

    public void transmitSend(CommonSelectorItemBean commonSelectorItemBean) {
        // Every tap updates the search order for that id before acting on requestCode.
        SearchUserUtils.updateSearchOrderNum(commonSelectorItemBean.id);
        if (requestCode == 111 ||
                requestCode == 112) {
            DialogHandler.me().showTransmitDialog(this, requestCode, commonSelectorItemBean, transmitList);
        } else if (requestCode == 113) {
            Intent intent = new Intent();
            // Request 113 returns just this bean under "result" and closes, so no selection list
            // is used.
            intent.putExtra("result", (Parcelable) commonSelectorItemBean);
            setResult(COMMON_RES_CODE, intent);
            finish();
        } else {
            // Otherwise status 1 and 0 swap, and status 2 stays. For example, an unchecked user
            // goes to 1 and checkItem adds it through selectItemUser, then all three lists are
            // refreshed.
            if (commonSelectorItemBean.status == 1) {
                commonSelectorItemBean.status = 0;
            } else if (commonSelectorItemBean.status == 0) {
                commonSelectorItemBean.status = 1;
            }
            checkItem(commonSelectorItemBean);
            if (null != adapterSearch) {
                adapterSearch.notifyDataSetChanged();
            }
            if (null != contactUserAdapter) {
                contactUserAdapter.notifyDataSetChanged();
            }
            if (null != currentAdapter) {
                currentAdapter.notifyDataSetChanged();
            }
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CMD_SEARCH) {
                // No search matches bring back the main rows. Otherwise the main rows are hidden
                // and a new search adapter binds the current searchUserList.
                if (searchUserList.isEmpty()) {
                    hideView();
                    showMain();
                } else {
                    hideMain();
                    setSearchAdapter();
                }
            } else if (msg.what == CMD_COMMON) {
                // A null currentData means the stack was emptied, so the entry rows come back.
                // Otherwise the top list gets a new adapter.
                if (currentData == null) {
                    hideView();
                    showMain();
                } else {
                    hideMain();
                    setCommonAdapter();
                }
            } else if (msg.what == CMD_CONTACT_USERS) {
                // The loaded contacts are copied into the list that the adapter already holds,
                // instead of assigning the field, so the adapter sees them on
                // notifyDataSetChanged.
                contactUsers.clear();
                contactUsers.addAll(contactUsersTemp);
                contactUsers.clear();
                contactUsers.addAll(contactUsersTemp);
                contactUserAdapter.notifyDataSetChanged();
            }
        }
    };

}
