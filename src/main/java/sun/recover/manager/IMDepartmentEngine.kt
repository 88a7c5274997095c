/*
 * Adapts company database queries to the department search interface, copying each record's id,
 * parent id, parent name, name, enable flag and child count into a CommonDepartment.
 */
package sun.recover.manager

import com.transsion.tsbase.components.contact.ITSDepartmentSearchEngine
import com.transsion.tsbase.entity.localentity.contact.CommonDepartment
import sun.recover.im.dblib.CompanyDBHelper

class IMDepartmentEngine : ITSDepartmentSearchEngine {

    override fun searchDepartment(searchKey: String, count: Int): MutableList<CommonDepartment> {
        // CompanyDBHelper does the name matching, limited by count; a null result gives an empty
        // list.
        val dbResult = CompanyDBHelper.me().getCompanyLikeName(searchKey,
                count) ?: return ArrayList()
        val result = ArrayList<CommonDepartment>()
        dbResult.forEach {
            result.add(CommonDepartment(it.id, it.parentId, it.parentName, it.name, it.enable, it.childCount))
        }
        return result
    }

    override fun getDepartmentFromId(id: String): CommonDepartment? {
        // The inner return exits the method with the mapped department, and a missing id gives
        // null.
        return CompanyDBHelper.me().getCompany(id)?.run {
            return CommonDepartment(this.id, this.parentId, this.parentName, this.name, this.enable, this.childCount)
        }
    }

    override fun getChildDepartment(id: String): List<CommonDepartment> {
        // The children come from CompanyDBHelper.getParentId(id); a null result gives an empty
        // list.
        val dbResult = CompanyDBHelper.me().getParentId(id)
                ?: return ArrayList()
        val result = ArrayList<CommonDepartment>()
        dbResult.forEach {
            result.add(CommonDepartment(it.id, it.parentId, it.parentName, it.name, it.enable, it.childCount))
        }
        return result
    }

}
