package com.transsion.security.fragment;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.transsion.security.TSSecurityActivity;
import com.transsion.tsrouter.security.SecurityType;

/**
 * Base of the app-lock screens shown in TSSecurityActivity: each reads and changes the lock state
 * through its host.
 */
public abstract class SecurityBaseFragment extends Fragment {

    /**
     * The lock type this screen sets up or verifies.
     */
    public abstract SecurityType getSecurityType();

    private TSSecurityActivity securityActivity() {
        return (TSSecurityActivity) requireActivity();
    }

    /**
     * Whether a lock is already stored, so the screen verifies rather than sets up.
     */
    public boolean exist() {
        return securityActivity().exist();
    }

    public String getEmpNo() {
        return securityActivity().getEmpNo();
    }

    public void setTitle(@StringRes int titleId) {
        securityActivity().setTitle(titleId);
    }

    /**
     * Called once the user has passed: a lock set up for the first time is stored under this
     * screen's type, then the locked app opens.
     */
    public void setCache() {
        if (!exist()) {
            securityActivity().save(getSecurityType());
        }
        securityActivity().openNextPage();
    }
}
