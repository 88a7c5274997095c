/*
 * Broadcast manager that inherits BaseManager's disposable handling and adds no members.
 */
package com.transsion.tsbase.business.broadcastmanager

import com.transsion.tsbase.business.BaseManager

class BaseBroadcastManager : BaseManager() {

}
