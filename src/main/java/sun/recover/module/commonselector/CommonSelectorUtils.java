/*
 * Converts users, departments, groups, meeting records and devices into CommonSelectorItemBean
 * values tagged with a type and one of three status codes, and fills caller-owned lists for the
 * selector screens. The load methods query local storage and write the resulting items into dest.
 * They then call setCheckStatus, so any item also present in the selected list takes over that
 * entry's status. Each load method returns false on a null dest and in some lookup failures, and
 * true otherwise.
 */
package sun.recover.module.commonselector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sun.recover.im.dblib.ChatMsgDBHelper;
import sun.recover.im.dblib.CompanyDBHelper;
import sun.recover.im.dblib.GroupDBHelper;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.Company;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.module.commonselector.data.BeanMDevices;
import sun.recover.module.commonselector.data.BeanMeetingMember;
import sun.recover.module.commonselector.data.BeanMeetingRecord;
import sun.recover.module.deviceselector.data.BeanMeetingDevice;
import sun.recover.module.deviceselector.data.MeetingDeviceInfo;
import sun.recover.utils.GlobalUtils;
import sun.subaux.oknet.response.FreshTokenResponseHandler;

public class CommonSelectorUtils {

    /**
     * These status codes match the adapter's checkbox drawing: unchecked, checked, and fixed
     * (shown selected and disabled).
     */
    public static final int STATUS_UNCHECKED = 0;
    public static final int STATUS_CHECKED = 1;
    public static final int STATUS_FIXED = 2;

    public static List<CommonSelectorItemBean> users2Items(List<User> users) {
        List<CommonSelectorItemBean> items = new ArrayList<>();
        for (User user : users) {
            // Every converted user starts unchecked; the load methods apply saved selections
            // afterwards through setCheckStatus.
            items.add(new CommonSelectorItemBean(user.getUserId(), GlobalUtils.buildName(user), user.getAvatar(), CommonSelectorItemBean.TYPE_USER, STATUS_UNCHECKED));
        }
        return items;
    }

    public static CommonSelectorItemBean user2Item(User user) {
        if (user == null) {
            return null;
        }
        return new CommonSelectorItemBean(user.getUserId(), GlobalUtils.buildName(user), user.getAvatar(), CommonSelectorItemBean.TYPE_USER, STATUS_UNCHECKED);
    }

    public static User item2User(CommonSelectorItemBean item) {
        // Returns null for a null item or a null id. Otherwise the user is read from storage by
        // id, so a name or avatar edited on the item itself is not carried over.
        if (item == null || (item != null && item.id == null)) {
            return null;
        }
        return UserDBHelper.me().getUSer(item.id);
    }

    public static List<User> items2Users(List<CommonSelectorItemBean> users) {
        List<User> items = new ArrayList<>();
        for (CommonSelectorItemBean item : users) {
            // Each item's status is copied onto the stored user, so the caller gets users carrying
            // their checkbox state; every item id must refer to a stored user.
            User user = UserDBHelper.me().getUSer(item.id);
            user.setCheckStatus(item.status);
            items.add(user);
        }
        return items;
    }

    public static BeanMeetingDevice item2Device(CommonSelectorItemBean item) {
        if (item == null || (item != null && item.id == null)) {
            return null;
        }
        // Only id, name and avatar carry over, mapped to SN, ConferenceName and PictureUrl.
        BeanMeetingDevice device = new BeanMeetingDevice();
        device.SN = item.id;
        device.ConferenceName = item.name;
        device.PictureUrl = item.avatar;
        return device;
    }

    public static List<CommonSelectorItemBean> devices2Items(List<BeanMeetingDevice> devices, String selectedIds) {
        List<CommonSelectorItemBean> items = new ArrayList<>();
        for (BeanMeetingDevice device : devices) {
            // selectedIds中包含的设备标记为选中
            int status = STATUS_UNCHECKED;
            // selectedIds is a comma-separated SN list matched exactly. For "A1,B2", a device with
            // SN "B2" is checked but one with SN "B" is not, and "A1, B2" would not check "B2"
            // because the space stays in the piece. A null list leaves every device unchecked.
            if (null != selectedIds && Arrays.asList(selectedIds.split(",")).contains(device.SN)) {
                status = STATUS_CHECKED;
            }
            items.add(new CommonSelectorItemBean(device.SN, device.ConferenceName, device.PictureUrl, CommonSelectorItemBean.TYPE_DEVICE, status));
        }
        return items;
    }

    public static List<CommonSelectorItemBean> devices2Items(List<BeanMeetingDevice> devices) {
        List<CommonSelectorItemBean> items = new ArrayList<>();
        for (BeanMeetingDevice device : devices) {
            // 所有设备都是选中状态
            items.add(new CommonSelectorItemBean(device.SN, device.ConferenceName, device.PictureUrl, CommonSelectorItemBean.TYPE_DEVICE, STATUS_CHECKED));
        }
        return items;
    }

