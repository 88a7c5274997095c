/*
 * Holds the current company's id and name as static helpers. The getters read the fields
 * "companyid" and "companyname" through IMMMKVUtil under the key "company". The setters write the
 * same names into the private "company" SharedPreferences and save them with a synchronous commit.
 */
package sun.recover.im.company;

import android.content.Context;
import android.content.SharedPreferences;

import sun.recover.im.SunApp;
import sun.recover.utils.IMMMKVUtil;

public class InfoCompany {


    public static String getCompanyName() {
        return IMMMKVUtil.getStringKV("company", "companyname");
    }

    public static String getCompanyId() {
        return IMMMKVUtil.getStringKV("company", "companyid");
    }

    public static void setCompanyId(String id) {
        SharedPreferences shared = SunApp.sunApp.getSharedPreferences("company", Context.MODE_PRIVATE);
        shared.edit().putString("companyid", id).commit();
    }

    public static void setCompanyName(String id) {
        SharedPreferences shared = SunApp.sunApp.getSharedPreferences("company", Context.MODE_PRIVATE);
        shared.edit().putString("companyname", id).commit();
    }
}
