/*
 * A department record in plain fields, built either empty and filled through setters or all at
 * once through the nine-argument constructor. The constructor takes its values in field
 * declaration order. toString prints only id, parentId, name, enable, modifyTime and sort, and
 * leaves out parentName, avatar and childCount.
 */
package sun.recover.im.dblib.entity;

/**
 * A department (table COMPANY, keyed by ID). Parsed by Gson/fastjson from the user-center records.
 */
public class Company {

    String id; // 部门ID
    String parentId; // 上级部门ID，"0" 为顶级
    String parentName; // 上级部门名称
    String name; // 部门名称
    String avatar; // 部门图标
    int enable; // 1 可用
    int childCount; // 下级部门数
    long modifyTime; // 修改时间
    int sort; // 1 我所在的部门链，排在前面

    /**
     * An empty instance for parsers to fill through the setters.
     */
    public Company() {
    }

    /**
     * The first five parameters are all Strings (id, parentId, parentName, name, avatar), so
     * swapped arguments still compile; keep to the field order when calling.
     */
    public Company(String id, String parentId, String parentName, String name, String avatar, int enable, int childCount, long modifyTime, int sort) {
        this.id = id;
        this.parentId = parentId;
        this.parentName = parentName;
        this.name = name;
        this.avatar = avatar;
        this.enable = enable;
        this.childCount = childCount;
        this.modifyTime = modifyTime;
        this.sort = sort;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        // Meant for logs: it names only the fields that identify the department and its state, not
        // its display details.
        return "Company{id='" + id + "', parentId='" + parentId + "', name='" + name + "', enable=" + enable
                + ", modifyTime=" + modifyTime + ", sort=" + sort + "}";
    }
}
