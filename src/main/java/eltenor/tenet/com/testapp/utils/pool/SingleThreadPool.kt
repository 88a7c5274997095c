/*
 * Runs tasks one at a time, in submission order, on one worker thread.
 */
package eltenor.tenet.com.testapp.utils.pool

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class SingleThreadPool : PublicThreadPool<ExecutorService?>() {
    override fun constructorThreadPoolExecutor() {
        mExecutors = Executors.newSingleThreadExecutor()
    }
}
