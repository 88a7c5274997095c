/*
 * Lets the user tick members of one chat group and, on confirm, stores the ticked users as meeting
 * users along with the current user's id as host. The room id arrives in a parcelable extra, and
 * loadUser turns that group's database users into selector items in externData. The list view
 * shows either all members or the search matches, switching through messages sent to the handler.
 * Both adapters' checkbox callbacks keep checkedItemList in step with item status and refresh the
 * count on the confirm button.
 */
package sun.recover.module.groupselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.transsion.imwav.R;

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.SunApp;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.module.BaseStack;
import sun.recover.module.commonselector.CommonSelectorItemAdapter;
import sun.recover.module.commonselector.CommonSelectorItemBean;
import sun.recover.module.commonselector.CommonSelectorParamBean;
import sun.recover.module.commonselector.CommonSelectorUtils;
import sun.recover.utils.KeyboardUtils;
import sun.recover.utils.SPFUtil;
import sun.recover.utils.StringUtil;
import sun.recover.utils.T;
import sun.recover.widget.SearchFragmentLayout;
import sun.subaux.im.usermanager.MeUtils;

/**
 * 群成员选择器
 */
public class GroupMemberSelectorActivity extends BaseActivity {

    public static final int GROUP_MEMBER_SELECTOR_RES_CODE = 20000;

    SearchFragmentLayout searchFragmentLayout;
    ListView commonLV;
    TextView topOk, closeTv;

    /**
     * Message codes for the handler: CMD_SEARCH rebinds the list to searchUserList and CMD_COMMON
     * to the full member list.
     */
    public static final int CMD_SEARCH = 290;
    public static final int CMD_COMMON = 4641;
    int mediaType;