    public static List<CommonSelectorItemBean> devicesInfo2Items(List<MeetingDeviceInfo> devices, String selectedSNS) {
        List<CommonSelectorItemBean> items = new ArrayList<>();
        for (MeetingDeviceInfo device : devices) {
            int status = STATUS_UNCHECKED;
            // Uses the same exact comma-separated matching as devices2Items, reading the SN
            // through the info object's getter.
            if (null != selectedSNS && Arrays.asList(selectedSNS.split(",")).contains(device.getSn())) {
                status = STATUS_CHECKED;
            }
            items.add(new CommonSelectorItemBean(device.getSn(), device.getConferenceName(), device.getPictureUrl(), CommonSelectorItemBean.TYPE_DEVICE, status));
        }
        return items;
    }

    public static CommonSelectorItemBean dept2Item(Company company) {
        return new CommonSelectorItemBean(company.getId(), company.getName(), company.getAvatar(), CommonSelectorItemBean.TYPE_DEPT, STATUS_UNCHECKED);
    }

    public static List<CommonSelectorItemBean> depts2Items(List<Company> companys) {
        List<CommonSelectorItemBean> items = new ArrayList<>();
        for (Company company : companys) {
            items.add(new CommonSelectorItemBean(company.getId(), company.getName(), company.getAvatar(), CommonSelectorItemBean.TYPE_DEPT, STATUS_UNCHECKED));
        }
        return items;
    }

    public static CommonSelectorItemBean group2Item(Group group) {
        // Groups are keyed by getPk, so setCheckStatus matches them on that value together with
        // TYPE_GROUP.
        return new CommonSelectorItemBean(group.getPk(), group.getName(), group.getAvatar(), CommonSelectorItemBean.TYPE_GROUP, STATUS_UNCHECKED);
    }

    public static List<CommonSelectorItemBean> groups2Items(List<Group> groups) {
        List<CommonSelectorItemBean> items = new ArrayList<>();
        for (Group group : groups) {
            items.add(new CommonSelectorItemBean(group.getPk(), group.getName(), group.getAvatar(), CommonSelectorItemBean.TYPE_GROUP, STATUS_UNCHECKED));
        }
        return items;
    }

    public static List<CommonSelectorItemBean> meetingRooms2Items(
            List<BeanMeetingRecord> meetingRooms) {
        List<CommonSelectorItemBean> items = new ArrayList<>();
        for (BeanMeetingRecord r : meetingRooms) {
            // Meeting records carry no avatar, so the adapter shows its meeting placeholder image
            // for them.
            items.add(new CommonSelectorItemBean(r.meetingUUID, r.meetingName, null, CommonSelectorItemBean.TYPE_MEETING, STATUS_UNCHECKED));
        }
        return items;
    }

    public static List<CommonSelectorItemBean> meetingDevice2Items(
            List<BeanMDevices> devices) {
        List<CommonSelectorItemBean> items = new ArrayList<>();
        for (BeanMDevices device : devices) {
            items.add(new CommonSelectorItemBean(device.sn, device.conferenceName, device.pictureUrl, CommonSelectorItemBean.TYPE_DEVICE, STATUS_UNCHECKED));
        }
        return items;
    }

    public static List<CommonSelectorItemBean> meetingDeviceInfo2Items(List<MeetingDeviceInfo> devices) {
        List<CommonSelectorItemBean> items = new ArrayList<>();
        for (MeetingDeviceInfo device : devices) {
            items.add(new CommonSelectorItemBean(device.getSn(), device.getConferenceName(), device.getPictureUrl(), CommonSelectorItemBean.TYPE_DEVICE, STATUS_UNCHECKED));
        }
        return items;
    }

    public static List<CommonSelectorItemBean> meetingMembers2Items(List<BeanMeetingMember> members) {
        List<CommonSelectorItemBean> items = new ArrayList<>();

        // Members missing from storage are skipped; any other failure stops the loop and returns
        // the items built so far.
        try {

            for (BeanMeetingMember member : members) {
                User user = UserDBHelper.me().getUSer(member.userId);
                if (user == null) {
                    continue;
                }
                // The id is the member's userId, while the name and avatar come from the stored
                // user record.
                items.add(new CommonSelectorItemBean(member.userId, GlobalUtils.buildName(user), user.getAvatar(), CommonSelectorItemBean.TYPE_USER, STATUS_UNCHECKED));
            }

        } catch (Exception e) {

        }
        return items;
    }

