/*
 * Constant holder for network settings, with one header-name string.
 */
package com.transsion.tsbase.network.common;

public class Config {
    /**
     * 请求发送header内的token字段名
     */
    public static final String HTTP_TOKEN_KET = "P-Auth";
}
