package com.transsion.tsbase.components.contact

import com.transsion.tsbase.business.ifs.ITSBaseEngine
import com.transsion.tsbase.entity.localentity.contact.CommonDepartment

/**
 * Department search that the app provides to the base module.
 */
interface ITSDepartmentSearchEngine : ITSBaseEngine {
    fun searchDepartment(searchKey: String, count: Int): MutableList<CommonDepartment>

    fun getDepartmentFromId(id: String): CommonDepartment?

    fun getChildDepartment(id: String): List<CommonDepartment>
}
