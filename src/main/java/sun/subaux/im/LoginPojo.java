/*
 * Serializes login fields into a fixed 919-byte packet: the 67-byte header from
 * HeadPojo.getHeadInfo with its length set to 852, followed by each field copied as UTF-8 at a
 * fixed offset. The offsets are device type at 61, user id at 65, app type at 85, token at 115,
 * IMEI at 815 and push token at 848, so the body begins inside the header's last six zero bytes.
 */
package sun.subaux.im;

import android.text.TextUtils;


public class LoginPojo {

    private int uiDeviceType; //设备类型
    private String szMdUserId;//md的用户名
    private String szAppType;// 应用类型
    // 验证token
    private String szVerfiySsoToken;
    private String szMd5_IMEI;// md5加密后的imei
    private String szPushDeviceToke;//推送用的device toke

    private static final int length = 852;

    public static byte[] getLoginHeadInfo(HeadPojo head, LoginPojo loginPojo) { //获得登录的头信息
        // The buffer is 67 + 852 = 919 bytes and stays zero until written, so a string shorter
        // than its slot is followed by zeros.
        byte[] bb = new byte[67 + length];
        head.setUsLength((short) length);
        byte[] hh = HeadPojo.getHeadInfo(head);
        System.arraycopy(hh, 0, bb, 0, hh.length);

        byte[] dd = ParseTxtFromFile.toLH(loginPojo.getUiDeviceType());
        System.arraycopy(dd, 0, bb, 67 - 6, dd.length);

        try {
            // A null user id or app type throws NullPointerException, and a string too long for
            // the buffer makes arraycopy throw before it copies anything. Both are caught and
            // printed, leaving that slot zero.
            byte[] uu = loginPojo.getSzMdUserId().getBytes("UTF-8");
            // Bytes copied past a slot's end are overwritten by the next field if that field is
            // written; for example, the user id has 20 bytes (65..84) before the app type at 85.
            System.arraycopy(uu, 0, bb, 67 - 6 + 4, uu.length);
        } catch (Exception r) {
            r.printStackTrace();
        }
        try {
            byte[] ss = loginPojo.getSzAppType().getBytes("UTF-8");
            System.arraycopy(ss, 0, bb, 67 - 6 + 24, ss.length);
        } catch (Exception r) {
            r.printStackTrace();
        }
        // The token, IMEI and push token are skipped when null or empty, leaving their slots zero;
        // their offsets are 61 + 54 = 115, 754 + 61 = 815 and 784 + 64 = 848.
        if (!TextUtils.isEmpty(loginPojo.getSzVerfiySsoToken())) {
            try {
                byte[] tt = loginPojo.getSzVerfiySsoToken().getBytes("UTF-8");
                System.arraycopy(tt, 0, bb, 67 - 6 + 54, tt.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(loginPojo.getSzMd5_IMEI())) {
            try {
                byte[] mm = loginPojo.getSzMd5_IMEI().getBytes("UTF-8");
                System.arraycopy(mm, 0, bb, 754 + 61, mm.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(loginPojo.getSzPushDeviceToke())) {
            try {
                byte[] pp = loginPojo.getSzPushDeviceToke().getBytes("UTF-8");
                System.arraycopy(pp, 0, bb, 784 + 64, pp.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bb;
    }

    public String getSzMdUserId() {
        return szMdUserId;
    }

    public void setSzMdUserId(String szMdUserId) {
        this.szMdUserId = szMdUserId;
    }

    public String getSzVerfiySsoToken() {
        return szVerfiySsoToken;
    }

    public void setSzVerfiySsoToken(String szVerfiySsoToken) {
        this.szVerfiySsoToken = szVerfiySsoToken;
    }

    public String getSzMd5_IMEI() {
        return szMd5_IMEI;
    }

    public void setSzMd5_IMEI(String szMd5_IMEI) {
        this.szMd5_IMEI = szMd5_IMEI;
    }

    public String getSzPushDeviceToke() {
        return szPushDeviceToke;
    }

    public void setSzPushDeviceToke(String szPushDeviceToke) {
        this.szPushDeviceToke = szPushDeviceToke;
    }

    public int getUiDeviceType() {
        return uiDeviceType;
    }

    public void setUiDeviceType(int uiDeviceType) {
        this.uiDeviceType = uiDeviceType;
    }

    public String getSzAppType() {
        return szAppType;
    }

    public void setSzAppType(String szAppType) {
        this.szAppType = szAppType;
    }

    @Override
    public String toString() {
        return "LoginPojo{" +
                "uiDeviceType=" + uiDeviceType +
                ", szMdUserId='" + szMdUserId + '\'' +
                ", szAppType='" + szAppType + '\'' +
                ", szVerfiySsoToken='" + szVerfiySsoToken + '\'' +
                ", szMd5_IMEI='" + szMd5_IMEI + '\'' +
                ", szPushDeviceToke='" + szPushDeviceToke + '\'' +
                '}';
    }
}
