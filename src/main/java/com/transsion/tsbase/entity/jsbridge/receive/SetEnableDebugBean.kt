package com.transsion.tsbase.entity.jsbridge.receive

// 是否打开调试
data class SetEnableDebugBean(val param: Boolean)
