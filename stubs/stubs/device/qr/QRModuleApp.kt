package stubs.device.qr

import com.transsion.tsbase.ui.appdelegate.RouteTableLifecycle
import com.transsion.tsrouter.qr.TS_QR_SERVICE

/**
 * Route table of the QR module's stand-in: TS_QR_SERVICE reaches QRService.
 */
class QRModuleApp : RouteTableLifecycle(TS_QR_SERVICE to QRService::class.java)
