/*
 * Holds one contact entry; only employeeNo is required, and every other field defaults to null.
 */
package com.transsion.tsbase.entity.localentity.contact

data class CommonContact(
        val employeeNo: String,
        val name: String? = null,
        val deptName: String? = null,
        val deptId: String? = null,
        val avatar: String? = null
)
