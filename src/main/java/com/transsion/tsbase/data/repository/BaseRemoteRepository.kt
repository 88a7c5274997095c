package com.transsion.tsbase.data.repository

import com.transsion.tsbase.data.datasource.local.BaseDataSource

/**
 * A repository over a remote data source; onDestroy ends the source's pending requests.
 */
abstract class BaseRemoteRepository<R : BaseDataSource>(val remoteDataSource: R) {
    open fun onDestroy() {
        remoteDataSource.onDestroy()
    }
}
