package com.transsion.tsbase.track.bean;

/**
 * The custom value of a tracking event, sent as JSON in TrackBaseEntity.cusValue: logP is where an
 * uploaded log can be fetched; for an opened app its name (an), version (av) and the operation (opr).
 */
public class CusValue {
    private String logP;
    private String an;
    private String av;
    private String opr;

    public void setLogP(String logP) {
        this.logP = logP;
    }

    public String getAn() {
        return an;
    }

    public void setAn(String an) {
        this.an = an;
    }

    public String getAv() {
        return av;
    }

    public void setAv(String av) {
        this.av = av;
    }

    public String getOpr() {
        return opr;
    }

    public void setOpr(String opr) {
        this.opr = opr;
    }
}
