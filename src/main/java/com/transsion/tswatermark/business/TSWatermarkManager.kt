/*
 * Downloads a watermark image for an employee number and language, keeps it Base64-encoded in
 * MMKV, and sets it as the background of views. initWatermark stores the number and language, then
 * starts the download on an IO thread. showWatermark registers each view weakly and uses the
 * in-memory scaled bitmap, else the stored string, else a locally drawn watermark while a new
 * download starts. When a download succeeds, the view at the head of the list is redrawn through
 * showWatermark, which now reads the stored copy. clear drops the memory cache, the view list and
 * the stored entry for the current key.
 */
package com.transsion.tswatermark.business

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tencent.mmkv.MMKV
import com.transsion.tslog.LogUtils
import com.transsion.tsrouter.watermark.LANGUAGE
import com.transsion.tswatermark.common.WatermarkConfig
import com.transsion.tswatermark.util.WatermarkUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference

class TSWatermarkManager {
    private var empNo: String? = null
    private var language: LANGUAGE? = LANGUAGE.ENGLISH

    /**
     * One scaled bitmap, built from the first successful decode, is reused for every later view
     * until clear.
     */
    private var cacheBitmap: Bitmap? = null

    /**
     * Views are held weakly so the manager does not keep them alive; entries stay in the list
     * until clear.
     */
    private val views: MutableList<WeakReference<View>> = mutableListOf()

    fun initWatermark(context: Context?, empNo: String?, language: LANGUAGE?) {
        this.empNo = empNo
        if (language != null) {
            this.language = language
        }
        if (context != null) {
            this.getWaterMark(context, empNo)
        }
    }

    /**
     * The key joins the prefix, the language's value and the employee number; language starts as
     * ENGLISH and is only ever set to non-null values, so the non-null assertion holds.
     */
    private fun getMMKVKey() = "$KEY_SUB${this.language!!.value}_$empNo"

    private fun getWaterMark(context: Context, empNo: String?) {
        // Glide's submit().get() blocks, so the work is subscribed on the IO scheduler; a failed
        // load reaches the error handler, which only logs.
        Observable.create<Bitmap> {
            val url = getWaterMarkUrl(empNo)
            val bitmap = Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(RequestOptions())
                .submit()
                .get()
            // The bitmap is written to MMKV before it is emitted, so the redraw reads the stored
            // copy.
            bitmapToString(bitmap)?.let { baseStringBitmap ->
                getMMKV().encode(getMMKVKey(),baseStringBitmap)
            }
            it.onNext(bitmap)
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Only the head of the list is redrawn; if that view has been collected, nothing
                // is drawn.
                this.getFirstCacheView()?.let { view ->
                    showWatermark(view)
                }
            }, {
                LogUtils.e(TAG, it.message)
            })
    }
    /**
     * For employee number 12345678 the path is 1234/5678/W_12345678_<language value>_L.png; null
     * or four-character-or-shorter numbers get the bare host URL.
     */
    private fun getWaterMarkUrl(empNo: String?): String {
        return if (empNo != null && empNo.length > 4) {
            "http://watermark.example:9997/${empNo.substring(0, 4)}/${empNo.substring(4)}/W_${empNo}_${this.language!!.value}_L.png"
        } else {
            "http://watermark.example:9997"
        }
    }



    private fun getFirstCacheView():View? {
        // The loop returns on its first pass, so this yields the referent of the first entry, or
        // null for an empty list.
        for (view in views) {
            return view.get()
        }
        return null
    }

    /**
     * bitmap 转str
     */
    fun bitmapToString(bitmap: Bitmap): String? {
        val byteArrayOutputStream = ByteArrayOutputStream()
        //压缩格式和压缩系数
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        val bytes = byteArrayOutputStream.toByteArray()
        // DEFAULT flags insert line breaks; stringToBitmap decodes with the same flags.
        return Base64.encodeToString(bytes, Base64.DEFAULT)
    }


    /**
     * str 转bitmap
     * @param content 转码后的图片
     */
    fun stringToBitmap(content: String?): Bitmap? {
        var bitmap: Bitmap? = null
        // Any exception while decoding is caught, and BitmapFactory returns null for bytes it
        // cannot read, so callers get null in both cases.
        try {
            val bitmapArray: ByteArray
            bitmapArray = Base64.decode(content, Base64.DEFAULT)
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    fun showWatermark(view: View?) {
        view?.let {
            views.add(WeakReference(it))
            if (this.cacheBitmap == null){
                val stringBitmap = getMMKV().decodeString(getMMKVKey())
                if (stringBitmap != null){
                    val bitmap = stringToBitmap(stringBitmap)
                    if (bitmap == null) {//兜底,防止放入mmkv中时，存到中部某一个步骤失败
                        WatermarkUtils.addBackground(it,
                            WatermarkUtils.createWatermark(this.empNo, WatermarkConfig()))
                        getWaterMark(view.context,empNo)
                    }else{
                        // Integer division happens before scaling: width 300 at density 2.0 gives
                        // 300/3=100, times 2 is 200, plus 100 is 300 px.
                        val width = (bitmap.width/3 * it.resources.displayMetrics.density).toInt()
                        val height = (bitmap.height/3 * it.resources.displayMetrics.density ).toInt()
                        this.cacheBitmap = Bitmap.createScaledBitmap(bitmap,width+100,height+100,true)
                        WatermarkUtils.addBackground(it, this.cacheBitmap)
                        // The decoded bitmap is recycled only after the scaled copy exists and only
                        // when it is a separate bitmap; the scaled copy is what the view keeps.
                        if (this.cacheBitmap !== bitmap) {
                            bitmap.recycle()
                        }
                    }
                }else{
                    // With nothing stored, a locally drawn watermark is shown at once and the
                    // download's success redraws with the fetched image.
                    WatermarkUtils.addBackground(
                        it,
                        WatermarkUtils.createWatermark(this.empNo, WatermarkConfig())
                    )
                    getWaterMark(view.context,empNo)
                }
            }else{
                WatermarkUtils.addBackground(it,this.cacheBitmap)
            }
        }
    }

    private fun getMMKV(): MMKV {
        // The store is named after the class's simple name and opened in single-process mode.
        return MMKV.defaultMMKV(MMKV.SINGLE_PROCESS_MODE, this.javaClass.simpleName)
    }


    fun clear(){
        this.cacheBitmap = null
        views.clear()

        // Only the entry for the current language and employee number is removed.
        getMMKV().removeValueForKey(getMMKVKey())
    }

    companion object {
        private const val TAG = "TSWatermarkManager"
        private const val KEY_SUB = "watermark_"

        private var  instance: TSWatermarkManager? = null

        private fun setInstance(instance: TSWatermarkManager?) {
            this.instance = instance
        }



        /**
         * Creates the instance on first call and returns that same instance afterwards.
         */
        fun get():TSWatermarkManager{
            if (instance == null){
                instance = TSWatermarkManager()
            }
            return instance!!
        }

    }
}
