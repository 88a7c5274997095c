/*
 * Adapts the app's user search utilities to the shared contact search interface. Each lookup
 * fetches user records from SearchUserUtils and maps them into CommonContact, with the display
 * name built by GlobalUtils.buildName. A null result becomes an empty list, or null for a single
 * lookup.
 */
package sun.recover.manager

import com.transsion.tsbase.components.contact.ITSContactSearchEngine
import com.transsion.tsbase.entity.localentity.contact.CommonContact
import sun.recover.utils.GlobalUtils
import sun.recover.utils.SearchUserUtils

class IMContactSearchEngine : ITSContactSearchEngine {

    override fun searchContact(searchKey: String, count: Int): MutableList<CommonContact> {
        // A null search result returns an empty list instead of passing null on.
        val users = SearchUserUtils.searchUserByWords(searchKey, count)
                ?: return ArrayList()
        val result = ArrayList<CommonContact>()
        users.forEach {
            result.add(CommonContact(it.jobNumber, GlobalUtils.buildName(it), it.departmentName, it.departmentId, it.avatar))
        }
        return result
    }

    override fun getContactFromDepartmentId(deptId: String): List<CommonContact> {
        val contactList = SearchUserUtils.getUserFromDepartmentId(deptId) ?: return ArrayList()
        val result = ArrayList<CommonContact>()
        contactList.forEach {
            result.add(CommonContact(it.jobNumber, GlobalUtils.buildName(it), it.departmentName, it.departmentId, it.avatar))
        }
        return result
    }

    override fun chooseContact(empNo: String): Boolean {
        // Records the choice by updating the user's search order number; the method returns true
        // either way.
        SearchUserUtils.updateSearchOrderNumByEmpNo(empNo)
        return true
    }

    override fun getUserInfo(empNo: String): CommonContact? {
        SearchUserUtils.getUSerFromEmoNo(empNo)?.run {
            return CommonContact(jobNumber,GlobalUtils.buildName(this),departmentName,departmentId,avatar)
        }
        return null
    }

}
