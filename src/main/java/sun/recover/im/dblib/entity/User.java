/*
 * An employee record with full constructors, getters and setters, a search-text builder and
 * Parcelable support. The 27-argument constructor sets every field except checkStatus, so objects
 * built that way start unselected (0). The parcel carries all 28 fields including checkStatus, so
 * a selection made on one screen survives being handed to another. addSearchKey reads realName,
 * nickName, jobNumber, email and cellphone at the moment it runs, so call it after those are set
 * or searchCore will reflect old values.
 */
package sun.recover.im.dblib.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * An employee (table USER). userId is unique; id is the local row id. Parcelable so screens can
 * hand a user to each other, and parsed by Gson/fastjson from the user-center records.
 */
public class User implements Parcelable {

    /**
     * Boxed so it can be null; writeToParcel sends a presence byte before it for that reason.
     */
    Long id; // 本地自增ID
    String userId; // 用户ID
    String realName; // 姓名
    String nickName; // 昵称
    String avatar; // 头像链接
    String jobNumber; // 工号
    String departmentId; // 部门ID
    String departmentName; // 部门名称
    String positionName; // 职位
    String cellphone; // 手机
    String email; // 邮箱
    String location; // 办公地点
    String ownerCorp; // 所属公司
    int isOnDuty; // 在职状态
    long modifyTime; // 修改时间
    long createdTime; // 创建时间
    /**
     * Bumped by updateAvatarVersion; UserDBHelper.updateAvatarVersion writes a given value for one
     * user id.
     */
    int avatarVersion; // 头像版本
    int orderNum; // 与我的部门层级相近程度，排序用
    String searchCore; // 搜索关键字
    String deptOne; // 一级部门ID
    String deptTwo;
    String deptThree;
    String deptFour;
    String deptFive;
    String deptSix;
    String deptSeven;
    int uSearch; // 被搜索选中的次数
    int checkStatus; // 选择状态 0 未选 1 选中 2 选中且不可改，只在界面用，不存库

    public User() {
    }

