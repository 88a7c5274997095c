/*
 * Runs one queued check on screen. It takes the running request from CheckControl, asks only for
 * the permissions not yet held, and first lets the listener show a rationale where the system
 * advises one. It then hands every permission's current state back through
 * CheckControl.finishCheck and closes. The request field is cleared on the first report, so
 * whichever path ends the check (a system answer, an interrupt, or the Activity finishing) reports
 * it just once.
 */
package com.obravex.permission.util;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.obravex.permission.PermissonResult;
import com.obravex.permission.RationaleCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 透明的权限申请界面：先让 listener 决定是否显示解释，再向系统申请，最后把已授权和未授权的结果
 * 回调给 listener 并关闭自己
 */
public class PermissionActivity extends FragmentActivity implements CheckParentView {

    /**
     * Any fixed code works; onRequestPermissionsResult ignores results that carry another code.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Null before attach, after report, or when no check was running; report and request both do
     * nothing on null.
     */
    private CheckControl.CheckRequest mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequest = CheckControl.get().attach(this);
        // No check is running, so the Activity closes at once; the report in onDestroy then finds
        // a null request and does nothing.
        if (mRequest == null) {
            finish();
            return;
        }
        // A re-created Activity keeps waiting for the answer the first one asked for.
        if (savedInstanceState == null) {
            check();
        }
    }

    private void check() {
        final List<String> asked = new ArrayList<>();
        List<String> rationale = new ArrayList<>();
        // Example: for a request of CAMERA and LOCATION with CAMERA already held, asked is just
        // LOCATION, and LOCATION goes to rationale too only if the system advises explaining it.
        for (String permission : mRequest.permissions) {
            if (CheckService.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                asked.add(permission);
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    rationale.add(permission);
                }
            }
        }
        if (asked.isEmpty()) {
            // Everything was granted since CheckControl looked, so the check is reported without
            // asking.
            report();
        } else if (rationale.isEmpty()) {
            request(asked);
        } else {
            mRequest.listener.onShouldShowRationale(rationale.toArray(new String[0]), new RationaleCallBack() {
                @Override
                public void continueCheck() {
                    request(asked);
                }

                @Override
                public void interruptCheck() {
                    report();
                }
            });
        }
    }

    private void request(List<String> asked) {
        // The rationale callback can arrive after the check has ended or while the Activity is
        // finishing; asking then would prompt for a check that is over.
        if (mRequest != null && !isFinishing()) {
            ActivityCompat.requestPermissions(this, asked.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            report();
        }
    }

    /**
     * Reports every permission of the request once, as the system holds it now, and closes.
     */
    private void report() {
        CheckControl.CheckRequest request = mRequest;
        if (request == null) {
            return;
        }
        mRequest = null;
        List<PermissonResult> granted = new ArrayList<>();
        List<PermissonResult> denied = new ArrayList<>();
        for (String permission : request.permissions) {
            if (CheckService.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(new PermissonResult(permission, true));
            } else {
                denied.add(new PermissonResult(permission, false));
            }
        }
        finish();
        CheckControl.get().finishCheck(this, granted, denied);
    }

    @Override
    protected void onDestroy() {
        // Closed before an answer (back pressed while the rationale was up): the check still ends.
        if (isFinishing()) {
            report();
        }
        super.onDestroy();
    }

    @Override
    public FragmentActivity getActivityContext() {
        return this;
    }
}
