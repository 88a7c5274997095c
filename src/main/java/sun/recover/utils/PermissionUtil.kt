package sun.recover.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * The runtime permissions the IM screens need: storage for files and media, camera and
 * microphone for photos, videos and voice messages.
 */
class PermissionUtil {

    companion object {
        private val PERMISSIONS = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )

        /** True when every needed permission is granted. */
        fun checkPermission(activity: Activity): Boolean = PERMISSIONS.all {
            ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Asks for the missing permissions; when the user has refused before, the reason is shown
         * first.
         */
        fun requestPermission(activity: Activity, reason: String, requestCode: Int) {
            val missing = PERMISSIONS.filter {
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
            }
            if (missing.isEmpty()) return
            if (missing.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
                Toast.makeText(activity, reason, Toast.LENGTH_LONG).show()
            }
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
        }
    }
}