    /**
     * Parameters follow the field declaration order up to uSearch; checkStatus is not a parameter
     * and stays 0.
     */
    public User(Long id, String userId, String realName, String nickName, String avatar, String jobNumber, String departmentId, String departmentName, String positionName, String cellphone, String email, String location, String ownerCorp, int isOnDuty, long modifyTime, long createdTime, int avatarVersion, int orderNum, String searchCore, String deptOne, String deptTwo, String deptThree, String deptFour, String deptFive, String deptSix, String deptSeven, int uSearch) {
        this.id = id;
        this.userId = userId;
        this.realName = realName;
        this.nickName = nickName;
        this.avatar = avatar;
        this.jobNumber = jobNumber;
        this.departmentId = departmentId;
        this.departmentName = departmentName;
        this.positionName = positionName;
        this.cellphone = cellphone;
        this.email = email;
        this.location = location;
        this.ownerCorp = ownerCorp;
        this.isOnDuty = isOnDuty;
        this.modifyTime = modifyTime;
        this.createdTime = createdTime;
        this.avatarVersion = avatarVersion;
        this.orderNum = orderNum;
        this.searchCore = searchCore;
        this.deptOne = deptOne;
        this.deptTwo = deptTwo;
        this.deptThree = deptThree;
        this.deptFour = deptFour;
        this.deptFive = deptFive;
        this.deptSix = deptSix;
        this.deptSeven = deptSeven;
        this.uSearch = uSearch;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getOwnerCorp() {
        return ownerCorp;
    }

    public void setOwnerCorp(String ownerCorp) {
        this.ownerCorp = ownerCorp;
    }

    public int getIsOnDuty() {
        return isOnDuty;
    }

    public void setIsOnDuty(int isOnDuty) {
        this.isOnDuty = isOnDuty;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public int getAvatarVersion() {
        return avatarVersion;
    }

    public void setAvatarVersion(int avatarVersion) {
        this.avatarVersion = avatarVersion;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getSearchCore() {
        return searchCore;
    }

    public void setSearchCore(String searchCore) {
        this.searchCore = searchCore;
    }

    public String getDeptOne() {
        return deptOne;
    }

    public void setDeptOne(String deptOne) {
        this.deptOne = deptOne;
    }

    public String getDeptTwo() {
        return deptTwo;
    }

    public void setDeptTwo(String deptTwo) {
        this.deptTwo = deptTwo;
    }

    public String getDeptThree() {
        return deptThree;
    }

    public void setDeptThree(String deptThree) {
        this.deptThree = deptThree;
    }

    public String getDeptFour() {
        return deptFour;
    }

    public void setDeptFour(String deptFour) {
        this.deptFour = deptFour;
    }

    public String getDeptFive() {
        return deptFive;
    }

    public void setDeptFive(String deptFive) {
        this.deptFive = deptFive;
    }

    public String getDeptSix() {
        return deptSix;
    }

    public void setDeptSix(String deptSix) {
        this.deptSix = deptSix;
    }

    public String getDeptSeven() {
        return deptSeven;
    }

    public void setDeptSeven(String deptSeven) {
        this.deptSeven = deptSeven;
    }

    public int getUSearch() {
        return uSearch;
    }

    public void setUSearch(int uSearch) {
        this.uSearch = uSearch;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    /**
     * Builds the search text from the non-empty real name, nick name, job number, email and phone,
     * each preceded by a space.
     */
    public void addSearchKey() {
        // Example: realName "R", nickName null, jobNumber "J01", email "" and cellphone "139" give
        // " R J01 139", with a leading space.
        StringBuilder sb = new StringBuilder();
        // This array fixes the order the keys appear in searchCore.
        String[] keys = {realName, nickName, jobNumber, email, cellphone};
        for (String key : keys) {
            // TextUtils.isEmpty skips both null and "", so missing values add no extra spaces; a
            // value that is only spaces is still appended.
            if (!TextUtils.isEmpty(key)) {
                sb.append(" ").append(key);
            }
        }
        // Replaces the previous text instead of adding to it, so calling this twice gives the same
        // result.
        searchCore = sb.toString();
    }

    /**
     * A new avatar was published: the next load must not come from the old cache.
     */
    public void updateAvatarVersion() {
        // Changes only this object; the new value reaches the table only when the object or the
        // version is saved. Past Integer.MAX_VALUE the int wraps to a negative number.
        avatarVersion++;
    }

    protected User(Parcel in) {
        // A leading byte of 0 means id was null and no long follows; otherwise the long that
        // follows is the id.
        id = in.readByte() == 0 ? null : in.readLong();
        userId = in.readString();
        realName = in.readString();
        nickName = in.readString();
        avatar = in.readString();
        jobNumber = in.readString();
        departmentId = in.readString();
        departmentName = in.readString();
        positionName = in.readString();
        cellphone = in.readString();
        email = in.readString();
        location = in.readString();
        ownerCorp = in.readString();
        // From here on, every read must match writeToParcel's order and types; a single misplaced
        // read shifts all later values.
        isOnDuty = in.readInt();
        modifyTime = in.readLong();
        createdTime = in.readLong();
        avatarVersion = in.readInt();
        orderNum = in.readInt();
        searchCore = in.readString();
        deptOne = in.readString();
        deptTwo = in.readString();
        deptThree = in.readString();
        deptFour = in.readString();
        deptFive = in.readString();
        deptSix = in.readString();
        deptSeven = in.readString();
        uSearch = in.readInt();
        // Read last, matching the last write, so the selection state comes through.
        checkStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing a null Long with writeLong would throw a NullPointerException on unboxing, so a
        // 0/1 flag byte says whether the id follows.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(userId);
        dest.writeString(realName);
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeString(jobNumber);
        dest.writeString(departmentId);
        dest.writeString(departmentName);
        dest.writeString(positionName);
        dest.writeString(cellphone);
        dest.writeString(email);
        dest.writeString(location);
        dest.writeString(ownerCorp);
        dest.writeInt(isOnDuty);
        dest.writeLong(modifyTime);
        dest.writeLong(createdTime);
        dest.writeInt(avatarVersion);
        dest.writeInt(orderNum);
        dest.writeString(searchCore);
        dest.writeString(deptOne);
        dest.writeString(deptTwo);
        dest.writeString(deptThree);
        dest.writeString(deptFour);
        dest.writeString(deptFive);
        dest.writeString(deptSix);
        dest.writeString(deptSeven);
        dest.writeInt(uSearch);
        // Kept last; any new field must be appended in the same place in both this method and the
        // parcel constructor.
        dest.writeInt(checkStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild users, singly or as arrays, for example from the list
     * extra named "result" in the group settings screen.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public String toString() {
        // Prints only id, userId, the two names, jobNumber and departmentId; contact fields such
        // as cellphone and email are left out.
        return "User{id=" + id + ", userId='" + userId + "', realName='" + realName + "', nickName='"
                + nickName + "', jobNumber='" + jobNumber + "', departmentId='" + departmentId + "'}";
    }
}
