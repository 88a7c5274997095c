package com.transsion.tsbase.utils.extension

/**
 * Purpose: 定义Realm Database Module 标记接口方便扩展
 *
 */
interface IRealmModule {

}
