/*
 * Checked exception that carries only a message string, extending Exception.
 */
package com.obravex.permission;

/**
 * 系统Permission校验异常
 */
public class PermissionException extends Exception {

    public PermissionException(String message) {
        super(message);
    }
}
