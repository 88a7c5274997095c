package com.transsion.tsbase.track.bean;

/**
 * One tracking event: what happened (action), its custom value and for which employee.
 */
public class TrackBaseEntity {
    private String action;
    private String cusValue;
    private String empNo;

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

    public String getEmpNo() {
        return empNo;
    }

    public void setEmpNo(String empNo) {
        this.empNo = empNo;
    }
}
