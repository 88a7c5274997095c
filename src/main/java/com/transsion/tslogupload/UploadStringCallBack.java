/*
 * Reports a string upload's outcome: the resulting URL, or the data on failure.
 */
package com.transsion.tslogupload;

public interface UploadStringCallBack {

    void onUploadSuccess(String fileUrl);

    void onUploadFail(String data);

}
