package sun.recover.im.controls;

/**
 * The outcome of one SSO login: whether it succeeded and, if not, the message to show.
 */
public class LoginBean {
    private boolean success;
    private String msg;

    public LoginBean(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
