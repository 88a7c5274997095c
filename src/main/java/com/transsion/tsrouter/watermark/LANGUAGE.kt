package com.transsion.tsrouter.watermark

/**
 * Language of a watermark image; value goes into its cache key and its file name on the server.
 */
enum class LANGUAGE(val value: String) {
    ENGLISH("en"),
    CHINA("zh")
}
