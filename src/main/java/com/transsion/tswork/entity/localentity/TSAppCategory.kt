package com.transsion.tswork.entity.localentity

/**
 * 分类实体
 */
class TSAppCategory(var categoryTitle: String? = null) : TSAppItemInterface
