package com.obravex.permission.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.obravex.permission.PermissonResult;
import com.obravex.permission.listener.PermissionListener;
import com.obravex.permission.rationale.DefaultRationaleViewFactory;
import com.obravex.permission.rationale.RationaleViewFactory;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * 权限检查调度：已全部授权时直接回调，否则打开 PermissionActivity 申请；同一时间只进行一个检查，
 * 其余依次排队
 */
public final class CheckControl {

    private static final CheckControl INSTANCE = new CheckControl();

    private final ArrayDeque<CheckRequest> mPending = new ArrayDeque<>();
    private RationaleViewFactory mRationaleViewFactory = new DefaultRationaleViewFactory();
    private Context mAppContext;
    private CheckRequest mCurRequest;
    private CheckParentView mCurParentView;

    private CheckControl() {
    }

    public static CheckControl get() {
        return INSTANCE;
    }

    public void startCheckIfNeeded(Context context, PermissionListener listener, String[] permissions) {
        List<PermissonResult> granted = new ArrayList<>();
        for (String permission : permissions) {
            if (CheckService.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(new PermissonResult(permission, true));
            }
        }
        // Nothing to ask: the listener hears at once and no Activity is opened.
        if (granted.size() == permissions.length) {
            listener.onPermissionChecked(granted, new ArrayList<PermissonResult>());
            return;
        }
        mAppContext = context.getApplicationContext();
        mPending.add(new CheckRequest(listener, permissions.clone()));
        if (mCurRequest == null) {
            startNext();
        }
    }

    private void startNext() {
        mCurRequest = mPending.poll();
        if (mCurRequest != null) {
            // Started from the application context, so it needs a task of its own.
            Intent intent = new Intent(mAppContext, PermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mAppContext.startActivity(intent);
        }
    }

    public void registRationaleViewFactory(RationaleViewFactory rationaleViewFactory) {
        mRationaleViewFactory = rationaleViewFactory;
    }

    public RationaleViewFactory getRationaleViewFactory() {
        return mRationaleViewFactory;
    }

    /**
     * @return the Activity of the check that is running, or null when none is
     */
    public CheckParentView getCurParentView() {
        return mCurParentView;
    }

    /**
     * The host Activity takes over the running check; null when there is none.
     */
    CheckRequest attach(CheckParentView parentView) {
        if (mCurRequest != null) {
            mCurParentView = parentView;
        }
        return mCurRequest;
    }

    /**
     * Ends the running check, reports it and starts the next one waiting.
     */
    void finishCheck(CheckParentView parentView, List<PermissonResult> granted, List<PermissonResult> denied) {
        CheckRequest request = mCurRequest;
        mCurRequest = null;
        if (mCurParentView == parentView) {
            mCurParentView = null;
        }
        request.listener.onPermissionChecked(granted, denied);
        // The listener may have started a check of its own.
        if (mCurRequest == null) {
            startNext();
        }
    }

    static final class CheckRequest {
        final PermissionListener listener;
        final String[] permissions;

        CheckRequest(PermissionListener listener, String[] permissions) {
            this.listener = listener;
            this.permissions = permissions;
        }
    }
}