    private CommonSelectorParamBean selectorBean;
    /**
     * Full member list built by loadUser; it stays null when the room id, group or user lookup
     * fails, and then select-all and CMD_COMMON do nothing.
     */
    List<CommonSelectorItemBean> externData;
    CommonSelectorItemAdapter adapterSearch;
    CommonSelectorItemAdapter currentAdapter;
    /**
     * Holds the same item objects as externData, so a status changed in the search view is still
     * set when the full list is shown again.
     */
    List<CommonSelectorItemBean> searchUserList = new ArrayList<>();
    //已经选择用户
    List<CommonSelectorItemBean> checkedItemList = new ArrayList<>();

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With no matches the early return keeps whichever adapter is bound, so an empty
            // search leaves the previous list on screen.
            if (msg.what == CMD_SEARCH) {
                if (searchUserList.isEmpty()) return;
                setSearchAdapter();
            } else if (msg.what == CMD_COMMON) {
                if (externData == null) return;
                setCommonAdapter();
            }
        }
    };


    int status;

    public void initTopView() {
        // The header's right text becomes the confirm button and its left text is relabelled as
        // select-all.
        topOk = topView.getRightSure();
        closeTv = topView.getLeftTv();
        closeTv.setText(R.string.string_select_all);//全选

        topOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<User> checkedUserList = getCheckedUsers();//所有选择用户
                boolean constainCallVideo = BaseStack.newIntance().isConstainCallVideo();
                // When BaseStack reports this case only a toast is shown; nothing is stored and
                // the selector stays open.
                if (constainCallVideo) {
                    T.show(getResourceString(R.string.string_is_calling));
                } else {
                    StringUtil.users2Str(checkedUserList);
                    SPFUtil.getInstance().setMeetingUsers(checkedUserList);
                    SPFUtil.getInstance().setMeetingHostId(MeUtils.getId() + "");
                    BaseStack.newIntance().removeActivity(GroupMemberSelectorActivity.class);
                    selectorBean.getRoomId();

                }
            }
        });

        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only items with status 0 are flipped to 1 and appended, so items already at 1 or
                // 2 are not added twice; with 5 members of which 2 are checked, 3 are added.
                // CMD_COMMON then rebuilds the full list so the checkboxes redraw, even if search
                // results were shown.
                if (externData == null) return;
                for (CommonSelectorItemBean itemBean : externData) {
                    if (itemBean.status == 0) {
                        itemBean.status = 1;
                        checkedItemList.add(itemBean);
                    }
                }
                setChooseValue(getCheckedCount());
                handler.sendEmptyMessage(CMD_COMMON);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_selector);
        setHeadTitle(getString(R.string.string_select_member));
        commonLV = (ListView) findViewById(R.id.commonLV);//联系人
        findViewById(R.id.wholeLY).setOnClickListener(this);
        commonLV.setVisibility(View.VISIBLE);
        topView.getLeftTv().setVisibility(View.VISIBLE);
        //获取之前act传过来的
        Intent intent = getIntent();
        // Pre-checked items must be in checkedItemList before loadUser runs so their status can be
        // copied onto the freshly built items.
        selectorBean = intent.getParcelableExtra("parcelable");
        ArrayList<CommonSelectorItemBean> checkedUsers = intent.getParcelableArrayListExtra("checkedUsers");
        if (checkedUsers != null) {
            checkedItemList.addAll(checkedUsers);
            // setChooseValue posts its update and checks topOk for null, because initTopView
            // assigns topOk only after this call.
            if (!checkedItemList.isEmpty()) setChooseValue(getCheckedCount());
        }
        //右上角文字
        initTopView();
        initSearch();
        // The empty search list is bound first and then replaced by the full list in
        // setCommonAdapter.
        setSearchAdapter();
        loadUser();
        setCommonAdapter();


    }

    /**
     * The context is cast to Activity, so callers must pass an Activity; the result comes back
     * under actReqCode.
     */
    public static void start(Context context, Parcelable parcel, int actReqCode) {
        Intent starter = new Intent(context, GroupMemberSelectorActivity.class);
        starter.putExtra("parcelable", parcel);
        ((Activity) context).startActivityForResult(starter, actReqCode);
    }


    /**
     * Same as start but also passes items to show as already checked.
     */
    public static void startWithCheckedUsers(Context context, Parcelable parcel, ArrayList<CommonSelectorItemBean> checkedUsers, int actReqCode) {
        Intent starter = new Intent(context, GroupMemberSelectorActivity.class);
        starter.putExtra("parcelable", parcel);
        starter.putParcelableArrayListExtra("checkedUsers", checkedUsers);
        ((Activity) context).startActivityForResult(starter, actReqCode);
    }

    /**
     * Posts the label change to SunApp's handler; for a count of 3 the label reads the confirm
     * text followed by "(3)", and for 0 the plain confirm text.
     */
    private void setChooseValue(final int value) {
        SunApp.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (topOk != null) {
                    if (value > 0) topOk.setText(getString(R.string.string_sure) + "(" + value + ")");
                    else topOk.setText(getString(R.string.string_sure));
                }
            }
        });
    }

    /**
     * Counts every entry in checkedItemList, whatever its type.
     */
    public int getCheckedCount() {
        if (checkedItemList == null) return 0;
        return checkedItemList.size();
    }

    public List<User> getCheckedUsers() {
        return CommonSelectorUtils.items2Users(checkedItemList);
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
        }
    }

    /**
     * Each early return leaves externData null, so the full list and select-all have nothing to
     * work on.
     */
    protected void loadUser() {
        if (selectorBean == null) return;
        if (selectorBean.getRoomId() == null) return;

        Group group = GroupDBHelper.me().getDbBeanGroup(selectorBean.getRoomId());
        if (group == null) return;

        ArrayList<User> userList = GroupDBHelper.me().getDbBeanUserList(group.getUserIds());
        if (userList == null) return;

        externData = CommonSelectorUtils.users2Items(userList);
        if (externData == null) return;

        // Copies status by id from each pre-checked item onto the matching new item;
        // checkedItemList keeps the passed-in objects, which the callbacks later match by id. For
        // example, a passed-in item with id "7" and status 1 marks the member with id "7" as
        // checked.
        if (checkedItemList != null) {
            for (CommonSelectorItemBean oldItem : checkedItemList) {
                for (CommonSelectorItemBean newItem : externData) {
                    if (newItem.id.equals(oldItem.id)) {
                        newItem.status = oldItem.status;
                        break;
                    }
                }
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public CommonSelectorParamBean getSelectorBean() {
        return selectorBean;
    }

    private void initSearch() {
        searchFragmentLayout = (SearchFragmentLayout) findViewById(R.id.serachFrag);
        searchFragmentLayout.setSearchCallback(new SearchFragmentLayout.SearchCallback() {
            @Override
            public void searchCallBack(String CharSequence) {
                // A non-empty query only fills matches when its first character is Chinese or
                // StringUtil.isENChar accepts it; otherwise the list stays cleared and CMD_SEARCH
                // returns early. An empty query restores the full list.
                if (CharSequence.length() > 0) {
                    searchUserList.clear();
                    if (StringUtil.isChinese(CharSequence.charAt(0)) ||
                            StringUtil.isENChar(CharSequence)) {
                        searchUserList.clear();
                        if (externData == null) return;
                        for (CommonSelectorItemBean itemBean : externData) {
                            // Tries a case-sensitive match first, then a case-insensitive one, so
                            // "al" finds "Alice" through the second branch.
                            if (itemBean.name.contains(CharSequence)) {
                                searchUserList.add(itemBean);
                            } else if (itemBean.name.toLowerCase().contains(CharSequence.toLowerCase()))
                                searchUserList.add(itemBean);
                        }
                    }
                    handler.sendEmptyMessage(CMD_SEARCH);
                } else {
                    handler.sendEmptyMessage(CMD_COMMON);
                }
            }
        });
    }

    public void setSearchAdapter() {
        // A new adapter is made on every CMD_SEARCH message, and it wraps the shared
        // searchUserList.
        adapterSearch = new CommonSelectorItemAdapter(searchUserList, this, 0, 0);
        adapterSearch.setnCallBack(new CommonSelectorItemAdapter.NCallBack() {
            @Override
            public void ExpandNext(CommonSelectorItemBean bean) {

            }

            @Override
            public void ItemClick(CommonSelectorItemBean bean) {

            }

            @Override
            public void NcallBack(CommonSelectorItemBean bean) {
                // bean.status already holds the new state when this runs. Unchecking removes the
                // type-1 entry with the same id; checking finds nothing to remove and appends the
                // bean, so a second tick does not duplicate it as long as the entry was removed on
                // uncheck.
                boolean exitTag = false;
                for (CommonSelectorItemBean newUser : checkedItemList) {
                    if (newUser.id == null) continue;
                    if (newUser.type != 1) continue;
                    if (newUser.id.equals(bean.id) && bean.status == 0) {
                        // The break right after remove stops the for-each from continuing over the
                        // changed list.
                        checkedItemList.remove(newUser);
                        exitTag = true;
                        break;
                    }

                }
                if (!exitTag) {
                    if (bean.status != 0) {
                        checkedItemList.add(bean);
                    }
                }

                setChooseValue(getCheckedCount());
            }
        });
        commonLV.setAdapter(adapterSearch);
    }


    /**
     * Applies a parent item's new status to each sub-item: entries of type other than 1 are passed
     * over and the id search goes on. Entries at status 2 are never changed or removed. Sub-items
     * with no checked entry are appended with status 1 only when currItem.status is 1.
     */
    protected void internalClickCheckbox(List<CommonSelectorItemBean> subLists, CommonSelectorItemBean currItem) {
        if (subLists == null) return;
        boolean exitTag;
        for (CommonSelectorItemBean subItem : subLists) {
            exitTag = false;
            for (CommonSelectorItemBean newUser : checkedItemList) {
                if (subItem.id.equals(newUser.id)) {
                    if (newUser.type != 1) continue;
                    if (currItem.status != 0) {
                        // status 2 entries are left untouched
                        if (newUser.status != 2)
                            newUser.status = currItem.status;
                    } else {
                        if (newUser.status != 2) {
                            newUser.status = 0;
                            // The break that follows keeps the for-each from iterating on after
                            // this removal.
                            checkedItemList.remove(newUser);
                        }
                    }
                    exitTag = true;
                    break;
                }
            }
            if (!exitTag) {
                if (currItem.status == 1) {
                    subItem.status = 1;
                    checkedItemList.add(subItem);
                }
            }
        }

    }


    public void setCommonAdapter() {
        currentAdapter = new CommonSelectorItemAdapter(externData, this, 0, 0);
        currentAdapter.setnCallBack(new CommonSelectorItemAdapter.NCallBack() {
            @Override
            public void ExpandNext(CommonSelectorItemBean bean) {

            }

            @Override
            public void ItemClick(CommonSelectorItemBean bean) {

            }

            @Override
            public void NcallBack(CommonSelectorItemBean bean) {


                boolean exitTag = false;
                // Only type-1 items change checkedItemList here; clicks on other types just
                // refresh the count.
                if (bean.type == 1) {
                    for (CommonSelectorItemBean newUser : checkedItemList) {
                        if (newUser.id == null) continue;
                        if (newUser.type != 1) continue;
                        if (newUser.id.equals(bean.id) && bean.status == 0) {
                            checkedItemList.remove(newUser);
                            exitTag = true;
                            break;
                        }

                    }
                    if (!exitTag && bean.status != 0) {
                        checkedItemList.add(bean);
                    }
                }
                setChooseValue(getCheckedCount());
            }
        });
        commonLV.setAdapter(currentAdapter);
    }


}
