package com.transsion.tswork.entity.localentity

import com.transsion.tswork.ui.adapter.CategoryItemClick

/**
 * 分类头数据
 */
class TSAppCategoryHeader(
    var items: List<TSAppCategoryItem>? = null,
    var click: CategoryItemClick
) : TSAppItemInterface
