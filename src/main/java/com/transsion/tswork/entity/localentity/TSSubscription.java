/*
 * A Realm record for one subscribed portal app, keyed by apId. The class has getters only, so this
 * code never changes its values.
 */
package com.transsion.tswork.entity.localentity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 门户订阅应用 (EptAppPublic/incrementalQuery); apEnable "01" = enabled, times in milliseconds.
 */
public class TSSubscription extends RealmObject {
    @PrimaryKey
    private String apId;
    private String apCode;
    private String name;
    private String desc;
    private String apUrl;
    private String apEnable;
    /**
     * creationTime and modifiTime are primitive longs, so a value that was never set reads as 0
     * rather than null.
     */
    private long creationTime;
    private String creator;
    private String creatorName;
    private long modifiTime;
    private String modifier;
    private String modifierName;

    public String getApId() {
        return apId;
    }

    public String getApCode() {
        return apCode;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getApUrl() {
        return apUrl;
    }

    public String getApEnable() {
        return apEnable;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public String getCreator() {
        return creator;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public long getModifiTime() {
        return modifiTime;
    }

    public String getModifier() {
        return modifier;
    }

    public String getModifierName() {
        return modifierName;
    }
}
