/*
 * Zips a log file or folder, uploads the archive and reports the outcome to the caller, and
 * separately posts raw JSON strings to an upload endpoint. uploadFileLog clears old zips,
 * compresses on an io thread, then on the main thread hands the single archive to upLoadFile.
 * upLoadFile sends it through FileUploadManager and, once a URL comes back, sends a tracking
 * event, posts success and calls saveAussAttInfo. That call's callback deletes the local zip when
 * the server answers true. Results reach the caller as UploadResult values, with code 1 for
 * success and -1 for failure.
 */
package com.transsion.tslogupload;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.transsion.tsbase.business.file.FileUploadCallBack;
import com.transsion.tsbase.business.file.FileUploadManager;
import com.transsion.tsbase.network.common.OnRequestCallback;
import com.transsion.tsbase.network.common.file.DataBean;
import com.transsion.tsbase.network.common.file.FileUploadObserver;
import com.transsion.tsbase.network.model.NetworkApiModel;
import com.transsion.tsbase.track.bean.AttInfoParams;
import com.transsion.tsbase.track.bean.CusValue;
import com.transsion.tsbase.track.bean.TrackBaseEntity;
import com.transsion.tsbase.track.utils.TrackerUtils;
import com.transsion.tsbase.track.utils.ZipUtils;
import com.transsion.tslogupload.api.UploadFileApi;
import com.transsion.tslogupload.utils.Constant;
import com.transsion.tslogupload.utils.MultipartBuilder;
import com.transsion.tsrouter.upload.UploadResult;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class UploadLogManager {

    private static final String TAG = "UploadLogManager";

    /**
     * Lazily created single instance; getInstance is synchronized, so concurrent first calls still
     * build only one.
     */
    private static UploadLogManager mInstance;

    /**
     * 10 * 1024 * 1024 gives 10,485,760 bytes.
     */
    private static long SINGLE_FILE_SIZE = 10 * 1024 * 1024L;

    public static synchronized UploadLogManager getInstance() {
        if (mInstance == null) {
            mInstance = new UploadLogManager();
        }
        return mInstance;
    }

    /**
     * Results are delivered with postValue, so this may be called from any thread. The cleanup and
     * path checks run on the calling thread; only compression moves to the io scheduler.
     */
    public void uploadFileLog(String filePath, MutableLiveData<UploadResult> result) {
        File file = new File(filePath);
        // Deletes every zip in the source's parent folder first, so archives left by earlier calls
        // do not pile up.
        ZipUtils.deleteAllZipByDir(new File(file.getParent()));
        long timeStamp = System.currentTimeMillis();
        // The archive name joins the getFileZipNameNoEx result for the source name, an underscore
        // and the current millisecond time. Calls made at different times therefore get distinct
        // paths.
        String zipfilePath = file.getParent() + File.separator + ZipUtils.getFileZipNameNoEx(file.getName()) + "_" + timeStamp + ".zip";
        File zipFile = new File(zipfilePath);
        // The zip path was just built with a fresh timestamp, so in practice the source's
        // existence decides this check.
        if (!file.exists() && !zipFile.exists()) {
            Log.d(TAG, "file or zipFile not exists.");
            result.postValue(new UploadResult(-1,null,"file or zipFile not exists."));
            return;
        }

        // Deletes the archive only when the attachment save returns true. After a failure or
        // exception the zip stays on disk until the next uploadFileLog call clears the folder.
        OnRequestCallback requestCallback = new OnRequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                Log.d(TAG, "saveAussAttInfo onSuccess : " + result);
                if (result) {
                    zipFile.delete();
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                Log.d(TAG, "saveAussAttInfo onFailed code : " + code + ", msg : " + msg);
            }

            @Override
            public void onException(Throwable e) {
                Log.d(TAG, "saveAussAttInfo onException : " + e);
            }
        };

        Single.create((SingleOnSubscribe<List<File>>) emitter -> {
            try {
                // 1 压缩
                ZipUtils.ZipFolder(file.getPath(),zipfilePath);
                // When ZipFolder produced no archive, the failure is posted here and the emitter
                // gets no signal. The observer below then runs neither onSuccess nor onError.
                if(!zipFile.exists()){
                    result.postValue(new UploadResult(-1,null,"zip file is no exists."));
                    return;
                }
                List<File> zipFileList = new ArrayList<>();
                zipFileList.add(zipFile);

                emitter.onSuccess(zipFileList);
            } catch (Exception e) {
                // Passes the exception to the observer's onError, which posts its message as a
                // failed result.
                emitter.onError(e);
                Log.d(TAG, "uploadFileLog Exception: " + file.getPath());
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<File>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(List<File> files) {
                Log.d(TAG, "zip file onSuccess files : " + files);
                // The create block emits a one-element list, so normally only the upload branch
                // runs. The other two branches post the same failure message.
                if (files != null && files.size() > 0) {
                    if( files.size() == 1 ) {
                        // 上传log
                        upLoadFile(files.get(0),requestCallback, result);
                    }else{
                        result.postValue(new UploadResult(-1,null,"zip file is null or empty"));
                    }
                }else{
                    result.postValue(new UploadResult(-1,null,"zip file is null or empty"));
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "NetReceiver onError : " + e);
                result.postValue(new UploadResult(-1,null,"zip file error = " + (e==null ? "" : e.getMessage())));
            }
        });
    }

    private void upLoadFile(File file, OnRequestCallback<Boolean> requestCallback, MutableLiveData<UploadResult> result) {

        FileUploadManager.get().uploadFile(file, new FileUploadCallBack<List<DataBean>>() {
            @Override
            public void onProgress(int progressPercent) {
            }

            @Override
            public void onSuccess(List<DataBean> dataBeans) {
                // Only the first DataBean's aiUrl is used, and only when it is non-null.
                if (dataBeans != null && dataBeans.size() > 0 && dataBeans.get(0).getAiUrl() != null) {
                    String filePath = dataBeans.get(0).getAiUrl();

                    TrackBaseEntity baseEntity = new TrackBaseEntity();
                    // The action string joins the entity's sysCode, its empNo and a fixed suffix
                    // with underscores.
                    baseEntity.setAction(baseEntity.getSysCode() + "_" + baseEntity.getEmpNo() + "_upload_log_path");
                    CusValue cusValue = new CusValue();
                    cusValue.setLogP(filePath);
                    baseEntity.setCusValue(new Gson().toJson(cusValue));
                    TrackerUtils.sendEvent(baseEntity);

                    // Success is posted before the attachment record is saved, so the caller sees
                    // code 1 even if saveAussAttInfo later fails.
                    result.postValue(new UploadResult(1,filePath,null));

                    saveAussAttInfo(filePath, requestCallback);

                }else{
                    result.postValue(new UploadResult(-1,null,"result url is null:"));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A null throwable gives an empty message rather than a NullPointerException.
                result.postValue(new UploadResult(-1,null,(t==null ? "" : t.getMessage())));
            }

        }, "tsuploadlog");

    }

    /**
     * Sends one attachment entry holding the uploaded URL, under a fresh business id and the fixed
     * SYS_CODE.
     */
    private void saveAussAttInfo(String filePath, OnRequestCallback<Boolean> requestCallback) {
        // 3 保存附件信息
        NetworkApiModel apiModel = NetworkApiModel.getInstance();
        AttInfoParams params = new AttInfoParams();

        List<AttInfoParams.AaAttInfoBean> bean = new ArrayList<>();
        AttInfoParams.AaAttInfoBean aaAttInfoBean = new AttInfoParams.AaAttInfoBean();
        aaAttInfoBean.setAiUrl(filePath);
        bean.add(aaAttInfoBean);

        params.setAaAttInfo(bean);
        // A random UUID with its four dashes stripped leaves 32 hex characters.
        params.setAaBussId(UUID.randomUUID().toString().replaceAll("-", ""));
        params.setAaSysCode(Constant.SYS_CODE);

        RequestBody body = apiModel.getRequestBody(params);

        apiModel.toSubscribe(apiModel.providesApiServiceFile(Constant.BASE_URL, UploadFileApi.class).saveAussAttInfo(body), requestCallback);
    }


    /**
     * Builds a multipart body from the file list with the given observer and also subscribes that
     * observer to the upload call.
     */
    private void upLoadFiles(String bussId , List<File> fileList, FileUploadObserver<ResponseBody> responseBodyFileUploadObserver) {
        // 2 上传文件
        NetworkApiModel apiModel = NetworkApiModel.getInstance();

        apiModel.toSubscribe(apiModel.providesApiServiceFile(Constant.BASE_URL, UploadFileApi.class).uploadFile(MultipartBuilder.filesToMultipartBody(fileList, responseBodyFileUploadObserver)), responseBodyFileUploadObserver);
    }

    /**
     * Sends data unchanged as a JSON body. onFailed passes only msg to the callback and drops the
     * code, and a null exception becomes an empty string.
     */
    public void uploadStringLog(String data, UploadStringCallBack uploadStringCallBack) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);

        NetworkApiModel apiModel = NetworkApiModel.getInstance();
        apiModel.toSubscribe(apiModel.providesApiServiceFile("", UploadFileApi.class).uploadString(body), new OnRequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                uploadStringCallBack.onUploadSuccess(result);
            }

            @Override
            public void onFailed(String code, String msg) {
                uploadStringCallBack.onUploadFail(msg);
            }

            @Override
            public void onException(Throwable e) {
                uploadStringCallBack.onUploadFail(e == null ? "" : e.getMessage());
            }
        });
    }

}
