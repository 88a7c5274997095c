/*
 * One record for this install, holding its local id, its uuid and a data version; id is a boxed
 * Long, so it can be null, as for a row not yet given an id.
 */
package sun.recover.im.dblib.entity;

/**
 * This install's device row (table DEVICE, a single row).
 */
public class Device {

    Long id;
    String uuid; // 本机标识，TCP 登录时上报
    String dataVer; // 数据版本

    public Device() {
    }

    public Device(Long id, String uuid, String dataVer) {
        this.id = id;
        this.uuid = uuid;
        this.dataVer = dataVer;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDataVer() {
        return dataVer;
    }

    public void setDataVer(String dataVer) {
        this.dataVer = dataVer;
    }

}
