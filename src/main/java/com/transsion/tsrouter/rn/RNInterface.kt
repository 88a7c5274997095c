/*
 * Declares path strings under one private prefix and an interface that takes RNServiceParams and
 * has a call returning LiveData<Boolean>.
 */
package com.transsion.tsrouter.rn

import androidx.lifecycle.LiveData

import com.transsion.tsrouter.base.IServices

/**
 * Private, so code outside this file reaches it only through the constants below.
 */
private const val MODULE_NAME = "/transsion_rn"

const val RN_SERVICE = "${MODULE_NAME}/rnservice"
const val RN_SERVICE_ = "${MODULE_NAME}/rnservice1"

const val RN_DEV_SETTINGS = "${MODULE_NAME}/devsettings"

const val RN_SERVICE_PARAM_KEY = "rn_param"

interface RNInterface : IServices {
    fun openRnContainer(params: RNServiceParams)
    fun initBasics(): LiveData<Boolean>
}
