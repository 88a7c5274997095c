/*
 * Reports upload progress in percent, then the uploaded file's URL or the failed file's name.
 */
package com.transsion.tslogupload;

public interface UploadFileCallBack {

    void onProgress(int progressPercent);

    void onUploadSuccess(String fileUrl);

    void onUploadFail(String fileName);

}
