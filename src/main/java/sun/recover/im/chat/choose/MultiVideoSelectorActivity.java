/*
 * Lets the user pick local photos and MP4 videos from the device media store and hands the checked
 * ones back to the starting activity. Two worker-thread queries each build their own Material list
 * and post it through the handler to the UI thread. There, each batch is merged into the shared
 * list, sorted newest first and shown through the grid adapter. Taps reported by the adapter
 * update the send button, and tapping that button returns the checked items as a parcelable list.
 */
package sun.recover.im.chat.choose;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.transsion.imwav.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import sun.recover.im.act.BaseActivity;
import sun.recover.manager.ThreadManager;
import sun.recover.module.BaseStack;
import sun.recover.utils.UtilsTime;

public class MultiVideoSelectorActivity extends BaseActivity {

    /**
     * Result code set by returnAct; a caller started through skipActivity sees request code
     * REQUESTIMAGE (530) paired with this result code (529).
     */
    public static final int IMAGERETURN = 529;// 回传
    GridView gridView;
    private MultiVideoAdapter adapter;
    /**
     * Merged photo and video items backing the adapter; in this class it changes only inside the
     * handler, on the UI thread, and returnAct reads each item's check state from it.
     */
    List<Material> list=new ArrayList<>();
    TextView tvFinish;

    String videoPath="";
    public static final int REQUESTIMAGE = 530;// 回传

