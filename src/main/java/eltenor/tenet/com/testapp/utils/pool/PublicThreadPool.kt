/*
 * Base for lazily built executors. Each public call except destory first runs
 * initThreadPoolExecutor, which asks the subclass to build a new executor when there is none or
 * the current one is shut down or terminated. This lets work resume after destory. Subclasses only
 * assign mExecutors in constructorThreadPoolExecutor.
 */
package eltenor.tenet.com.testapp.utils.pool

import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.ThreadPoolExecutor

/**
 * 线程池
 */
abstract class PublicThreadPool<T : ExecutorService?> {
    protected var mExecutors: T? = null

    fun initThreadPoolExecutor() {
        // The unlocked check skips the lock on the usual path, and the checks are repeated inside
        // the lock so concurrent callers don't each rebuild.
        if (mExecutors == null || (mExecutors as ExecutorService).isShutdown || (mExecutors as ExecutorService).isTerminated) {
            synchronized(this@PublicThreadPool) {
                if (mExecutors == null) {
                    constructorThreadPoolExecutor()
                } else if ((mExecutors as ExecutorService).isShutdown) {
                    constructorThreadPoolExecutor()
                } else if ((mExecutors as ExecutorService).isTerminated) {
                    constructorThreadPoolExecutor()
                }
            }
        }
    }

    fun execute(task: Runnable) {
        initThreadPoolExecutor()
        if (mExecutors != null) {
            mExecutors!!.execute(task)
        }
    }

    fun submit(task: Runnable): Future<*> {
        initThreadPoolExecutor()
        return (mExecutors as ExecutorService).submit(task)
    }

    fun remove(task: Runnable) {
        initThreadPoolExecutor()
        if (mExecutors is ThreadPoolExecutor) {
            (mExecutors as ThreadPoolExecutor).remove(task)
        }
    }

    /**
     * shutdown lets queued tasks finish, and a later execute or submit builds a fresh executor.
     */
    fun destory() {
        if (mExecutors != null) {
            (mExecutors as ExecutorService).shutdown()
        }
    }

    /**
     * 构造线程池
     */
    abstract fun constructorThreadPoolExecutor()
}
