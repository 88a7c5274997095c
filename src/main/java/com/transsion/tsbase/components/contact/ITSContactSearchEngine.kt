package com.transsion.tsbase.components.contact

import com.transsion.tsbase.business.ifs.ITSBaseEngine
import com.transsion.tsbase.entity.localentity.contact.CommonContact

/**
 * Contact search that the app provides to the base module.
 */
interface ITSContactSearchEngine : ITSBaseEngine {
    fun searchContact(searchKey: String, count: Int): MutableList<CommonContact>

    fun getContactFromDepartmentId(deptId: String): List<CommonContact>

    fun chooseContact(empNo: String): Boolean

    fun getUserInfo(empNo: String): CommonContact?
}
