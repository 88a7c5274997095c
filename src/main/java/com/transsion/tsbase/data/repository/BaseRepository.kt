package com.transsion.tsbase.data.repository

import com.transsion.tsbase.data.datasource.local.BaseDataSource

/**
 * A repository over a local and a remote data source; onDestroy releases both.
 */
abstract class BaseRepository<L : BaseDataSource, R : BaseDataSource>(val localDataSource: L, remoteDataSource: R) :
    BaseRemoteRepository<R>(remoteDataSource) {
    override fun onDestroy() {
        localDataSource.onDestroy()
        super.onDestroy()
    }
}