    /**
     * Starts the picker for a result under REQUESTIMAGE with size in the selectedSize extra; the
     * caller then gets the picks under the imageList extra.
     */
    public static void skipActivity(Activity con,int size){
        Intent intent=new Intent(con, MultiVideoSelectorActivity.class);
        intent.putExtra("selectedSize",size);
        con.startActivityForResult(intent,REQUESTIMAGE );
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_video_selector);
        int permission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionRead = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Write and read are requested as two separate calls with their own request codes; the
        // queries in initData run at once and are run again from the permission callback once
        // read access is granted.
        mediaLoaded = permissionRead == PackageManager.PERMISSION_GRANTED;
        if(permission != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 345);
        }
        if(permissionRead != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 347);
        }
        // Views must exist before initData, which binds the adapter to gridView and installs a
        // listener that writes to tvFinish.
        initViews();
        initData();
    }

    /**
     * True once read access is known to be granted, either at start or in the permission callback;
     * it stops the callback from starting a second load when both permission results arrive.
     */
    private boolean mediaLoaded;

    /**
     * Runs for either request code and checks the read permission itself rather than grantResults,
     * so the first callback that finds read access granted starts the reload, and later callbacks
     * find mediaLoaded set and do nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(!mediaLoaded && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            mediaLoaded = true;
            getAllLocalPhotos(this);
            getAllLocalVideos(this);
        }
    }

    /**
     * Binds the adapter to the still-empty list first so that batches posted by the loaders only
     * need notifyDataSetChanged, then starts both loaders and wires selection changes to the send
     * button.
     */
    private void initData() {
        adapter=new MultiVideoAdapter(list,this);
        gridView.setAdapter(adapter);
        // Photos and videos load on separate pools, so either may arrive first. Each message
        // re-sorts the merged list, so the order does not depend on which arrives last.
        getAllLocalPhotos(this);
        getAllLocalVideos(this);

        adapter.setMyOnClick(new MultiVideoAdapter.onClick() {
            // size is the selected count reported by the adapter; zero disables the button and
            // shows the plain label, otherwise the label carries the count, so three picks show
            // the send text followed by (3).
            @Override public void myClick(int index, int size) {
                MultiVideoSelectorActivity.this.size=size;
                if(size==0){
                    tvFinish.setText(getString(R.string.string_send));
                    tvFinish.setEnabled(false);
                }else{
                    tvFinish.setText(getString(R.string.string_send)+"("+size+")");
                    tvFinish.setEnabled(true);
                }
            }
        });
    }

    /**
     * Collects checked items in list order, which is the sorted newest-first order, and returns
     * them under imageList with result code IMAGERETURN; the result is set before the activity is
     * handed to BaseStack for removal.
     */
    public void returnAct(){
        ArrayList<Material> materials = new ArrayList<>();
        for (int i=0;i<list.size();i++){
            if(list.get(i).isCheck()){
                materials.add(list.get(i));
            }
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("imageList", materials);
        setResult(IMAGERETURN, intent);
        BaseStack.newIntance().removeActivity(this.getClass());
    }

    @Override public void finish() {
        super.finish();
    }

    private void initViews() {
        gridView= ((GridView) findViewById(R.id.multiVideoGrid));

        setHeadTitle(getString(R.string.string_select_photo_or_video));
        // The send button is the header view returned by topView.getRightSure(); it starts
        // disabled and is enabled only after the adapter reports a non-zero count.
        tvFinish = topView.getRightSure();
        tvFinish.setText(getString(R.string.string_send));
        tvFinish.setEnabled(false);
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                 returnAct();
            }
        });
        tvFinish.setVisibility(View.VISIBLE);
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * creating the activity, the main thread; workers fill only their own local lists and pass
     * them here, so list and adapter are touched from one thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg != null){
                // what 1 carries videos and 2 carries photos; both branches append the batch,
                // re-sort the whole list with SortImageTimeComparator and refresh the grid, while
                // a null or empty batch changes nothing.
                if(msg.what == 1){
                    List<Material> materials = (List<Material>) msg.obj;
                    if(materials != null && materials.size() >0){
                        list.addAll(materials);
                        SortImageTimeComparator sortImageTimeComparator = new SortImageTimeComparator();//对时间进行排序
                        Collections.sort(list, sortImageTimeComparator);
                        adapter.notifyDataSetChanged();
                    }
                }else if(msg.what == 2){
                    List<Material> materials = (List<Material>) msg.obj;
                    if(materials != null && materials.size() >0){
                        list.addAll(materials);
                        Collections.sort(list, new SortImageTimeComparator());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };
    /**
     * Last selected count reported by the adapter callback.
     */
    int size = 0;
    /**
     * Queries only video/mp4 rows on a worker thread and posts the kept ones with what = 1; a null
     * cursor returns without posting, so no videos appear.
     */
    public void getAllLocalVideos(Context context){
        ThreadManager.getInstance().createSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                String[] VIDEO_PROJECTION = new String[]{
                        MediaStore.Video.VideoColumns.DATA,MediaStore.Video.VideoColumns.DISPLAY_NAME,
                        MediaStore.Video.VideoColumns.DURATION,MediaStore.Video.VideoColumns.SIZE,
                };
                String[] selectionArgs = new String[]{"video/mp4"};
                List<Material> materials = new ArrayList<>();
                Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        VIDEO_PROJECTION,MediaStore.Video.Media.MIME_TYPE+"=?",selectionArgs,
                        MediaStore.Video.Media.DATE_ADDED +" DESC ");
                if (cursor == null) {
                    return;
                }
                // Numbers kept videos from 1 in query order; skipped rows take no number, and the
                // photo loader also counts from 1, so ids repeat across the two kinds.
                long fileId = 1;
                try {
                    while (cursor.moveToNext()) {
                        // Size is checked before any other column is read; 104857600 is 100 × 1024
                        // × 1024 bytes, and zero-size rows are skipped too.
                        long file_size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
                        // 只取 100MB 以内的视频
                        if(file_size > 0 && file_size < 104857600L){
                            Material material = new Material();
                            String filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                            int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                            int columnIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME);
                            String title = cursor.getString(columnIndex);
                            material.setTitle(title);
                            File file = new File(filePath);
                            // Rows whose file is gone from disk are dropped; the time used for
                            // sorting is the file's lastModified in milliseconds, not the media
                            // store date that orders the query.
                            if(file.exists()){
                                material.setTime("" + file.lastModified());
                                material.setvTime(duration);
                                material.setLogo(filePath);
                                material.setFilePath(filePath);
                                material.setChecked(false);
                                material.setFileType(2);
                                material.setFileId(fileId);
                                material.setUploadedSize(0);
                                material.setTimeStamps(UtilsTime.getSystemTime()+"");
                                // Formats the duration in milliseconds as a clock time in GMT so
                                // no zone offset is added: 95000 ms gives 00:01:35, where a GMT+1
                                // zone would give 01:01:35; lengths of 24 hours or more wrap,
                                // since HH runs 00 to 23.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                                String time=simpleDateFormat.format(duration)+"";
                                material.setVideoTime(time);
                                material.setFileSize(file_size);
                                material.setFlag(1);
                                materials.add(material);

                                fileId += 1;
                            }
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
                Message msg = new Message();
                msg.obj = materials;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Queries JPEG, PNG, JPG and GIF rows on a worker thread, keeps those with an existing file
     * under the size limit and posts them with what = 2; a null cursor posts nothing.
     */
    public void getAllLocalPhotos(Context context){
        ThreadManager.getInstance().createSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                List<Material> materials = new ArrayList<>();

                String[] IMAGE_PROJECTION = new String[] {
                        MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.ImageColumns.DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.SIZE
                };
                // This order does not decide what the grid shows, because the handler re-sorts the
                // merged list by file time.
                String sortOrder= MediaStore.Images.Media.DATE_MODIFIED +" desc ";
                Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver cr = context.getContentResolver();

                String[] selectionArgs = new String[]{"image/jpeg","image/png","image/jpg","image/gif"};

                Cursor imageCursor = cr.query(queryUri,IMAGE_PROJECTION,MediaStore.Images.Media.MIME_TYPE+"=? or "+
                        MediaStore.Images.Media.MIME_TYPE+"=? or "+MediaStore.Images.Media.MIME_TYPE+"=? or "+
                        MediaStore.Images.Media.MIME_TYPE+"=?",selectionArgs,sortOrder);

                if (imageCursor == null) {
                    return;
                }
                long fileId = 1;
                try {
                while (imageCursor.moveToNext()) {
                    Material material = new Material();
                    int columnIndex = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                    String title = imageCursor.getString(columnIndex);
                    material.setTitle(title);
                    long fileSize = imageCursor.getLong(imageCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE));
                    // The path is read as a blob and its last byte dropped; a null blob, or an
                    // empty one whose length minus one is -1, throws, and the catch below ends the
                    // loop there.
                    byte[] pathBytes = imageCursor.getBlob(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    // 去掉末尾的结束符
                    String filePath = new String(pathBytes, 0, pathBytes.length - 1);
                    // 8388608 is 8 × 1024 × 1024 bytes, so a 9 MB photo or a zero-size row is
                    // dropped.
                    File file = new File(filePath);
                    // 只取 8MB 以内的图片
                    if(file.exists() && (fileSize > 0 && fileSize < 8388608L)){
                        material.setTime("" + file.lastModified());
                        material.setLogo(filePath);
                        material.setFilePath(filePath);
                        material.setFileSize(fileSize);
                        material.setChecked(false);
                        // Photos get file type 6 and flag 0, videos type 2 and flag 1; photo items
                        // set no duration fields.
                        material.setFileType(6);
                        material.setFileId(fileId);
                        material.setUploadedSize(0);
                        material.setTimeStamps(UtilsTime.getSystemTime()+"");
                        material.setFlag(0);
                        materials.add(material);
                        fileId += 1;
                    }
                }
                } catch (Exception e){
                    e.printStackTrace();
                } finally {
                    // As in the video loader, an exception while reading rows still closes the
                    // cursor and posts the rows read so far.
                    imageCursor.close();
                }
                Message msg = new Message();
                msg.obj = materials;
                msg.what = 2;
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * Loader callbacks whose loader, for id 0, queries JPEG and PNG rows with every column,
     * ascending by date_modified.
     */
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
        private final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Video.Media._ID
        };

        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            // Any id other than 0 gets null, so only id 0 has a loader.
            if (i == 0) {
                return new CursorLoader(MultiVideoSelectorActivity.this,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null,
                        "mime_type=? or mime_type=?",
                        new String[]{"image/jpeg", "image/png"},
                        "date_modified");
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // A null or empty cursor returns at once; otherwise moveToFirst positions on the first
            // row so the do-while visits every row, reading columns by the names in
            // IMAGE_PROJECTION, which the all-column query includes.
            if (cursor == null || cursor.getCount() <= 0)
                return;
            ArrayList<Object> images = new ArrayList<>();
            cursor.moveToFirst();
            do {
                String path = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                long dateTime = cursor.getLong(cursor
                        .getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
                boolean isExist = fileExist(path);
                if (isExist)
                    images.add(null);
                Log.i("", "onLoadFinished: " + images);
            } while (cursor.moveToNext());
        }

        // A null or empty path gives false without touching the file system.
        private boolean fileExist(String path) {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                return file.exists();
            }
            return false;
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };
}
