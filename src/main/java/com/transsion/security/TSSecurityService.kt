/*
 * Acts as the router-facing security entry point. verify resets the shared result holder, starts
 * TSSecurityActivity and returns the new LiveData that the activity later fills. init stores the
 * context.
 */
package com.transsion.security

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.transsion.tsrouter.security.SecurityInterface
import com.transsion.tsrouter.security.SecurityType
import org.jetbrains.anko.startActivity

class TSSecurityService: SecurityInterface {

    companion object {
        private const val TAG = "SecurityService"
    }


    lateinit var context: Context

    val result = MutableLiveData<SecurityType>()

    /**
     * reset must come before getTSSecurityResult, because it creates the LiveData being returned.
     */
    override fun verify(activity: AppCompatActivity): LiveData<SecurityType> {
        TSecurityViewModel.get().reset()
        activity.startActivity<TSSecurityActivity>()
        return TSecurityViewModel.get().getTSSecurityResult()
    }

    override fun init(context: Context?) {
        // init requires a non-null context; null throws here.
        this.context = context!!
    }

    override fun onDestroy() {
    }

}
