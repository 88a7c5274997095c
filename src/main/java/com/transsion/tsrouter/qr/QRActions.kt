package com.transsion.tsrouter.qr

/**
 * This action will open Scan Bar page
 */
object QRActions {
    /**
     * Action key string; callers and handlers must use this exact value to match.
     */
    const val OPEN_QR_SCAN = "OPEN_QR_SCAN"
}
