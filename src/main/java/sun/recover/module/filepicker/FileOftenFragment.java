/*
 * Shows the regular files of the downloads folder as a checkable list and reports the checked file
 * names to a callback or back to the hosting activity. Once the view exists and storage read
 * permission is granted, readDirectory fills fileItemList and setAdapter binds that list to the
 * RecyclerView. Each checkbox click flips the item's flag and rebuilds selectList from every item.
 * onResultWithSelect packs the folder path and selectList into an ExFilePickerResult and finishes
 * the activity with RESULT_OK.
 */
package sun.recover.module.filepicker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chs.filepicker.filepicker.adapter.BaseRecycleAdapter;
import com.chs.filepicker.filepicker.adapter.BaseViewHolder;
import com.transsion.imwav.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.bartwell.exfilepicker.data.ExFilePickerResult;
import ru.bartwell.exfilepicker.utils.ListUtils;
import ru.bartwell.exfilepicker.utils.Utils;

import sun.recover.im.SunApp;
import sun.recover.im.fragment.BaseFragment;
import sun.recover.utils.FileUtil;

public class FileOftenFragment extends BaseFragment {
    private View layoutView;
    private RecyclerView recyclerView;
    public BaseRecycleAdapter commonAdapter = null;
    private RelativeLayout null_l;
    /**
     * Filled by readDirectory, passed once to the adapter, and scanned by getSelectList, so all
     * three work on this one list object.
     */
    private List<FileItem> fileItemList=new ArrayList<>();   //初始化文件列表
    RequestOptions options = new RequestOptions().error(R.drawable.efp__ic_file);
    /**
     * Holds bare file names, not paths; readDirectory empties it and getSelectList rebuilds it.
     */
    public List<String> selectList=new ArrayList<>();
    private OnFileItemClick onFileItemClick;

    /**
     * The listener is kept only in a field, so an instance the system recreates through the
     * no-argument constructor has no listener, and clicks then only toggle flags.
     */
    public static FileOftenFragment newInstance(OnFileItemClick onFileItemClick){
        FileOftenFragment fileOftenFragment=new FileOftenFragment(onFileItemClick);
        return fileOftenFragment;
    }
    public FileOftenFragment(){
    }

    @SuppressLint("ValidFragment")
    public FileOftenFragment(OnFileItemClick onFileItemClick){
        this.onFileItemClick=onFileItemClick;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutView=inflater.inflate(R.layout.fragment_file_often, container, false);
        getArguments();
        null_l=(RelativeLayout)layoutView.findViewById(R.id.null_l);
        recyclerView=layoutView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without the permission nothing is read and no adapter is set, so the list stays blank.
        if(ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED){
            File fileDir=new File(FileUtil.getDownloadsPath());
            readDirectory(fileDir);
            setAdapter();
        }
    }

    private void readDirectory(File directory) {
        File[] files = directory.listFiles();
        fileItemList.clear();
        selectList.clear();
        // listFiles gives null for a missing or unreadable folder, and that case and an empty
        // folder both show the empty-state message.
        if(files == null || files.length == 0){
            showFailurView(SunApp.getResourceString(R.string.file_often_null));
            recyclerView.setVisibility(View.GONE);
            return;
        }
        null_l.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        List<File> result = new ArrayList<File>();
        ListUtils.copyListWithCondition(files, result, null);
        for (File file:result) {
            // Only regular files become rows. A folder holding only subfolders therefore hides the
            // empty message but shows no rows.
            if (file.isFile()){
                fileItemList.add(new FileItem(false,file));
            }
        }
    }

    public void showFailurView(String show) {
        showFailurView(layoutView,show,getResources().getColor(R.color.c666));
    }



    public void setAdapter() {
        // The first call builds the adapter over fileItemList. Later calls reattach the same
        // adapter and notify it, so it picks up the refilled list.
        if (commonAdapter == null) {
            commonAdapter = new BaseRecycleAdapter<FileItem>(R.layout.layout_files_often_item,fileItemList) {

                @Override
                public void onCoverViewHolder(BaseViewHolder viewHolder, FileItem model) {
                    ImageView imageview = (ImageView) viewHolder.getView(R.id.thumbnail);
                    Glide.with(getActivity())
                            .load(model.file)
                            .apply(options)
                            .into(imageview);
                    viewHolder.setText(R.id.filesize, Utils.getHumanReadableFileSize(getActivity(), model.file.length()));
                    viewHolder.setText(R.id.filename, model.file.getName());
                    AppCompatCheckBox appCompatCheckBox=(AppCompatCheckBox)viewHolder.getView(com.vivo.push.R.id.checkbox);
                    // State is restored from the model on each bind, so recycled rows show the
                    // right check. A click listener, not a change listener, is used, so this
                    // setChecked does not fire the callback.
                    appCompatCheckBox.setChecked(model.isChecked);
                    appCompatCheckBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // After the toggle, the whole selection is recomputed in list order.
                            // For example, checking a.txt and then b.pdf reports [a.txt, b.pdf].
                            model.isChecked=!model.isChecked;
                            if (onFileItemClick !=null){
                                onFileItemClick.onOftenItemClick(getSelectList());
                            }
                        }
                    });

                }

            };

            recyclerView.setAdapter(commonAdapter);
        } else {
            recyclerView.setAdapter(commonAdapter);
            commonAdapter.notifyDataSetChanged();
        }
    }

    public List<String> getSelectList(){
        // With no items, selectList is returned as it stands; readDirectory has already cleared
        // it.
        if (fileItemList.size()>0){
            selectList.clear();
            for (FileItem fileItem:fileItemList) {
                if (fileItem.isChecked)
                    selectList.add(fileItem.file.getName());

            }
        }
        return selectList;
    }

    public void onResultWithSelect() {
        // Requires at least one item, since get(0) throws on an empty list. Every item comes from
        // the same folder, so the first item's parent stands for all of them.
        File file=fileItemList.get(0).file;
        // The list is taken as last built by a click or by getSelectList; it is not recomputed
        // here.
        List<String> list=selectList;
        finishWithResult(file.getParentFile(), list);
    }

    private void finishWithResult(File currentDirectory, List<String> stringSelectedFiles) {
        String path = currentDirectory.getAbsolutePath();

        // Ensures a trailing separator, for example "/x/Download" becomes "/x/Download/".
        if (!path.endsWith("/")) {
            path = path + "/";
        }

        ExFilePickerResult result = new ExFilePickerResult(path, stringSelectedFiles);
        Intent intent = new Intent();
        intent.putExtra("RESULT", result);
        this.getActivity().setResult(Activity.RESULT_OK, intent);
        this.getActivity().finish();
    }

    /**
     * Pairs a File with a mutable checked flag; the flag drives both the checkbox and the
     * selection.
     */
    class FileItem {
        public boolean isChecked=false;
        public File file;

        public FileItem(boolean isChecked, File file) {
            this.isChecked = isChecked;
            this.file = file;
        }
    }
}
