package stubs.rn

import com.transsion.tsbase.ui.appdelegate.RouteTableLifecycle
import com.transsion.tsrouter.rn.RN_SERVICE

/**
 * Route table of the React Native container's stand-in: RN_SERVICE reaches RNService.
 */
class RNModuleApp : RouteTableLifecycle(RN_SERVICE to RNService::class.java)
