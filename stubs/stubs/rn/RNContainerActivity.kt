package stubs.rn

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.transsion.tsrouter.rn.RNServiceParams
import com.transsion.tsrouter.rn.RN_SERVICE_PARAM_KEY

/**
 * Stand-in for the React Native container's screen: blank but for the app's name, it holds the
 * RNServiceParams it was opened with in [params].
 */
class RNContainerActivity : AppCompatActivity() {
    var params: RNServiceParams? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        params = intent.getSerializableExtra(RN_SERVICE_PARAM_KEY) as RNServiceParams?
        setContentView(TextView(this).apply { text = params?.appName })
    }
}
