/*
 * Lets the user pick meeting-room devices from the locally stored device records and returns the
 * picks to the calling activity. Callers launch it through start with a parameter whose room id
 * string is handed to the item conversion. Loaded items fill deviceList, with a full copy kept in
 * tempDeviceList for search and the preselected ones in checkedItemList. Search rebuilds
 * deviceList from tempDeviceList, taps toggle status and update checkedItemList, and an UPDATE
 * message refreshes the rows and the count on the confirm button. Confirming converts the checked
 * type-8 items to BeanMeetingDevice objects and finishes with COMMON_RES_CODE.
 */
package sun.recover.module.deviceselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.transsion.imwav.R;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.SunApp;
import sun.recover.im.act.BaseActivity;
import sun.recover.manager.DevicesRealmManager;
import sun.recover.manager.ThreadManager;
import sun.recover.module.commonselector.CommonSelectorItemAdapter;
import sun.recover.module.commonselector.CommonSelectorItemBean;
import sun.recover.module.commonselector.CommonSelectorParamBean;
import sun.recover.module.commonselector.CommonSelectorUtils;
import sun.recover.module.deviceselector.data.BeanMeetingDevice;
import sun.recover.module.deviceselector.data.MeetingDeviceInfo;
import sun.recover.widget.SearchFragmentLayout;

public class DeviceSelectorActivity extends BaseActivity {


    /**
     * Extra key under which start stores the parameter and onCreate reads it back.
     */
    private static final String INTENT_KEY = "parcelable";
    /**
     * Result code passed to setResult on confirm, so the caller's onActivityResult must check for
     * this value rather than RESULT_OK.
     */
    public static final int COMMON_RES_CODE= 200000;
    ListView deviceLV;
    CommonSelectorItemAdapter deviceAdapter;
    /**
     * Rows currently shown; loading and search change this list in place and then send UPDATE so
     * the adapter redraws.
     */
    List<CommonSelectorItemBean> deviceList = new ArrayList<>();
    /**
     * Unfiltered copy of all loaded items, filled once in loadLocal and used to rebuild deviceList
     * on every search.
     */
    List<CommonSelectorItemBean> tempDeviceList = new ArrayList<>();
    TextView closeTv,topOk;
    Button rightBtn;
    String selectedRoomIds;
    /**
     * Items counted as selected, filled by loadLocal and chooseItem; getCheckedCount and
     * getCheckedDevices filter it again by id, status 1 and type 8.
     */
    List<CommonSelectorItemBean> checkedItemList = new ArrayList<>();
    SearchFragmentLayout searchFragmentLayout;

    public static final  int UPDATE = 0x10;

    /**
     * Handler() with no looper argument binds to the thread that constructs the activity, the main
     * thread, so UPDATE is handled there after the sending code has returned.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE:
                    deviceAdapter.notifyDataSetChanged();
                    setChooseValue(getCheckedCount());
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_selector);
        setHeadTitle(getString(R.string.string_select_meeting_room));
        // May be null when start was given null; selectedRoomIds then stays null.
        CommonSelectorParamBean selectIntent = getIntent().getParcelableExtra(INTENT_KEY);
        tempDeviceList.clear();
        deviceLV = findViewById(R.id.deviceLV);

        initTopView();
        // Must run before loadDeviceList, because the UPDATE sent while loading dereferences
        // deviceAdapter.
        setDeviceAdapter();
        // Set before loading because devicesInfo2Items receives selectedRoomIds when building the
        // items.
        if(selectIntent != null && !TextUtils.isEmpty(selectIntent.getRoomId())){
            selectedRoomIds = selectIntent.getRoomId();
        }
        loadDeviceList();
        initSearFragment();
    }

    public void initSearFragment(){
        searchFragmentLayout = findViewById(R.id.serachFrament);
        searchFragmentLayout.setTitle(getString(R.string.search_fchengyuan));
        searchFragmentLayout.setSearchCallback(new SearchFragmentLayout.SearchCallback(){

            @Override
            public void searchCallBack(String word) {
                // An empty query restores the full list from tempDeviceList; any other text
                // filters it.
                if(word.length()>0){
                    searchWord(word);
                }else{
                    deviceList.clear();
                    deviceList.addAll(tempDeviceList);
                    handler.sendEmptyMessage(UPDATE);
                }
            }
        });
        searchFragmentLayout.clearFocus();
    }

    /**
     * Rebuilds deviceList from tempDeviceList in order, matching names by case-insensitive
     * substring; for example "room" matches "Big Room A", and items with a null name never match.
     */
    public void searchWord(String word){
        deviceList.clear();
        for(int i =0;i<tempDeviceList.size();i++){
            String searchName =  tempDeviceList.get(i).name;
            if(searchName!=null){
                if(searchName.toLowerCase().contains(word.toLowerCase())){
                    deviceList.add(tempDeviceList.get(i));
                }
            }
        }
        handler.sendEmptyMessage(UPDATE);
    }

