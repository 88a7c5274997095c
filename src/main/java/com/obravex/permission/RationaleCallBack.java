package com.obravex.permission;

/**
 * 解释弹窗的回调：用户看过解释后继续申请权限，或中断本次检查
 */
public interface RationaleCallBack {

    /**
     * Goes on to ask the system for the permissions.
     */
    void continueCheck();

    /**
     * Ends the check without asking; the permissions not yet granted are reported denied.
     */
    void interruptCheck();
}
