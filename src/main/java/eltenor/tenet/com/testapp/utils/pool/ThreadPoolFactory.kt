/*
 * Single shared factory, reached through me(), that creates each of its three pools on first
 * request and returns that same instance afterwards. The pools build their executors only when the
 * first task arrives.
 */
package eltenor.tenet.com.testapp.utils.pool

class ThreadPoolFactory private constructor() {
    private var cachThreadPool: CachThreadPool? = null
    private var defaultThreadPool: DefaultThreadPool? = null
    private var singleThreadPool: SingleThreadPool? = null

    fun getSingleThreadPool(): SingleThreadPool? {
        if (singleThreadPool == null) {
            synchronized(this@ThreadPoolFactory) {
                if (singleThreadPool == null) {
                    singleThreadPool = SingleThreadPool()
                }
            }
        }
        return singleThreadPool
    }

    fun getDefaultThreadPool(): DefaultThreadPool? {
        // The check is repeated under the factory lock so concurrent first callers don't each
        // create a pool. All three getters share that lock.
        if (defaultThreadPool == null) {
            synchronized(this@ThreadPoolFactory) {
                if (defaultThreadPool == null) {
                    defaultThreadPool = DefaultThreadPool(4, 8)
                }
            }
        }
        return defaultThreadPool
    }

    fun getCacheThreadPool(): CachThreadPool? {
        if (cachThreadPool == null) {
            synchronized(this@ThreadPoolFactory) {
                if (cachThreadPool == null) {
                    cachThreadPool = CachThreadPool()
                }
            }
        }
        return cachThreadPool
    }

    companion object {
        private var instance: ThreadPoolFactory? = null
        @Synchronized
        fun me(): ThreadPoolFactory {
            if (instance == null) {
                instance = ThreadPoolFactory()
            }
            return instance!!
        }
    }
}
