/*
 * Declares the Retrofit endpoints used for log upload: a streamed multipart file upload that
 * returns the raw body, an attachment-info save that returns a wrapped Boolean, and a JSON string
 * upload. Paths starting with "/" replace any path in the base URL, while "uploadStringPath"
 * resolves against it.
 */
package com.transsion.tslogupload.api;

import com.transsion.tsbase.network.model.base.BaseResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Streaming;

public interface UploadFileApi {

    String UPLOAD_FILE_URL = "file/upload";

    @Streaming
    @POST("/service-cp-document-cloud/cp-document-cloud/DctAussAtt/uploadFile")
    Observable<ResponseBody> uploadFile(@Body MultipartBody body);

    @POST("/service-cp-document-cloud/cp-document-cloud/DctAussAtt/saveAussAttInfo")
    Observable<BaseResponse<Boolean>> saveAussAttInfo(@Body RequestBody body);

    @POST("uploadStringPath")
    Observable<BaseResponse<String>> uploadString(@Body RequestBody body);
}
