package com.transsion.tswork

import com.transsion.tsbase.ui.appdelegate.RouteTableLifecycle
import com.transsion.tsrouter.work.TS_WORK_SERVICE

/**
 * The workspace module's route table: TS_WORK_SERVICE reaches WorkspaceService.
 */
class WorkspaceModuleApp : RouteTableLifecycle(TS_WORK_SERVICE to WorkspaceService::class.java)
