package com.transsion.tsbase.track.bean;

/**
 * The custom value of a tracking event, sent as JSON in TrackBaseEntity.cusValue;
 * logP is where an uploaded log can be fetched.
 */
public class CusValue {
    private String logP;

    public void setLogP(String logP) {
        this.logP = logP;
    }
}
