/*
 * Runs single-sign-on login through a service found by ARouter path and reports the outcome as
 * LiveData. On success it copies the SSO token, refresh token and user id into local user state.
 * It then looks up the logged-in user and, on a background thread, sends a login tracking event
 * and uploads a privacy-agreement record for that user's job number. One shared instance also
 * holds a retry counter that callers can step, reset and use to sleep before retrying. login
 * itself never reads or changes that counter.
 */
package sun.recover.im.controls;

import android.os.Build;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.transsion.imwav.R;
import com.transsion.tsbase.track.bean.CusValue;
import com.transsion.tsbase.track.bean.TrackBaseEntity;
import com.transsion.tsbase.track.utils.TrackerUtils;
import com.transsion.tsbase.ui.BaseApp;
import com.transsion.tsbase.utils.AppKt;
import com.transsion.tslog.LogUtils;
import com.transsion.tsrouter.outbs.OutBSCommonInterface;
import com.transsion.tsrouter.sso.SSOInterface;
import com.transsion.tsrouter.sso.SSOResult;

import sun.recover.im.SunApp;
import sun.recover.im.dblib.UserDBHelper;
import sun.recover.im.dblib.entity.User;
import sun.recover.manager.USerUtils;
import sun.subaux.im.usermanager.MeUtils;

public class LoginControl {
    private static final int MAX_LOGIN_RETRY_COUNT = 5;
    /**
     * Stays between 0 and MAX_LOGIN_RETRY_COUNT; it is shared by every caller of me().
     */
    private int loginRetryCount = 0;
    private static LoginControl control;

    private LoginControl() {

    }

    /**
     * Lazily creates the single instance, checking again inside the lock so two threads racing
     * here still get one object.
     */
    public static LoginControl me() {
        if (control == null) {
            synchronized (LoginControl.class) {
                if (control == null)
                    control = new LoginControl();
            }
        }

        return control;
    }

    public int getLoginRetryCount() {
        return loginRetryCount;
    }

    /**
     * Returns true and increments while below the cap, so starting from 0 the first five calls
     * return true (count 1..5). The sixth call finds 5, resets to 0 and returns false, letting
     * callers stop retrying.
     */
    public boolean inceaseLoginRetryCount() {
        if (loginRetryCount == MAX_LOGIN_RETRY_COUNT) {
            resetLoginRetryCount();
            return false;
        }
        loginRetryCount += 1;
        return true;
    }

    public void resetLoginRetryCount() {
        this.loginRetryCount = 0;
    }

