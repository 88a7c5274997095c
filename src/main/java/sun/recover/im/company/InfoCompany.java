/*
 * Static accessors that read and write the company id and name as strings under fixed keys, so any
 * caller sees the last stored value.
 */
package sun.recover.im.company;

import sun.recover.utils.IMMMKVUtil;

/**
 * Company id and name, kept in the "company" key-value store.
 */
public class InfoCompany {


    public static String getCompanyName() {
        return IMMMKVUtil.getStringKV("company", "companyname");
    }

    public static String getCompanyId() {
        return IMMMKVUtil.getStringKV("company", "companyid");
    }

    /**
     * Overwrites any stored id; nothing is checked or cached here.
     */
    public static void setCompanyId(String id) {
        IMMMKVUtil.setStringKV("company", "companyid", id);
    }

    public static void setCompanyName(String id) {
        IMMMKVUtil.setStringKV("company", "companyname", id);
    }
}
