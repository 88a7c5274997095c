package com.transsion.tsbase.data.datasource.local

import com.transsion.tsbase.business.BaseManager

/**
 * Base of local and remote data sources: the requests they add to disposable end in onDestroy.
 */
open class BaseDataSource : BaseManager()