    /**
     * Blocks the calling thread for count seconds, for example 3 retries gives 3000 ms and 0 gives
     * no wait, so it should not run on the main thread.
     */
    public void delay() {
        try {
            long delay = loginRetryCount * 1000;
            LogUtils.i("LoginControl", "retry login count =" + loginRetryCount + "  delay = " + delay);
            Thread.sleep(delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public LiveData<LoginBean> login(String account, String password) {
        MutableLiveData<LoginBean> dataLogin = new MutableLiveData<>();
        SSOInterface ssoService = (SSOInterface) ARouter.getInstance()
                .build("/transsion_sso/SSOService")
                .navigation();

        LiveData<SSOResult> observable = ssoService.ssoLogin(account,password);
        // Each SSO result posts one LoginBean; the two failure kinds show the generic login-failed
        // text, the HTTP error shows a network message, and any other result type posts nothing.
        observable.observeForever(ssoResult -> {
            if (ssoResult instanceof SSOResult.Success) {
                // Local tokens and id must be stored before tracking, because trackerLogin looks
                // the user up by the id set here.
                acceptLocalData(ssoService);
                //login success
                trackerLogin();
                dataLogin.postValue(new LoginBean( true,""));
            } else if (ssoResult instanceof SSOResult.Failure) {
                //login failed
                dataLogin.postValue(new LoginBean( false, SunApp.getResourceString(R.string.ts_login_fail)));
                LogUtils.e("SSOInterface",((SSOResult.Failure) ssoResult).getMsg());
            } else if (ssoResult instanceof SSOResult.Error) {
                LogUtils.e("SSOInterface",((SSOResult.Error) ssoResult).getTh().getMessage());
                dataLogin.postValue(new LoginBean( false, SunApp.getResourceString(R.string.ts_login_fail)));
            } else if (ssoResult instanceof SSOResult.HttpError) {
               dataLogin.postValue(new LoginBean( false, SunApp.sunApp.getString(R.string.string_network_exception)));
            }
        });
        return dataLogin;

    }

    private void acceptLocalData(SSOInterface ssoService) {

        String token = (String)ssoService.getSSOToken().getValue();
        String retoken = (String)ssoService.getSSORToken().getValue();
        String uid = (String)ssoService.getSSOUid().getValue();
        // A null or empty uid becomes id 0; a non-numeric uid makes Long.parseLong throw
        // NumberFormatException out of the observer.
        MeUtils.setId(Long.parseLong((uid==null || "".equals(uid))?"0":uid));
        USerUtils.setToken(token);
        USerUtils.setreToken(retoken);
        if(!USerUtils.getLoginStatus())
            USerUtils.setLoginStatus(true);
    }

    public void trackerLogin() {
        // The database lookup runs on the caller's thread; only the event and upload go to the new
        // thread, and no user means neither is sent.
        User loginUser = UserDBHelper.me().getUSer(MeUtils.getId()+"");
        new Thread(() -> {
            if (loginUser != null){
                String empNo = loginUser.getJobNumber();
                trackerLoginSuccess("1001", empNo);
                uploadPrivacyAgreement(empNo);
            }
        }).start();
    }

    public void trackerLoginSuccess(String action, String email) {
        TrackBaseEntity entity = new TrackBaseEntity();
        entity.setAction(action);
        CusValue cusJson = new CusValue();
        cusJson.setCt("android");
        cusJson.setAv(getAppVersion());
        cusJson.setDn(Build.DEVICE);
        cusJson.setDm(Build.MODEL);
        cusJson.setOs("android");
        cusJson.setOsv(Build.VERSION.RELEASE);
        entity.setCusValue(new Gson().toJson(cusJson));
        TrackerUtils.sendEvent(entity);
    }

    /**
     * Pads versionCode with zeros to five digits, so name "2.3" with code 42 gives "V2.3.00042";
     * codes of 10000 or more get no padding.
     */
    private String getAppVersion() {
        int versionCode = AppKt.getAppCurVersionCode(BaseApp.Companion.getInstance());
        String versionName = AppKt.getAppCurVersionName(BaseApp.Companion.getInstance());
        String level = "";
        if (versionCode < 10) {
            level = "0000";
        } else if (versionCode < 100) {
            level = "000";
        } else if (versionCode < 1000) {
            level = "00";
        } else if (versionCode < 10000) {
            level = "0";
        }
        return "V" + versionName + "." + level + versionCode;
    }

    /**
     * Builds the same device and version payload as trackerLoginSuccess, and also records the
     * failure reason as the response message.
     */
    public void trackerLoginFailure(String action, String failureReason){
        TrackBaseEntity entity = new TrackBaseEntity();
        entity.setAction(action);
        entity.setResponseMsg(failureReason);
        CusValue cusJson = new CusValue();
        cusJson.setCt("android");
        cusJson.setAv(getAppVersion());
        cusJson.setDn(Build.DEVICE);
        cusJson.setDm(Build.MODEL);
        cusJson.setOs("android");
        cusJson.setOsv(Build.VERSION.RELEASE);
        entity.setCusValue(new Gson().toJson(cusJson));
        TrackerUtils.sendEvent(entity);
    }

    private void uploadPrivacyAgreement(String empNo) {
        OutBSCommonInterface obOutBsService = (OutBSCommonInterface) ARouter.getInstance().build("/ts_outbs/OutBSCommonServices").navigation();
        // If no service is registered at that path, the upload is skipped.
        if (obOutBsService != null) {
            obOutBsService.uploadPrivacyAgreement(empNo, 0L, "1.0.0");
        }
    }

}
