package com.transsion.tsbase.network.model.base;

/**
 * The gateway envelope for the NetworkApiModel path: code "200" is success.
 */
public class BaseResponse<T> {
    public String code;
    public String message;
    public T data;
}
