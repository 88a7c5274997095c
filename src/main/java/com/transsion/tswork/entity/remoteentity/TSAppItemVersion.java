package com.transsion.tswork.entity.remoteentity;

import io.realm.RealmObject;

/**
 * The current version of a portal app: how it opens (evType "01" a native page named by epAction,
 * "02" an H5 page at appUrl, "03" a React Native package epName) and whether it is encrypted.
 */
public class TSAppItemVersion extends RealmObject {
    private String eaId;
    private String evType;
    private String evVersionCode;
    private String epAction;
    private String epName;
    private String epType;
    private String evIssueTime;
    private String appUrl;
    private String isEncypt;

    public String getEaId() {
        return eaId;
    }

    public String getEvType() {
        return evType;
    }

    public String getEvVersionCode() {
        return evVersionCode;
    }

    public String getEpAction() {
        return epAction;
    }

    public String getEpName() {
        return epName;
    }

    public String getEpType() {
        return epType;
    }

    public String getEvIssueTime() {
        return evIssueTime;
    }

    public String getAppUrl() {
        return appUrl;
    }

    /** "01" = the app lock guards it. */
    public String isEncypt() {
        return isEncypt;
    }

    /**
     * Whether this is an app of its own on the device rather than a workspace page: a type the
     * workspace does not open ("01" native page, "02" H5, "03" React Native).
     */
    public boolean isNativeApp() {
        return !"01".equals(evType) && !"02".equals(evType) && !"03".equals(evType);
    }
}
