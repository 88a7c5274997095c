package com.transsion.tsbase.common

/**
 * Whether a special (holiday) event page is on; the splash screen turns it off by config.
 */
var HAS_SPECIAL_EVENT = true
