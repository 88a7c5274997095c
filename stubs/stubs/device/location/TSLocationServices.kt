package stubs.device.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.transsion.tsrouter.location.LocationType
import com.transsion.tsrouter.location.MapType
import com.transsion.tsrouter.location.TSLocationInterface
import com.transsion.tsrouter.location.TsLocationResult

/**
 * Stand-in for the location module routed at TS_LOCATION_SERVICE (a map SDK over the device's
 * GPS). It answers from Android's LocationManager: register() takes the providers that the
 * location type names, posts their newest last-known fix and then each new fix (every `time`
 * seconds at most), as WGS84 longitude and latitude whatever the map type; no address is
 * resolved. With none of those providers enabled, or without the location permission, it posts
 * an Error instead.
 */
class TSLocationServices : TSLocationInterface {
    private val result = MutableLiveData<TsLocationResult>()
    private var manager: LocationManager? = null
    private val listener = LocationListener { post(it) }

    override fun init(context: Context?) {
    }

    override fun register(mCtx: Context, isHighAccuracy: Boolean, mapType: MapType, locationType: LocationType, time: Int) {
        val lm = mCtx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providers = when (locationType) {
            LocationType.GPS -> listOf(LocationManager.GPS_PROVIDER)
            LocationType.NETWORK -> listOf(LocationManager.NETWORK_PROVIDER)
            LocationType.ALL -> listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        }.filter { lm.isProviderEnabled(it) }
        if (providers.isEmpty()) {
            result.postValue(TsLocationResult.Error(1, "location is off"))
            return
        }
        try {
            onDestroy()
            providers.forEach { lm.requestLocationUpdates(it, time * 1000L, 0f, listener, Looper.getMainLooper()) }
            manager = lm
            providers.mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time }?.let { post(it) }
        } catch (e: SecurityException) {
            result.postValue(TsLocationResult.Error(2, "no location permission"))
        }
    }

    override fun getLocation(): LiveData<TsLocationResult> = result

    override fun onDestroy() {
        manager?.removeUpdates(listener)
        manager = null
    }

    private fun post(fix: Location) {
        result.postValue(TsLocationResult.Success(longitude = fix.longitude, latitude = fix.latitude))
    }
}
