package com.transsion.tsbase.track.bean;

/**
 * One tracking event: what happened (action), its custom value and, for a timed event, its start and end.
 */
public class TrackBaseEntity {
    private String action;
    private String cusValue;
    private String starTime;
    private String endTime;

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
}
