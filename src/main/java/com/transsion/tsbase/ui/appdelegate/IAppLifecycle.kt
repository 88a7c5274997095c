/*
 * Contract for a manifest-declared module that receives the Application's lifecycle callbacks;
 * ApplicationDelegate forwards each call with the Application itself.
 */
package com.transsion.tsbase.ui.appdelegate

import android.app.Application
import android.content.res.Configuration

interface IAppLifecycle {

    fun attachBaseContext(base: Application)

    fun onCreate(base: Application)

    fun onConfigurationChanged(base: Application ,newConfig: Configuration?)

    fun onLowMemory(base: Application)

    fun onTrimMemory(base: Application ,level: Int)

    fun onTerminate(base: Application)

}
