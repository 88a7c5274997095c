package com.transsion.tsupdate.data

/**
 * @Description : 更新弹窗展示的版本信息: the version name ("x.y") and the summary in the user's
 * language, both taken from a TSAppVersionEntity; bound into update_dialog.
 */
class TSAppVersionResponse(val versionName: String, val summary: String)
