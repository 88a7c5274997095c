/*
 * Wraps a refresh token for a token request; toJson serializes the bean through fastjson, whose
 * output uses the getToken/setToken accessors around the refreshToken field.
 */
package sun.subaux.backstage.user;

import com.alibaba.fastjson.JSON;

/**
 * Description：根据refreshToken获取token
 */
public class BeanRefreToken {
    String refreshToken;

    public BeanRefreToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getToken() {
        return refreshToken;
    }

    public void setToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String toJson() {
        return JSON.toJSON(this).toString();
    }
}
