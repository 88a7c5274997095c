/*
 * Runtime exception carrying a numeric error code, with its message translated through ReturnCode.
 */
package com.transsion.tsbase.network.common.exception;

import com.transsion.tsbase.network.common.ReturnCode;

public class ApiException extends RuntimeException {

    /**
     * The default -2 is kept when the String constructor is used.
     */
    private  int code = -2;

    public ApiException(String message) {
        super(message);
    }

    /**
     * The message is derived before the code is stored; for example, code -2 gives "network
     * disconnect" and other codes give "unknown code".
     */
    public ApiException(int code) {
        this(getApiExceptionMessage(code));
        this.code = code;
    }

    /**
     * 由于服务器传递过来的错误信息直接给用户看的话，用户未必能够理解
     * 需要根据错误码对错误信息进行一个转换，在显示给用户
     *
     */
    private static String getApiExceptionMessage(int code) {
        return ReturnCode.getMessage(code);
    }

    public int getCode() {
        return code;
    }
}