    public static boolean loadDepts(String parent, List<CommonSelectorItemBean> dest, List<CommonSelectorItemBean> selected) {
        if (null == dest) {
            return false;
        }

        // dest is emptied first so that it holds only this level; the caller's list instance is
        // refilled in place.
        dest.clear();

        List<Company> companys = CompanyDBHelper.me().getParentId(parent);
        dest.addAll(depts2Items(companys));

        // Parent "0" lists only child departments; any other parent also lists the users directly
        // in that department, placed after the departments.
        if (!parent.equals("0")) {
            List<User> users = UserDBHelper.me().qureyUserByDepartmenId(parent);
            if (users != null) {
                dest.addAll(users2Items(users));
            }
        }

        setCheckStatus(dest, selected);
        return true;
    }

    public static boolean loadDeptUsers(String parent, List<CommonSelectorItemBean> dest, List<CommonSelectorItemBean> selected) {
        if (null == dest) {
            return false;
        }

        dest.clear();

        List<User> users = UserDBHelper.me().qureyUserByDepartmenId(parent);
        if (users != null) {
            dest.addAll(users2Items(users));
        }

        setCheckStatus(dest, selected);
        return true;
    }

    public static boolean loadGroups(String parent, List<CommonSelectorItemBean> dest, List<CommonSelectorItemBean> selected) {
        if (null == parent) {
            return false;
        }

        // dest is not cleared here, so items are appended to what it already holds. Parent "0"
        // lists every stored group, and any other value is treated as a group id whose members are
        // listed.
        if (parent.equals("0")) {
            List<Group> groups = GroupDBHelper.me().loadAll(Group.class);
            if (null == groups || null == dest) {
                return false;
            }

            dest.addAll(groups2Items(groups));
        } else {
            Group group = GroupDBHelper.me().getDbBeanGroup(parent);
            if (null == group) {
                return false;
            }

            // Members are resolved from the group's stored user ids; a missing group or member
            // list returns false with dest untouched.
            ArrayList<User> users = GroupDBHelper.me().getDbBeanUserList(group.getUserIds());
            if (null == users) {
                return false;
            }

            dest.addAll(users2Items(users));
        }

        setCheckStatus(dest, selected);
        return true;
    }

    public static boolean loadMeetingRooms(
            final List<CommonSelectorItemBean> dest, final List<CommonSelectorItemBean> selected, FreshTokenResponseHandler handler) {

        if (null == dest) {
            return false;
        }

        // Empties dest and reports success without adding any items.
        dest.clear();

        return true;
    }

    public static boolean loadContactUsers(List<CommonSelectorItemBean> dest, List<CommonSelectorItemBean> selected) {
        if (null == dest) {
            return false;
        }

        try {
            List<ChatMsg> msgs = ChatMsgDBHelper.me().queryMsgChat();

            dest.clear();

            // Only one-to-one chat messages contribute. Each one adds its sender when that sender
            // is a stored user and is skipped otherwise.
            for (ChatMsg msg : msgs) {
                // 0: 单聊消息
                if (msg.getSourceType() == 0) {
                    User user = UserDBHelper.me().getUSer(msg.getSendId());
                    CommonSelectorItemBean user2Item = user2Item(user);
                    if (user2Item != null) {
                        dest.add(user2Item);
                    }

                }
            }

            setCheckStatus(dest, selected);
        } catch (Exception e) {
            return false;
        }


        return true;
    }

    /*
     * 设置成员选择状态
     */
    public static void setCheckStatus(List<CommonSelectorItemBean> items, List<CommonSelectorItemBean> selected) {
        // For example, an item with id "u1" and TYPE_USER takes status 2 from a selected entry
        // {"u1", TYPE_USER, 2}, while an entry {"u1", TYPE_GROUP} does not match. The first match
        // wins, items without a match keep their status, and a null selected list changes nothing.
        if (selected != null) {
            for (CommonSelectorItemBean item : items) {
                for (CommonSelectorItemBean select : selected) {
                    if (select.id.equals(item.id) && select.type == item.type) {
                        item.status = select.status;
                        break;
                    }
                }
            }
        }
    }

    public static boolean loadHistoryMeetingMembers(String roomId, final List<CommonSelectorItemBean> dest, List<CommonSelectorItemBean> selected,
                                                    FreshTokenResponseHandler handler) {
        // Returns false only for a null dest; otherwise dest is left as it is and true is
        // returned.
        if (null == dest) {
            return false;
        }

        return true;
    }

    public static boolean loadMeetingDevices(List<CommonSelectorItemBean> dest, FreshTokenResponseHandler handler) {
        // Returns false only for a null dest; otherwise dest is left unchanged and true is
        // returned.
        if (null == dest) {
            return false;
        }

        return true;
    }
}
