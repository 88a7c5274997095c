/*
 * Builds multipart/form-data bodies for the file upload endpoint. fileToMultipartBody wraps one
 * prepared body under the key "files" and adds a fixed "modelName" field. filesToMultipartBody
 * wraps each file in an UploadFileRequestBody bound to one observer and adds every part under the
 * repeated key "file".
 */
package com.transsion.tslogupload.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.transsion.tsbase.network.common.file.FileUploadObserver;
import com.transsion.tsbase.network.common.file.UploadFileRequestBody;

import java.io.File;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class MultipartBuilder {

    public static MultipartBody fileToMultipartBody(File file, RequestBody requestBody) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("files", file.getName(), requestBody);
        builder.addFormDataPart("modelName", "tsuploadlog");
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

    public static MultipartBody filesToMultipartBody( List<File> fileList, FileUploadObserver<ResponseBody> responseBodyFileUploadObserver) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        JsonArray jsonArray = new JsonArray();
        Gson gson = new Gson();
        for (File file : fileList) {
            // Every part gets the same observer, so progress for all files is reported to one
            // place.
            RequestBody requestBody = new UploadFileRequestBody<>(file, responseBodyFileUploadObserver);
            // 参数分别为， 请求key 文件名称 RequestBody
            builder.addFormDataPart("file", file.getName(), requestBody);
        }
        // Without FORM the builder uses its default multipart/mixed type.
        builder.setType(MultipartBody.FORM);
        return builder.build();
    }

}
