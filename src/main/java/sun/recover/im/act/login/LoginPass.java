package sun.recover.im.act.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.transsion.imwav.R;

import sun.recover.im.MainActivity;
import sun.recover.im.act.BaseActivity;
import sun.recover.im.controls.LoginControl;
import sun.recover.manager.IMRealmManager;
import sun.recover.manager.USerUtils;
import sun.recover.module.BaseStack;
import sun.recover.service.ServiceHandler;
import sun.recover.service.TcpService;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.ConfigUtils;
import sun.recover.utils.KeyboardUtils;
import sun.recover.utils.T;

/**
 * 账号密码登录页
 * The account and password go to the SSO login first; once it succeeds they are kept as the IM
 * login, the IM service is started to log in to the IM server with them and the main screen opens.
 * A failed SSO login shows its message and stays here.
 */
public class LoginPass extends BaseActivity {
    EditText etAccount, etPassword;
    View loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_pass);
        etAccount = findViewById(R.id.loginPassAccount);
        etPassword = findViewById(R.id.loginPassPwd);
        loading = findViewById(R.id.loginPassLoading);
        // The last account logged in with is filled in again, e.g. after logging out.
        String loginName = USerUtils.getLoginName();
        if (!TextUtils.isEmpty(loginName)) {
            etAccount.setText(loginName);
        }
        findViewById(R.id.loginPassBtn).setOnClickListener(v -> {
            KeyboardUtils.closeSoftKeyboard(v);
            login();
        });
    }

    public void login() {
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            T.show(getResourceString(R.string.login_pass_input_account));
            return;
        }
        // A second tap while the SSO login runs is ignored.
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }
        loading.setVisibility(View.VISIBLE);
        LoginControl.me().login(account, password).observe(this, loginBean -> {
            loading.setVisibility(View.GONE);
            if (loginBean.isSuccess()) {
                imLogin(account, password);
            } else {
                T.show(loginBean.getMsg());
            }
        });
    }

    /**
     * The IM service reads the login from USerUtils when its socket connects, so it is stored
     * before the service starts.
     */
    private void imLogin(String account, String password) {
        USerUtils.setLoginName(account);
        USerUtils.setLoginPass(password);
        IMRealmManager.Companion.get().init(account);
        ConfigUtils.getUserConfig();
        ServiceHandler.me().startService(this, TcpService.SOCKET_CONNECT_START_LOGIN, null);
        ActJumpUtils.nextAct(this, MainActivity.class);
        BaseStack.newIntance().removeActivity(LoginPass.class);
    }
}
