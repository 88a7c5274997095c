package com.transsion.tsupdate

import com.transsion.tsbase.ui.appdelegate.RouteTableLifecycle
import com.transsion.tsrouter.update.TS_UPDATE_SERVICE

/**
 * The update module's route table: TS_UPDATE_SERVICE reaches TSUpdateService.
 */
class UpdateModuleApp : RouteTableLifecycle(TS_UPDATE_SERVICE to TSUpdateService::class.java)
