package stubs.device.qr

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.transsion.tsrouter.qr.QRInterface

/**
 * Stand-in for the QR module routed at TS_QR_SERVICE, whose scan page reads a code through the
 * device camera. There is no camera here: openQRPage opens a scan page that waits, and
 * pointCameraAt(text) shows the camera a code holding text; every scan page open at that moment
 * reads it, answers it through its LiveData and closes.
 */
class QRService : QRInterface {
    override fun init(context: Context?) {
    }

    override fun openQRPage(mCtx: Context): LiveData<String> {
        val page = MutableLiveData<String>()
        synchronized(openPages) { openPages.add(page) }
        return page
    }

    override fun onDestroy() {
    }

    companion object {
        private val openPages = ArrayList<MutableLiveData<String>>()

        /** Shows the camera a QR code holding text; returns how many open scan pages read it. */
        @JvmStatic
        fun pointCameraAt(text: String): Int {
            val pages = synchronized(openPages) { openPages.toList().also { openPages.clear() } }
            pages.forEach { it.postValue(text) }
            return pages.size
        }
    }
}
