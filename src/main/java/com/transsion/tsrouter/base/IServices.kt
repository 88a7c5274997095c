package com.transsion.tsrouter.base

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * desc   : 服务接口基类
 */
interface IServices : IProvider, IDestroy {

}
