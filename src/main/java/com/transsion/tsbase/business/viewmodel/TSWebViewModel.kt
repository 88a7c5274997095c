/*
 * Serves the JsBridge calls of a web page in native code. The host registers the names from
 * getRegisterMethods and routes each call through doWithCallback to a handler. Each handler parses
 * the JSON with Gson, does the native work and answers the page with a JSON BaseCallbackBean: 200
 * and "success" with data, or 0 and "fail". Most handlers answer at once through answer. Token
 * refresh, location, QR scanning and secured page opening answer from LiveData observers, and
 * picking pictures or taking a photo answers later through onActivityResult. pickFunction,
 * pickCompress and photoFile carry that pending request across those calls.
 */
package com.transsion.tsbase.business.viewmodel

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel

import com.alibaba.android.arouter.launcher.ARouter
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.tencent.mmkv.MMKV
import com.transsion.tsbase.R
import com.transsion.tsbase.business.engine.GlideEasyEnginePic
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
import com.transsion.tsbase.track.bean.TrackBaseEntity
import com.transsion.tsbase.track.utils.TrackerUtils
import com.transsion.tsbase.ui.BaseApp
import com.transsion.tsbase.ui.activity.TSWebActivity
import com.transsion.tsbase.utils.DeviceUtils
import com.transsion.tsbase.utils.networkType
import com.transsion.tsrouter.config.TSConfigInterface
import com.transsion.tsrouter.location.MapType
import com.transsion.tsrouter.location.TSLocationInterface
import com.transsion.tsrouter.location.TsLocationResult
import com.transsion.tsrouter.qr.QRInterface
import com.transsion.tsrouter.security.SecurityInterface
import com.transsion.tsrouter.sso.SSOInterface
import com.transsion.tsrouter.sso.SSOResult
import com.transsion.tsrouter.work.WorkInterface

import okio.ByteString.Companion.toByteString

import java.io.ByteArrayOutputStream
import java.io.File

class TSWebViewModel : ViewModel() {
    private val TAG = TSWebViewModel::class.java.simpleName

    /**
     * Reused by getRegisterMethods, which clears it first, so repeated calls never duplicate
     * names.
     */
    private val methods = ArrayList<String>()

    // the page's chooseImage or photoGraph call that waits for the album or the camera
    private var pickFunction: CallBackFunction? = null
    /**
     * Kilobyte limit handed to compress for the pending pick; 0 means no limit.
     */
    private var pickCompress = 0
    /**
     * Cache file the camera writes into; onActivityResult reads its path for REQUEST_CAMERA.
     */
    private var photoFile: File? = null

    /**
     * Every name here needs a matching branch in doWithCallback, or calls to it get no answer. The
     * same list instance is returned and refilled on each call.
     */
    fun getRegisterMethods(): ArrayList<String>{
        methods.clear()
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

    /**
     * Unknown or empty keys fall into empty branches, so the page's callback is never called for
     * them.
     */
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
        // The parsed bean is only logged; the token comes from the SSO service instead.
        val bean = Gson().fromJson(data, TokenBean::class.java)
        Log.d(TAG, "callGetToken----------" + Gson().toJson(bean))
        val ssoInterface = ARouter.getInstance().build("/transsion_sso/SSOService").navigation() as SSOInterface
        // Reads the current value without waiting. When it is null the page gets code 0 with an
        // empty token string, not null data.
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
        // May be null when no SSO info is held; it is passed to ssoRenew as it is.
        val espNo = ssoInterface.getSSOInfo()?.value?.empNo

        // The observer is never removed, so every later emission answers the page again. Any
        // result other than Success answers "fail" with an empty token.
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
        // The service is registered, with the map type fixed to Google Maps, before the location
        // LiveData is read.
        tsLocationService.register(ctx, mapType = MapType.GOOGLE_MAP)
        val locationData = tsLocationService.getLocation()

        // Success answers 200 with the whole result; Error forwards its own code and msg. Any
        // other result kind answers nothing.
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
        val file = File(bean.filePath)
        // A missing path or a directory gives null, so the page gets "fail". For a 3-byte file the
        // answer holds "size" 3.
        val info = if (file.isFile) mutableMapOf<String, Any>("size" to file.length()) else null
        // The MD5 hex digest is taken over the whole file read into memory with okio, and only
        // when digestAlgorithm is true.
        if (info != null && bean.digestAlgorithm) info["digest"] = file.readBytes().toByteString().md5().hex()
        answer(function, info)
    }

