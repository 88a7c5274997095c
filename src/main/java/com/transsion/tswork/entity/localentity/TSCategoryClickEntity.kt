/*
 * Value pair of a category type and index, compared by both fields.
 */
package com.transsion.tswork.entity.localentity

data class TSCategoryClickEntity(val type:Int,val index:Int)
