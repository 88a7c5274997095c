/*
 * Immutable pair of a permission name and whether it was granted, as listeners receive it in the
 * granted and denied lists.
 */
package com.obravex.permission;

/**
 * Permission校验结果
 */
public final class PermissonResult {
    private final String mPermissionName;
    private final boolean mIsGranted;

    public PermissonResult(String name, boolean isGranted) {
        mPermissionName = name;
        mIsGranted = isGranted;
    }

    public String getPermissionName() {
        return mPermissionName;
    }

    public boolean isGranted() {
        return mIsGranted;
    }

}
