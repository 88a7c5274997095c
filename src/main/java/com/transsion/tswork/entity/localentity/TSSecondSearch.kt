/*
 * Search entry in the app item list whose click only shows the coming-soon toast.
 */
package com.transsion.tswork.entity.localentity

import android.view.View

import com.transsion.tsbase.utils.ToastUtil
import com.transsion.tswork.R

class TSSecondSearch : TSAppItemInterface {

    fun click(v: View) {
        //toast
        ToastUtil.showToast(R.string.ts_work_coming_soon)
    }
}
