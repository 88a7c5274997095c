package com.transsion.outbscommon

import com.transsion.tsbase.ui.appdelegate.RouteTableLifecycle
import com.transsion.tsrouter.outbs.TS_OUTBS_SERVICE

/**
 * The outbscommon module's route table: TS_OUTBS_SERVICE reaches OutBSCommonServices.
 */
class OutBSModuleApp : RouteTableLifecycle(TS_OUTBS_SERVICE to OutBSCommonServices::class.java)
