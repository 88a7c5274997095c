package sun.recover.im.act.login;

import sun.recover.im.act.BaseActivity;

/**
 * 手机号登录页
 * Nothing in the app opens it; the IM login failure handling and BaseStack only test whether it is
 * the screen on top (then the login is left to it) or finish it with the other start-up screens.
 */
public class LoginPhone extends BaseActivity {
}
