/*
 * Holds one upload outcome: a status code, result text and error message.
 */
package com.transsion.tsrouter.upload

data class UploadResult constructor(val code:Int,val result:String?,val errorMsg:String?)

const val UPLOAD_FILE_RESULT_SUCCESS = 1

const val UPLOAD_FILE_RESULT_FAILURE = -1
