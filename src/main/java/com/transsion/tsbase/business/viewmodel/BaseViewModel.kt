/*
 * Narrows BaseRemoteViewModel to BaseRepository types and inherits its repository cleanup on
 * clear.
 */
package com.transsion.tsbase.business.viewmodel

import com.transsion.tsbase.data.repository.BaseRepository

abstract class BaseViewModel<R : BaseRepository<*, *>>(open override val repository: R) :
    BaseRemoteViewModel<R>(repository) {
}
