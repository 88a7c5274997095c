/*
 * Callback pair for an HTTP request: the parsed result on success, or a code and message on
 * failure.
 */
package sun.subaux.backstage;

import sun.subaux.backstage.bean.BeanHttpObject;

public interface OnHttpListener {
    /**
     * 请求成功
     */
    void onSuccess(BeanHttpObject beanHttpObject);

    /**
     * 失败
     */
    void onFailur(int code, String msg);
}
