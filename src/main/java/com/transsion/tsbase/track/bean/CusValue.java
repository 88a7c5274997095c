package com.transsion.tsbase.track.bean;

/**
 * The custom value of a tracking event, sent as JSON in TrackBaseEntity.cusValue: logP is where an
 * uploaded log can be fetched; for an opened app its name (an), version (av) and the operation (opr);
 * for a sign-in the client type (ct), the OS and its version (os, osv) and the device name and model
 * (dn, dm).
 */
public class CusValue {
    private String logP;
    private String an;
    private String av;
    private String opr;
    private String ct;
    private String os;
    private String osv;
    private String dn;
    private String dm;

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

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOsv() {
        return osv;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getDm() {
        return dm;
    }

    public void setDm(String dm) {
        this.dm = dm;
    }
}
