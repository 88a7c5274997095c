package com.transsion.tsbase.track.bean;

import com.alibaba.android.arouter.launcher.ARouter;
import com.transsion.tsbase.ui.BaseApp;
import com.transsion.tsrouter.sso.SSOInterface;
import com.transsion.tsrouter.sso.SSOUserInfo;

/**
 * One tracking event: what happened (action), its custom value and, for a timed event, its start and
 * end; from which system (the app's package) and for which employee (the signed-in one, from the SSO
 * service).
 */
public class TrackBaseEntity {
    private String action;
    private String cusValue;
    private String sysCode = BaseApp.Companion.getInstance().getPackageName();
    private String empNo = signedInEmpNo();
    private String starTime;
    private String endTime;
    private String responseCode;
    private String responseMsg;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCusValue() {
        return cusValue;
    }

    public void setCusValue(String cusValue) {
        this.cusValue = cusValue;
    }

    public String getSysCode() {
        return sysCode;
    }

    public String getEmpNo() {
        return empNo;
    }

    private static String signedInEmpNo() {
        SSOInterface sso = (SSOInterface) ARouter.getInstance().build("/transsion_sso/SSOService").navigation();
        SSOUserInfo info = sso == null ? null : sso.getSSOInfo().getValue();
        return info == null ? null : info.getEmpNo();
    }

    public String getStarTime() {
        return starTime;
    }

    public void setStarTime(String starTime) {
        this.starTime = starTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEmpNo(String empNo) {
        this.empNo = empNo;
    }

    /** For an event that ends a server call: the server's answer code and message. */
    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }
}
