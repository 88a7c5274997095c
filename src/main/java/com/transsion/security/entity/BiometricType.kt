package com.transsion.security.entity

/**
 * NONE means no biometric is enrolled.
 */
enum class BiometricType {
    /**
     * 人脸
     */
    FACE,

    /**
     * 指纹
     */
    FINGERPRINT,

    /**
     * 虹膜
     */
    IRIS,

    /**
     * 多种识别
     */
    MULTIPLE,

    /**
     * 未设置
     */
    NONE
}
