/*
 * Pool with no core threads: SynchronousQueue hands each task straight to a thread, creating
 * threads as needed, and idle threads end after 60 ms.
 */
package eltenor.tenet.com.testapp.utils.pool

import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 没有核心线程，有任务就会新建线程，空闲线程存活时间60毫秒
 */
class CachThreadPool : PublicThreadPool<ThreadPoolExecutor?>() {
    override fun constructorThreadPoolExecutor() {
        mExecutors = ThreadPoolExecutor(0, Int.MAX_VALUE, 60, TimeUnit.MILLISECONDS, SynchronousQueue())
    }
}
