package com.transsion.outbscommon.entry

/**
 * The privacy-agreement acceptance sent to the gateway: who accepted (account), on which device
 * ("android-<versionCode>-<device>-<model>-<release>"), in which language, from which client type
 * (3 for this app) and which agreement version.
 */
data class PrivacyAgreementParams(
    var account: String?,
    var deviceInfo: String?,
    var language: String?,
    var type: Int,
    var version: String?
)
