/*
 * Pool whose core and maximum sizes come from the caller, with tasks beyond the busy core threads
 * waiting in a LinkedBlockingDeque.
 */
package eltenor.tenet.com.testapp.utils.pool

import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class DefaultThreadPool
/**
 * 构造器
 *
 * @param mCoreSize    核心线程数
 * @param mMaximumSize 最大线程池容量大小
 */
constructor(private val mCoreSize: Int, private val mMaximumSize: Int) : PublicThreadPool<ThreadPoolExecutor?>() {
    override fun constructorThreadPoolExecutor() {
        // Threads above mCoreSize end after 3000 ms idle, and DiscardPolicy drops rejected tasks
        // silently instead of throwing.
        mExecutors = ThreadPoolExecutor(mCoreSize, mMaximumSize, 3000, TimeUnit.MILLISECONDS, LinkedBlockingDeque(), Executors.defaultThreadFactory(),
                ThreadPoolExecutor.DiscardPolicy()
        )
    }
}
