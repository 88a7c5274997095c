package stubs.rn

import android.content.Context
import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.transsion.tsbase.ui.BaseApp
import com.transsion.tsrouter.rn.RNInterface
import com.transsion.tsrouter.rn.RNServiceParams
import com.transsion.tsrouter.rn.RN_SERVICE_PARAM_KEY

/**
 * Stand-in for the React Native container routed at RN_SERVICE, an engine that runs the JS
 * bundle of an RN app. There is no engine here: openRnContainer opens RNContainerActivity, a blank
 * screen that holds the RNServiceParams it was given, under RN_SERVICE_PARAM_KEY.
 */
class RNService : RNInterface {
    override fun init(context: Context?) {
    }

    /** Opens the container from the running application, as a new task. */
    override fun openRnContainer(params: RNServiceParams) {
        val ctx = BaseApp.getInstance()
        ctx.startActivity(Intent(ctx, RNContainerActivity::class.java).apply {
            putExtra(RN_SERVICE_PARAM_KEY, params)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }

    /** Nothing to load without an engine: the basics are ready at once. */
    override fun initBasics(): LiveData<Boolean> = MutableLiveData(true)

    override fun onDestroy() {
    }
}
