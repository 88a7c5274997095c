/*
 * Retrofit endpoints returning RxJava Observables: a GET to any URL with an optional range header,
 * and a multipart POST sending one part.
 */
package eltenor.tenet.com.testapp.network.retrofit

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Streaming
import retrofit2.http.Url

interface FileService {
    @Streaming
    @GET
    fun download(@Header("range") range: String?, @Url url: String): Observable<ResponseBody>

    //上传音视频缩略图
    @Multipart
    @POST("/api/file-center/files/upload/thumbnail")
    fun onUpload(@Part part: MultipartBody.Part?): Observable<ResponseBody>
}
