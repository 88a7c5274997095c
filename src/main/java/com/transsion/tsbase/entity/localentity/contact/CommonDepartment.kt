/*
 * Holds one department entry; only id is required, while enableFlag defaults to 1 and childCount
 * to 0.
 */
package com.transsion.tsbase.entity.localentity.contact

data class CommonDepartment(
        val id: String,
        val parentId: String? = null,
        val parentName: String? = null,
        val name: String? = null,
        val enableFlag: Int = 1,
        val childCount: Int=0
)
