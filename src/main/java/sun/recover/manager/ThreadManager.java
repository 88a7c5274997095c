/*
 * Hands out three lazily built, process-wide thread pools of different sizes. Each ThreadPoolProxy
 * only records its sizes until its first execute creates the ThreadPoolExecutor. Every pool uses a
 * queue of at most 10 waiting tasks and a keep-alive of 0 ms, so threads above the core count exit
 * as soon as they are idle. Callers get a pool from a create method, submit work with execute, and
 * cancel removes a task only while it is still waiting.
 */
package sun.recover.manager;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
    //长时间任务池
    private ThreadPoolProxy longPool;
    //短时间任务池
    private ThreadPoolProxy shortPool;
    //按CPU核心数配置的线程池
    private ThreadPoolProxy singlePool;

    private ThreadManager() {
    }

    private static ThreadManager instance;

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    /**
     * 创建长时间的任务
     */
    public synchronized ThreadPoolProxy createLongPool() {
        //核心池：5，最大线程池：50，线程存活时间：0
        if (longPool == null) {
            // 5 core threads, up to 50 in total.
            longPool = new ThreadPoolProxy(5, 50, 0L);
        }
        return longPool;
    }

    /**
     * 创建短时间任务
     */
    public synchronized ThreadPoolProxy createShortPool() {
        //核心池：3，最大线程池：30，线程存活时间：0
        if (shortPool == null) {
            shortPool = new ThreadPoolProxy(3, 30, 0L);
        }
        return shortPool;
    }

    /**
     * 创建按CPU核心数配置的线程池
     */
    public synchronized ThreadPoolProxy createSinglePool() {
        if (singlePool == null) {
            // 获取CPU核心数
            int availableProcessors = Runtime.getRuntime().availableProcessors();
            int corePoolSize = availableProcessors * 2;
            // Example: 8 CPUs give a core of 16 and a maximum of 50; 32 CPUs give a core of 64,
            // which is over 50, so the maximum becomes 128.
            int maximumPoolSize = corePoolSize > 50 ? availableProcessors * 4 : 50;
            // If availableProcessors reported 0, the core size falls back to 4 and the maximum
            // stays 50.
            singlePool = new ThreadPoolProxy(availableProcessors > 0 ? corePoolSize : 4, maximumPoolSize, 0L);
        }
        return singlePool;
    }

    /**
     * Inner (non-static) class, so each proxy keeps a reference to its ThreadManager.
     */
    public class ThreadPoolProxy {
        // 核心池的大小（就是线程池中的线程数量大小）
        private int corePoolSize;
        // 最大线程池的大小
        private int maximumPoolSize;
        // 线程的存活时间
        private long keepAliveTime;

        //创建一个线程池管理器
        private ThreadPoolExecutor pool;

        public ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
            this.corePoolSize = corePoolSize;
            this.maximumPoolSize = maximumPoolSize;
            this.keepAliveTime = keepAliveTime;
        }

        /**
         * 执行任务
         */
        public synchronized void execute(Runnable r) {
            //1.创建一个线程池管理类
            if (pool == null) {

                ///第一个参数：核心池的大小;第二个参数：最大线程池的大小;第三个参数：线程池中的线程创建后闲置的存活时间
                //第四个参数：存活时间的单位;第五个参数：阻塞队列，存在任务处理前
                // new LinkedBlockingDeque<Runnable>：链式阻塞队列，该队列中允许有任务在处理前停留
                pool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime
                        , TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(10)
                );
            }
            //2.调用线程池管理类
            pool.execute(r);
        }

        /**
         * 取消任务
         */
        public void cancel(Runnable r) {
            //1.判断线程池管理类是否为空（因为，可能未开辟线程池，进行了取消操作）
            if (pool != null && !pool.isShutdown() && !pool.isTerminated()) {
                //2.从队列中移除任务  isShutDown()：判断是否关闭了线程；isTerminated()：判断线程池中的线程是否执行完毕
                pool.remove(r);
            }
        }
    }
}
