package com.transsion.tsbase.track.bean;

/**
 * One tracking event: what happened (action) and its custom value.
 */
public class TrackBaseEntity {
    private String action;
    private String cusValue;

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
}
