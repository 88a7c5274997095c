package com.transsion.tsbase.business.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.ViewModel

import com.alibaba.android.arouter.launcher.ARouter
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.transsion.tsbase.entity.jsbridge.callback.BaseCallbackBean
import com.transsion.tsbase.entity.jsbridge.callback.GetTokenBean
import com.transsion.tsbase.entity.jsbridge.callback.RefreshTokenBean
import com.transsion.tsbase.entity.jsbridge.callback.ScanQRCodeCallbackBean
import com.transsion.tsbase.entity.jsbridge.receive.ChooseImageBean
import com.transsion.tsbase.entity.jsbridge.receive.DataCachingBean
import com.transsion.tsbase.entity.jsbridge.receive.FileInfoBean
import com.transsion.tsbase.entity.jsbridge.receive.GetDataCachingBean
import com.transsion.tsbase.entity.jsbridge.receive.GoPageBean
import com.transsion.tsbase.entity.jsbridge.receive.HeadStatusBean
import com.transsion.tsbase.entity.jsbridge.receive.PhotographBean
import com.transsion.tsbase.entity.jsbridge.receive.ScanQRCodeBean
import com.transsion.tsbase.entity.jsbridge.receive.SetEnableDebugBean
import com.transsion.tsbase.entity.jsbridge.receive.ToBase64Bean
import com.transsion.tsbase.entity.jsbridge.receive.TokenBean
import com.transsion.tsrouter.config.TSConfigInterface
import com.transsion.tsrouter.location.MapType
import com.transsion.tsrouter.location.TSLocationInterface
import com.transsion.tsrouter.location.TsLocationResult
import com.transsion.tsrouter.qr.QRInterface
import com.transsion.tsrouter.sso.SSOInterface
import com.transsion.tsrouter.sso.SSOResult

class TSWebViewModel : ViewModel() {
    private val TAG = TSWebViewModel::class.java.simpleName

    private val methods = ArrayList<String>()

    fun getRegisterMethods(): ArrayList<String>{
        methods.add("getToken")
        methods.add("refreshToken")
        methods.add("getLocation")
        methods.add("getFileInfo")
        methods.add("chooseImage")
        methods.add("scanQrCode")
        methods.add("photoGraph")
        methods.add("networkStatus")
        methods.add("dataCaching")
        methods.add("getDataCaching")
        methods.add("getHeaderStatus")
        methods.add("toBase64")
        methods.add("setEnableDebug")
        methods.add("getDeviceInfo")
        methods.add("goPage")
        methods.add("backToNative")
        methods.add("buriedPoint")

        return methods
    }

    fun doWithCallback(key: String, data: String?, function: CallBackFunction?,ctx: Context) {
        Log.d(TAG, "$key--->>$data")
        when (key) {
            "getToken" -> callGetToken(data, function,ctx)
            "refreshToken" -> callRefreshToken(data, function,ctx)
            "getLocation" -> callGetLocation(data, function,ctx)
            "getFileInfo" -> callGetFileInfo(data, function,ctx)
            "chooseImage" -> callChooseImage(data, function,ctx)
            "scanQrCode" -> callScanQrCode(data, function,ctx)
            "photoGraph" -> callPhotograph(data, function,ctx)
            "networkStatus" -> callNetworkStatus(data, function,ctx)
            "dataCaching" -> callDataCaching(data, function,ctx)
            "getDataCaching" -> callGetDataCaching(data, function,ctx)
            "getHeaderStatus" -> callGetHeaderStatus(data, function,ctx)
            "toBase64" -> callToBase64(data, function,ctx)
            "setEnableDebug" -> callSetEnableDebug(data, function,ctx)
            "getDeviceInfo" -> callGetDeviceInfo(data, function,ctx)
            "goPage" -> callGoPage(data, function,ctx)
            "backToNative" -> callBackToNative(data, function,ctx)
            "buriedPoint" -> callBuriedPoint(data, function,ctx)
            "" -> {
            }
            else -> {
            }
        }
    }

    private fun callGetToken(data: String?, function: CallBackFunction?,ctx: Context) {
        val bean = Gson().fromJson(data, TokenBean::class.java)
        Log.d(TAG, "callGetToken----------" + Gson().toJson(bean))
        val ssoInterface = ARouter.getInstance().build("/transsion_sso/SSOService").navigation() as SSOInterface
        val token = ssoInterface.getSSOToken()?.value

        var beanCallback: BaseCallbackBean<GetTokenBean>
        if (token == null){
            beanCallback = BaseCallbackBean(0,"fail",GetTokenBean(""))
        } else {
            beanCallback = BaseCallbackBean(200,"success",GetTokenBean(token))
        }

        function?.onCallBack(Gson().toJson(beanCallback))
    }

