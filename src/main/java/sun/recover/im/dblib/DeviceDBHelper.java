/*
 * Keeps one device record in the Device table, treating the first loaded row as that record and
 * creating it when none exists. The record holds a data version string and a device id that is
 * generated once and then reused.
 */
package sun.recover.im.dblib;

import java.util.List;

import sun.recover.im.dblib.entity.Device;
import sun.socketlib.utils.LogUtil;
import sun.subaux.im.TimeUtils;

public class DeviceDBHelper extends BaseDBHelper {
    private volatile static DeviceDBHelper mInstance;

    private DeviceDBHelper() {
    }

    public static DeviceDBHelper me() {
        if (mInstance == null) {
            synchronized (DeviceDBHelper.class) {
                if (mInstance == null) {
                    mInstance = new DeviceDBHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns the first row from loadAll, or null when the table is empty.
     */
    public Device getDevice() {
        List<Device> list = loadAll(Device.class);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }


    /**
     * Creates the row when it is absent, so the version is stored either way; replaceOrInsertData
     * writes it back.
     */
    public void setDataVer(String devideDate) {
        Device device = getDevice();
        if (device == null) {
            device = new Device();
        }
        device.setDataVer(devideDate);
        replaceOrInsertData(device);
    }

    /**
     * Generates the id only when there is no row or the row has no id, then stores it, so later
     * calls return the same value.
     */
    public String getUuid() {
        Device device = getDevice();
        String uuid;

        if (device == null) {
            device = new Device();
            uuid = TimeUtils.getCurrentTimeAndRandom();
            device.setUuid(uuid);
            replaceOrInsertData(device);
        } else {
            uuid = device.getUuid();
            if (uuid == null) {
                uuid = TimeUtils.getCurrentTimeAndRandom();
                device.setUuid(uuid);
                replaceOrInsertData(device);
            }
        }
        LogUtil.e("get device uuid one:" + uuid);
        // Reads the row back to log what was actually stored, next to the value being returned.
        LogUtil.e("get device uuid two:" + getDevice().getUuid());
        return uuid;
    }

   

}
