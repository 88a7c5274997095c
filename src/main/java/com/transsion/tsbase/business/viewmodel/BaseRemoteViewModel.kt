/*
 * ViewModel base that holds a remote repository and calls the repository's onDestroy when the
 * ViewModel is cleared.
 */
package com.transsion.tsbase.business.viewmodel

import androidx.lifecycle.ViewModel

import com.transsion.tsbase.data.repository.BaseRemoteRepository

abstract class BaseRemoteViewModel<R : BaseRemoteRepository<*>>(open val repository: R) :
    ViewModel() {

    override fun onCleared() {
        super.onCleared()
        repository?.onDestroy()
    }
}