    private fun callRefreshToken(data: String?, function: CallBackFunction?,ctx: Context) {
        val ssoInterface = ARouter.getInstance().build("/transsion_sso/SSOService").navigation() as SSOInterface
        val espNo = ssoInterface.getSSOInfo()?.value?.empNo

        ssoInterface.ssoRenew(espNo).observeForever { result ->
            val token = if (result is SSOResult.Success) result.token else null

            var bean: BaseCallbackBean<RefreshTokenBean>
            if (token == null){
                bean = BaseCallbackBean(0,"fail", RefreshTokenBean(""))
            } else {
                bean = BaseCallbackBean(200,"success", RefreshTokenBean(token))
            }

            function?.onCallBack(Gson().toJson(bean))
        }
    }

    private fun callGetLocation(data: String?, function: CallBackFunction?,ctx: Context) {
        val tsLocationService = ARouter.getInstance().build("/transsion_location/TSLocationServices").navigation() as TSLocationInterface
        tsLocationService.register(ctx, mapType = MapType.GOOGLE_MAP)
        val locationData = tsLocationService.getLocation()

        locationData.observeForever {
            if (it is TsLocationResult.Success){
                Log.d(TAG,locationData.value.toString())
                function?.onCallBack(Gson().toJson(BaseCallbackBean(200,"success",it)))
            } else  if (it is TsLocationResult.Error){
                Log.d(TAG,locationData.value.toString())
                function?.onCallBack(Gson().toJson(BaseCallbackBean(it.code,it.msg,it)))
            }
        }
    }

    private fun callGetFileInfo(data: String?, function: CallBackFunction?,ctx: Context) {
        val bean = Gson().fromJson(data, FileInfoBean::class.java)
        Log.d(TAG, "callGetFileInfo----------" + Gson().toJson(bean))
    }

    private fun callChooseImage(data: String?, function: CallBackFunction?,ctx: Context) {
        val bean = Gson().fromJson(data, ChooseImageBean::class.java)
        Log.d(TAG, "callChooseImage----------" + Gson().toJson(bean))



    }

    private fun callPhotograph(data: String?, function: CallBackFunction?,ctx: Context) {
        val bean = Gson().fromJson(data, PhotographBean::class.java)
        Log.d(TAG, "callPhotograph----------" + Gson().toJson(bean))
    }

    private fun callNetworkStatus(data: String?, function: CallBackFunction?,ctx: Context) {
    }

    private fun callDataCaching(data: String?, function: CallBackFunction?,ctx: Context) {
        val bean = Gson().fromJson(data, DataCachingBean::class.java)
        Log.d(TAG, "callDataCaching----------" + Gson().toJson(bean))
    }

    private fun callGetDataCaching(data: String?, function: CallBackFunction?,ctx: Context) {
        val bean = Gson().fromJson(data, GetDataCachingBean::class.java)
        Log.d(TAG, "callGetDataCaching----------" + Gson().toJson(bean))
    }

    private fun callGetHeaderStatus(data: String?, function: CallBackFunction?,ctx: Context) {
        val bean = Gson().fromJson(data, HeadStatusBean::class.java)
        Log.d(TAG, "callGetHeaderStatus----------" + Gson().toJson(bean))
    }

    private fun callToBase64(data: String?, function: CallBackFunction?,ctx: Context) {
        val bean = Gson().fromJson(data, ToBase64Bean::class.java)
        Log.d(TAG, "callToBase64----------" + Gson().toJson(bean))
    }

    private fun callSetEnableDebug(data: String?, function: CallBackFunction?,ctx: Context) {
        val bean = Gson().fromJson(data, SetEnableDebugBean::class.java)
        Log.d(TAG, "callSetEnableDebug----------" + Gson().toJson(bean))
    }

    private fun callGetDeviceInfo(data: String?, function: CallBackFunction?,ctx: Context) {
    }

    private fun callGoPage(data: String?, function: CallBackFunction?,ctx: Context) {
        val bean = Gson().fromJson(data, GoPageBean::class.java)
        Log.d(TAG, "callGoPage----------" + Gson().toJson(bean))
    }

    private fun callBackToNative(data: String?, function: CallBackFunction?,ctx: Context) {
    }

    private fun callBuriedPoint(data: String?, function: CallBackFunction?,ctx: Context) {
    }

    private fun callScanQrCode(data: String?, function: CallBackFunction?,ctx: Context) {
        val bean = Gson().fromJson(data, ScanQRCodeBean::class.java)
        startQrCode(function,ctx)
    }

    private fun startQrCode(function: CallBackFunction?,ctx: Context){
        val qrInterface = ARouter.getInstance().build("/transsion_qr/QRService").navigation() as QRInterface

        qrInterface.openQRPage(ctx).observeForever {
            Log.d(TAG, it)

            val bean = BaseCallbackBean(200,"success",ScanQRCodeCallbackBean(it))
            function?.onCallBack(
                Gson().toJson(bean))
        }
    }

    fun getEncrypt(appId : String?,config: String):Boolean{
        if (appId != null){
            val configInterface = ARouter.getInstance().build("/transsion_config/TSConfigService").navigation() as TSConfigInterface
            val configInfo = configInterface.getConfig(config)

            if (configInfo?.value?.contains(appId) == true){
                return false
            }
        }

        return true
    }

    override fun onCleared() {
        super.onCleared()
    }
}
