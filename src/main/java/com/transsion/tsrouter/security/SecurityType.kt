/*
 * Values that SecurityInterface.verify delivers through its LiveData.
 */
package com.transsion.tsrouter.security

/**
 * 安全验证类型
 */
enum class SecurityType {
    PATTERN,
    FINGER,
    FACE,
    NONE
}
