package stubs.device.location

import com.transsion.tsbase.ui.appdelegate.RouteTableLifecycle
import com.transsion.tsrouter.location.TS_LOCATION_SERVICE

/**
 * Route table of the location module's stand-in: TS_LOCATION_SERVICE reaches TSLocationServices.
 */
class LocationModuleApp : RouteTableLifecycle(TS_LOCATION_SERVICE to TSLocationServices::class.java)
