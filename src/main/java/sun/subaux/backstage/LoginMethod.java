package sun.subaux.backstage;

public enum  LoginMethod {
    PASSWORD, // 密码
    CAPTCHA, // 验证码
    WEIXIN, // 微信
    OPENLDAP;// openldap

}
