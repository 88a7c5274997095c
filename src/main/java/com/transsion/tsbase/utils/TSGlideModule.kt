/*
 * Configures Glide as an app-level module. applyOptions gives every request automatic disk caching
 * and low priority, and limits Glide logging to errors. registerComponents adds no components. The
 * companion offers factories for source and disk-cache executors that ignore uncaught throwables.
 */
package com.transsion.tsbase.utils

import android.content.Context
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Priority
import com.bumptech.glide.Registry
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.executor.GlideExecutor
import com.bumptech.glide.module.GlideModule
import com.bumptech.glide.request.RequestOptions

class TSGlideModule : GlideModule {

    companion object {
        /**
         * Log.ERROR passed to setLogLevel, so Glide logs only at error level.
         */
        private const val GLIDE_LEVEL = Log.ERROR

        fun newSourceExecutor(): GlideExecutor {
            // The thread count comes from Glide's own estimate for the device. IGNORE means a
            // throwable escaping a task does not reach the thread's handler.
            return GlideExecutor.newSourceExecutor(
                    GlideExecutor.calculateBestThreadCount(),
                    "source",
                    GlideExecutor.UncaughtThrowableStrategy.IGNORE)
        }

        fun newDiskCacheExecutor(): GlideExecutor {
            // A single thread, so disk-cache work runs one task at a time.
            return GlideExecutor.newDiskCacheExecutor(
                    1,
                    "disk-cache",
                    GlideExecutor.UncaughtThrowableStrategy.IGNORE)
        }
    }


    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).priority(Priority.LOW)
        // A failure while setting options is printed rather than thrown, so module setup does not
        // abort.
        try {
            builder.setDefaultRequestOptions(options)
            builder.setLogLevel(GLIDE_LEVEL)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {

    }

}
