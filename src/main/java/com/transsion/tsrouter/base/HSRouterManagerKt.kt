/*
 * Fetches the ARouter provider at path and casts it to T; a provider of another type throws
 * ClassCastException.
 */
@file:JvmName("HSRouterManagerKt")

package com.transsion.tsrouter.base

import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter

inline fun <reified T: IProvider>getHSServices(path : String): T?{
    val go = ARouter.getInstance().build(path).navigation() as T?
    return go
}
