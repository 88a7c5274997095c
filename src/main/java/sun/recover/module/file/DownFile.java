/*
 * Shows one chat file attachment and lets the user download it or open it with another app. The
 * activity gets a FileBean from its intent and fills in the name, icon and readable size. A
 * background thread then looks for an existing copy, first at the bean's local path and then by
 * name in the media "file" folder. The button's text works as the state: the open label opens the
 * file, while the download label swaps the button for a progress circle and starts an OkHttp
 * download into that folder. A successful download or a found copy switches the button to the open
 * label on the UI thread.
 */
package sun.recover.module.file;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.chs.filepicker.filepicker.model.FileType;
import com.chs.filepicker.filepicker.util.FileUtils;
import com.transsion.imwav.R;

import java.io.File;
import java.io.IOException;

import sun.recover.im.SunApp;
import sun.recover.im.act.BaseActivity;
import sun.recover.log.Nlog;
import sun.recover.utils.T;
import sun.subaux.oknet.MyOkHttp;
import sun.subaux.oknet.response.DownloadResponseHandler;

public class DownFile extends BaseActivity {
    TextView fileName;

    CircleView circleView;
    TextView fileSize;
    Button fileBtn;
    FileBean fileBean;

    /**
     * Both labels are compared with the button text in onClick, so they must match the strings the
     * button shows.
     */
    String openLabel = SunApp.getResourceString(R.string.string_open_by_orther);
    String downLabel = SunApp.getResourceString(R.string.string_down);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downfile);
        hideRightActive();
        // The extra key is the simple class name "DownFile", so callers must store the FileBean
        // under that key. If they don't, fileBean is null and the setText calls below throw.
        fileBean = getIntent().getParcelableExtra(DownFile.class.getSimpleName());
        fileName=findViewById(R.id.fileName);
        circleView=findViewById(R.id.circleview);
        fileSize=findViewById(R.id.fileSize);
        fileBtn =findViewById(R.id.fileBtn);
        ImageView img=findViewById(R.id.imgIcon);
        fileBtn.setOnClickListener(this);
        fileName.setText(fileBean.getFileName());
        FileUtils.setImageView(img,fileBean.getFileName());
        fileSize.setText(FileUtils.getReadableFileSize(fileBean.getSize()));
        setHeadTitle(getResourceString(R.string.string_look_file));
        // The file system checks run off the main thread, and downFinish posts the UI change back.
        new Thread(){
            @Override
            public void run() {
                super.run();
                //是否有本地文件
                if (fileBean.getFileLocal()!=null && new File(fileBean.getFileLocal()).exists()){
                    downFinish();
                    return;
                }
                //判断目录文件是否存在本地
                if (isHasFile(fileBean.getFileName())){
                    downFinish();
                }
            }
        }.start();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.fileBtn:
                // Without write storage permission the click only asks for it (request code 11),
                // and the user has to tap again after granting it.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    //还没有授权，向用户申请授权。
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                } else {
                    //已经授权
                    if (fileBtn.getText().toString().equals(openLabel)) {
                        String local = fileBean.getFileLocal();
                        // Uses the bean's recorded local path while that file still exists,
                        // otherwise the copy saved by name in the media "file" folder.
                        FileType.openAndroidFile(this, local != null && new File(local).exists() ? local
                                : SunApp.sunApp.getMedia("file").getAbsolutePath() + "/" + fileBean.getFileName());
                    } else if (fileBtn.getText().toString().equals(downLabel)) {
                        // Hiding the button while the circle shows keeps it from being pressed
                        // again during the download.
                        showCircleView(true);
                        downFile(fileBean.getFileUrl());
                    }
                }
                break;
        }
    }


    //是否存在下载目录中
    private boolean isHasFile(String fileName){
        boolean isHas=false;
        // listFiles returns null when the folder is missing or can't be read, and then the result
        // stays false.
        File[] files=SunApp.sunApp.getMedia("file").listFiles();
        if (files!=null){
            for (int i = 0; i < files.length; i++) {
                File f1=files[i];
                if (f1.getName().equals(fileName)){
                    isHas=true;
                    break;
                }
            }
        }

        Nlog.show("DownFile:"+isHas);

        return  isHas;
    }
    //下载完成
    private void downFinish(){
        // Called from both the background check and the download callback, so the view changes are
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCircleView(false);
                fileBtn.setText(openLabel);
            }
        });
    }

    //显示状态
    private void showCircleView(boolean isDown) {
        if (isDown) {
            fileBtn.setVisibility(View.GONE);
            circleView.setVisibility(View.VISIBLE);
        } else {
            circleView.setVisibility(View.GONE);
            fileBtn.setVisibility(View.VISIBLE);
        }
    }



    //下载目录中的文件，不在下载目录中时返回null
    private File getDownloadFile(String name){
        // Resolves the name inside the media "file" folder and compares canonical paths, so a name
        // such as "../x" that resolves outside the folder gives null. A separator is added to base
        // so that a sibling folder whose name only starts with the same characters does not pass
        // the prefix test.
        File dir=SunApp.sunApp.getMedia("file");
        File f=new File(dir,name);
        try {
            String base=dir.getCanonicalPath();
            String path=f.getCanonicalPath();
            if (!path.startsWith(base.endsWith(File.separator)?base:base+File.separator)){
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return f;
    }

    //下载文件
    private void downFile(String url){
        Nlog.show("DownFile:"+url);
        final File f2=getDownloadFile(fileBean.getFileName());
        // A null target ends the attempt with the failure toast and brings the button back.
        if (f2==null){
            T.show(getResourceString(R.string.string_download_fail));
            showCircleView(false);
            return;
        }
        Nlog.show("下载文件名路径:"+f2.getAbsolutePath());
        // An empty file is created first. If that fails it is only logged, and the download still
        // starts.
        if (!f2.exists()){
            try {
                f2.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Nlog.show("DownFile:"+f2.getAbsolutePath());
        MyOkHttp.getInstance().download().filePath(f2.getAbsolutePath()).url(url).enqueue(new DownloadResponseHandler() {
            @Override
            public void onFinish(File download_file) {
                T.show(getResourceString(R.string.string_download_success));
                downFinish();
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                // The share of bytes received is scaled to a percent: 512 of 2048 bytes gives
                // 0.25, then 25 for the circle view.
                float pre = currentBytes * 1.0f / totalBytes;
                float x2 = pre * 100;
                Nlog.show("当前下载："+x2);
                circleView.drawload(x2);
            }

            @Override
            public void onFailure(String error_msg) {
                if(error_msg!=null){
                    Nlog.show("DownFile:"+error_msg);
                }
                // The target file is deleted on failure, even one that existed before this
                // download, and the button comes back so the user can retry.
                f2.delete();
                T.show(getResourceString(R.string.string_download_fail));
                showCircleView(false);
            }
        });

    }


}
