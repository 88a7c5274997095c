package com.transsion.tsbase.network.common.file

/**
 * One file stored by the document cloud; aiUrl is where it can be fetched.
 */
class DataBean {
    var aiUrl: String? = null
}