    private fun callChooseImage(data: String?, function: CallBackFunction?,ctx: Context) {
        val bean = Gson().fromJson(data, ChooseImageBean::class.java)
        Log.d(TAG, "callChooseImage----------" + Gson().toJson(bean))
        // Stored before the album opens, because the chosen pictures come back through
        // onActivityResult under CHOOSE_REQUEST.
        pickFunction = function
        pickCompress = bean.compress
        // ctx must be an Activity. The FileProvider authority is the package name, and setCount
        // caps how many pictures can be chosen.
        EasyPhotos.createAlbum(ctx as Activity, false, GlideEasyEnginePic.getInstance())
            .setFileProviderAuthority(ctx.packageName)
            .setCount(bean.count)
            .start(GlideEasyEnginePic.CHOOSE_REQUEST)
    }

    private fun callPhotograph(data: String?, function: CallBackFunction?,ctx: Context) {
        val bean = Gson().fromJson(data, PhotographBean::class.java)
        Log.d(TAG, "callPhotograph----------" + Gson().toJson(bean))
        // the app declares the camera permission, so the camera intent needs it granted
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // With the permission missing, it asks for it and answers "fail" at once, so the page
            // has to call again once it is granted.
            ActivityCompat.requestPermissions(ctx as Activity, arrayOf(Manifest.permission.CAMERA), GlideEasyEnginePic.REQUEST_CAMERA)
            return answer(function, null)
        }
        // Pending state is set only after the permission check, so a refused call leaves an
        // earlier pending pick as it was.
        pickFunction = function
        pickCompress = bean.compress
        // The photo_ prefix in cacheDir is one of the names callToBase64 lets the page read back.
        // getUriForFile throws when no provider is declared with the package name as authority.
        val file = File(ctx.cacheDir, "photo_${System.currentTimeMillis()}.jpg").also { photoFile = it }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ctx, ctx.packageName, file))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        (ctx as Activity).startActivityForResult(intent, GlideEasyEnginePic.REQUEST_CAMERA)
    }

    /**
     * The album's or the camera's answer (TSWebActivity.onActivityResult): the page that asked gets
     * the paths of the pictures, compressed.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Album results map each Photo to its path, or give null without data. The camera gives
        // photoFile's path or an empty list. Other request codes return without touching the
        // pending state.
        val paths = when (requestCode) {
            GlideEasyEnginePic.CHOOSE_REQUEST -> data?.getParcelableArrayListExtra<Photo>(EasyPhotos.RESULT_PHOTOS)?.map { it.path }
            GlideEasyEnginePic.REQUEST_CAMERA -> listOfNotNull(photoFile?.path)
            else -> return
        }
        // A cancelled result, or null paths, answers "fail". Otherwise each path is compressed
        // with the stored limit.
        answer(pickFunction, if (resultCode == Activity.RESULT_OK) paths?.map { compress(it, pickCompress) } else null)
        // Cleared so that a later result cannot answer the same call twice.
        pickFunction = null
    }

    /**
     * Writes the picture as a JPEG into the cache, lowering the quality until it holds at most kb
     * kilobytes (0: no limit).
     */
    private fun compress(path: String, kb: Int): String {
        // A file that does not decode as a bitmap is handed back by its own path, uncompressed.
        val bitmap = BitmapFactory.decodeFile(path) ?: return path
        val out = ByteArrayOutputStream()
        var quality = 100
        // Encodes at least once, at quality 100, and with kb 0 only that once. For kb 200: 350 KB
        // at 100, 260 KB at 90, 190 KB at 80, so the loop stops and the quality-80 bytes are
        // written. The lowest quality tried is 10, even if the picture is still too large.
        do {
            out.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            quality -= 10
        } while (kb > 0 && out.size() > kb * 1024 && quality > 0)
        // Each call writes a new h5_ file named by nanoTime; callToBase64 accepts that prefix.
        return File(BaseApp.instance.cacheDir, "h5_${System.nanoTime()}.jpg").apply { writeBytes(out.toByteArray()) }.path
    }

    private fun callNetworkStatus(data: String?, function: CallBackFunction?,ctx: Context) {
        // Answers the name of the value networkType gives for this context.
        answer(function, mapOf("networkType" to networkType(ctx).name))
    }

    private fun callDataCaching(data: String?, function: CallBackFunction?,ctx: Context) {
        val bean = Gson().fromJson(data, DataCachingBean::class.java)
        Log.d(TAG, "callDataCaching----------" + Gson().toJson(bean))
        // Stores the string under its key in the shared MMKV instance and echoes the bean back.
        cache().encode(bean.key, bean.data)
        answer(function, bean)
    }

    private fun callGetDataCaching(data: String?, function: CallBackFunction?,ctx: Context) {
        val bean = Gson().fromJson(data, GetDataCachingBean::class.java)
        Log.d(TAG, "callGetDataCaching----------" + Gson().toJson(bean))
        // A key never stored gives null data inside a non-null bean, so the answer is still
        // "success".
        answer(function, DataCachingBean(bean.key, cache().decodeString(bean.key)))
    }

    /**
     * dataCaching and getDataCaching both open this single-process MMKV id, so they share one
     * store.
     */
    private fun cache() = MMKV.mmkvWithID("ts_web_data_caching", MMKV.SINGLE_PROCESS_MODE)

    private fun callGetHeaderStatus(data: String?, function: CallBackFunction?,ctx: Context) {
        val bean = Gson().fromJson(data, HeadStatusBean::class.java)
        Log.d(TAG, "callGetHeaderStatus----------" + Gson().toJson(bean))
        val activity = ctx as Activity
        // The activity's layout must hold these four ids. The header goes when hasHide is true.
        activity.findViewById<View>(R.id.ts_wv_header).visibility = if (bean.hasHide) View.GONE else View.VISIBLE
        activity.findViewById<View>(R.id.ts_wv_back).visibility = if (bean.hasBack) View.VISIBLE else View.GONE
        activity.findViewById<View>(R.id.ts_wv_close).visibility = if (bean.hasRightBtn) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the title's space in the header.
        activity.findViewById<View>(R.id.ts_wv_title).visibility = if (bean.title) View.VISIBLE else View.INVISIBLE
        answer(function, bean)
    }

    private fun callToBase64(data: String?, function: CallBackFunction?,ctx: Context) {
        val bean = Gson().fromJson(data, ToBase64Bean::class.java)
        Log.d(TAG, "callToBase64----------" + Gson().toJson(bean))
        // Canonical form resolves ".." and symlinks, so the prefix checks below compare the real
        // location.
        val file = File(bean.path).canonicalFile
        // inside the app's own data only the pictures handed to the page may be read
        val own = file.path.startsWith(File(ctx.applicationInfo.dataDir).canonicalPath + File.separator)
        // Only files directly in cacheDir whose names start with h5_ or photo_ count; these are
        // the names compress and callPhotograph write.
        val picked = file.parent == ctx.cacheDir.canonicalPath && (file.name.startsWith("h5_") || file.name.startsWith("photo_"))
        // A file in the app's files folder is own but not picked, so the answer is "fail". A path
        // outside the data dir is read, and cache/h5_1.jpg is read. NO_WRAP gives the Base64 text
        // as one line.
        answer(function, if (file.isFile && (!own || picked)) mapOf("base64" to Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)) else null)
    }

    private fun callSetEnableDebug(data: String?, function: CallBackFunction?,ctx: Context) {
        val bean = Gson().fromJson(data, SetEnableDebugBean::class.java)
        Log.d(TAG, "callSetEnableDebug----------" + Gson().toJson(bean))
        // Applies to every WebView in the process, not only this page.
        WebView.setWebContentsDebuggingEnabled(bean.param)
        answer(function, bean)
    }

    private fun callGetDeviceInfo(data: String?, function: CallBackFunction?,ctx: Context) {
        answer(function, mapOf("systemVersion" to DeviceUtils.getSystemVersion(), "deviceId" to DeviceUtils.getDevicesId()))
    }

    private fun callGoPage(data: String?, function: CallBackFunction?,ctx: Context) {
        val bean = Gson().fromJson(data, GoPageBean::class.java)
        Log.d(TAG, "callGoPage----------" + Gson().toJson(bean))
        if (bean.isEncrypted) {
            val security = ARouter.getInstance().build("/transsion_security/securityservice").navigation() as SecurityInterface
            // Opens the page on each value verify emits, whatever that value holds. ctx must be an
            // AppCompatActivity.
            security.verify(ctx as AppCompatActivity).observeForever { openPage(bean, function, ctx) }
        } else {
            openPage(bean, function, ctx)
        }
    }

    /**
     * Opens the page by type as the workspace opens an app: 1 a native page (router its class, param
     * in the extra "param"), 2 an H5 page (router its address, action its app id), 3 a React Native
     * app (action its package, router the route, param the extra).
     */
    private fun openPage(bean: GoPageBean, function: CallBackFunction?, ctx: Context) {
        // Any throw becomes a "fail" answer: an unknown class, no matching activity, the cast, or
        // an unknown type from error(). For type 3 it is enough that openRNApp returns.
        val opened = runCatching {
            when (bean.type) {
                1 -> ctx.startActivity(Intent(ctx, Class.forName(bean.router)).putExtra("param", bean.param))
                2 -> ctx.startActivity(Intent(ctx, TSWebActivity::class.java)
                    .putExtra(TSWebActivity.WEB_INTENT_URL, bean.router)
                    .putExtra(TSWebActivity.WEB_INTENT_APP_ID, bean.action))
                3 -> (ARouter.getInstance().build("/ts_workspace/TSWorkspace").navigation() as WorkInterface)
                    .openRNApp(bean.action, bean.router, bean.param)
                else -> error("no page type ${bean.type}")
            }
        }.isSuccess
        answer(function, if (opened) bean else null)
    }

    private fun callBackToNative(data: String?, function: CallBackFunction?,ctx: Context) {
        // Answers before finish, so the callback is sent while the page still exists.
        answer(function, emptyMap<String, Any>())
        (ctx as Activity).finish()
    }

    private fun callBuriedPoint(data: String?, function: CallBackFunction?,ctx: Context) {
        // The raw JSON is parsed as a tracking event, sent through TrackerUtils, and echoed back
        // to the page.
        val entity = Gson().fromJson(data, TrackBaseEntity::class.java)
        TrackerUtils.sendEvent(entity)
        answer(function, entity)
    }

    /** Answers the page: data on success, "fail" when there is none. */
    private fun answer(function: CallBackFunction?, data: Any?) {
        // Any non-null data, even an empty map, counts as success; null gives code 0, "fail" and
        // null data.
        val bean = if (data == null) BaseCallbackBean(0, "fail", null) else BaseCallbackBean(200, "success", data)
        function?.onCallBack(Gson().toJson(bean))
    }

    private fun callScanQrCode(data: String?, function: CallBackFunction?,ctx: Context) {
        val bean = Gson().fromJson(data, ScanQRCodeBean::class.java)
        // Scanning only answers success; the parsed bean does not reach startQrCode.
        startQrCode(function,ctx)
    }

    private fun startQrCode(function: CallBackFunction?,ctx: Context){
        val qrInterface = ARouter.getInstance().build("/transsion_qr/QRService").navigation() as QRInterface

        // Each string the QR page emits is logged and answered with 200 as a
        // ScanQRCodeCallbackBean.
        qrInterface.openQRPage(ctx).observeForever {
            Log.d(TAG, it)

            val bean = BaseCallbackBean(200,"success",ScanQRCodeCallbackBean(it))
            function?.onCallBack(
                Gson().toJson(bean))
        }
    }

    /**
     * Returns false only when appId is given and the config value named by config contains it. A
     * null appId or a missing config value gives true. For appId "a1" and a config value holding
     * "a1" the result is false.
     */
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
