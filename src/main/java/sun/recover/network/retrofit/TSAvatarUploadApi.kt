/*
 * Declares a Retrofit endpoint that posts a caller-built multipart body for avatar upload and
 * emits the raw, streamed response body.
 */
package sun.recover.network.retrofit

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Streaming

interface TSAvatarUploadApi {
    @POST("/service-cp-watermark-image/cp-watermark-image/headImg/uploadHeadImg")
    @Streaming
    fun uploadAvatarFile(@Body multipartBody: MultipartBody): Observable<ResponseBody>
}
