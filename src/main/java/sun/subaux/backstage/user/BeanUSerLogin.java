/*
 * Holds the login form fields as a plain bean and turns them into the JSON request body with
 * fastjson.
 */
package sun.subaux.backstage.user;

import com.alibaba.fastjson.JSON;

/**
 * Body of the SSO login: the method (LoginMethod), user name, password and captcha.
 */
public class BeanUSerLogin {
    private String method;
    private String captcha;
    private String password;
    private String username;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * toJSON builds a JSON object keyed by the getter names (method, captcha, password, username),
     * and toString gives its text; the password is in that text as it was set.
     */
    public String toJson() {
        return JSON.toJSON(this).toString();
    }
}