    public void initTopView() {
        topOk = topView.getRightSure();
        closeTv = topView.getLeftTv();
        rightBtn = topView.getRightBt();
        // Returns the checked devices under the extra "result"; the cast holds because
        // getCheckedDevices builds an ArrayList.
        topOk.setOnClickListener(v->{
            List<BeanMeetingDevice> devices = getCheckedDevices();
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("result", (ArrayList<? extends Parcelable>)devices);
            setResult(COMMON_RES_CODE, intent);
            finish();
        });

        closeTv.setOnClickListener(v->{
            goBack(v);
        });
        topView.getLeftIv().setOnClickListener(v->{
            goBack(v);
        });
    }

    /**
     * The context is cast to Activity, so it must be one; the picks arrive in its onActivityResult
     * for requestCode.
     */
    public static void start(Context context, Parcelable parcelable, int requestCode){
        Intent intent = new Intent(context,DeviceSelectorActivity.class);
        intent.putExtra(INTENT_KEY,parcelable);
        ((Activity)context).startActivityForResult(intent,requestCode);
    }

    private void setChooseValue(int selectCount) {
        // Posted to the application handler rather than set directly; with selectCount 3 the
        // button reads the sure string followed by "(3)", with 0 just the plain string.
        SunApp.getHandler().post(()->{
            if(topOk!=null) {
                if (selectCount > 0) {
                    topOk.setText(getString(R.string.string_sure)+"("+ selectCount+ ")");
                } else {
                    topOk.setText(getString(R.string.string_sure));
                }
            }
        });
    }

    // 8 is the item type of meeting devices
    public int getCheckedCount(){
        // Counts entries with a non-null id, status 1 and type 8; unchecked or other-typed entries
        // in the list are skipped.
        int count = 0;
        for(CommonSelectorItemBean item: checkedItemList){
            if(item.id!=null&&item.status==1&&item.type== 8) {
                count++;
            }
        }
        return count;
    }
    /**
     * Uses the same filter as getCheckedCount, so the number on the confirm button equals the
     * number of devices returned.
     */
    public List<BeanMeetingDevice> getCheckedDevices(){
        List<BeanMeetingDevice> devices = new ArrayList<>();
        for(CommonSelectorItemBean item: checkedItemList){
            if(item.id!=null&&item.status==1&&item.type== 8){
                devices.add(CommonSelectorUtils.item2Device(item));
            }
        }
        return devices;
    }

    private void loadLocal(){
        // Reads every stored device record synchronously; a null or empty result leaves all three
        // lists empty.
        List<MeetingDeviceInfo> devicesInfos = DevicesRealmManager.Companion.get().queryAll();
        if(devicesInfos!=null&&!devicesInfos.isEmpty()){
            deviceList.addAll(CommonSelectorUtils.devicesInfo2Items(devicesInfos,selectedRoomIds));
            // Copied after the add, so tempDeviceList holds exactly the loaded items for later
            // search resets.
            tempDeviceList.addAll(deviceList);
            // Sent before the checked items are collected, but the message is handled only after
            // this main-thread code returns, so the count shown already includes them.
            handler.sendEmptyMessage(UPDATE);
            // Items that come back from the conversion with status 1 start out selected.
            for(CommonSelectorItemBean item : deviceList){
                if(item.status==1){
                    checkedItemList.add(item);
                }
            }
        }
    }

    private void loadDeviceList(){
        loadLocal();
        ThreadManager.getInstance().createSinglePool().execute(() -> {
        });
    }

    private void setDeviceAdapter(){
        // Built with deviceList, which is later changed in place rather than reassigned.
        deviceAdapter = new CommonSelectorItemAdapter(deviceList,this,0,0);
        deviceAdapter.setnCallBack(new CommonSelectorItemAdapter.NCallBack() {
            @Override
            public void ItemClick(CommonSelectorItemBean commonSelectorItemBean) {
                if(commonSelectorItemBean.status==1){
                    commonSelectorItemBean.status =0;
                }else if(commonSelectorItemBean.status==0){
                    commonSelectorItemBean.status =1;
                }
                chooseItem(commonSelectorItemBean);
                if(deviceAdapter!=null){
                    deviceAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void NcallBack(CommonSelectorItemBean commonSelectorItemBean) {
               chooseItem(commonSelectorItemBean);
            }

            @Override
            public void ExpandNext(CommonSelectorItemBean commonSelectorItemBean) {

            }
        });
        deviceLV.setAdapter(deviceAdapter);
    }

    private void chooseItem(CommonSelectorItemBean commonSelectorItemBean){
        // An entry with the same id and type 8 is removed when the item is now unchecked; if
        // nothing was removed and the item's status is non-zero, the item is appended.
        boolean contains = false;
        for(CommonSelectorItemBean item: checkedItemList){
            if(item.id!=null&&item.type == 8 && item.id.equals(commonSelectorItemBean.id)){
                if(commonSelectorItemBean.status==0){
                    checkedItemList.remove(item);
                    contains = true;
                }
                // Leaving the loop right after the first match is what allows the remove above,
                // since continuing the for-each after a removal could throw
                // ConcurrentModificationException.
                break;
            }
        }
        if(!contains&&(commonSelectorItemBean.status!=0)){
            checkedItemList.add(commonSelectorItemBean);
        }
        setChooseValue(getCheckedCount());
    }

}
