/*
 * Maps numeric codes to short messages, and holds server code strings that callers compare against
 * responses.
 */
package com.transsion.tsbase.network.common;

public class ReturnCode {

    public static String getMessage(int code) {
        switch (code) {
            case -2:
                return "network disconnect";
        }
        // Every code except -2, including 0, falls through to this generic text.
        return "unknown code";
    }

    public static final String REQUEST_TOKEN_INVALID = "401"; //token失效
    public static final String REQUEST_PERMISSION_INVALID = "5002"; //未申请权限
}
