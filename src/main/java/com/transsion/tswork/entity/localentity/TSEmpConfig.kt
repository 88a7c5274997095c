package com.transsion.tswork.entity.localentity

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class TSEmpConfig:RealmObject() {

    /**
     *        "egVersionCode": "16",
     *         "egPlatform": "android",
     *         "egkey": "pack/link",
     *         "ecpType": "APPLY",
     *         "ecpValue": "true",
     *         "eaApplyCode": "com.android.gallery3d",
     *         "eaApplyName": "相册"
     */
    @PrimaryKey
    var egkey:String? = null
    var egVersionCode:String? = null
    var egPlatform:String? = null
    var ecpType:String? = null
    var ecpValue:String? = null
    var eaApplyCode:String? = null
    var eaApplyName:String? = null
}
