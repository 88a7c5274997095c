/*
 * Keeps one folder's listing in files and the checked names in selectList. openDirectory rebuilds
 * both and FileAdapter reads them by position, so each change of folder redraws the list and
 * empties the selection. The host gets a fresh copy of the selection after every open and every
 * toggle. onResultWithSelect reads currentDirectory without a null check, and only the first
 * openDirectory, run from onViewCreated, sets it.
 */
package sun.recover.module.filepicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.imwav.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.bartwell.exfilepicker.data.ExFilePickerResult;
import sun.recover.im.fragment.BaseFragment;

/**
 * The "all files" page of FileListActivity: browses the storage from its root, folders first,
 * then files, each by name. A folder opens on a tap; a file's check box toggles its selection,
 * which is reported to the host with onAllItemClick (the names, within the open folder). Back
 * goes up one folder and closes the picker at the root. onResultWithSelect ends the picker with
 * the open folder and the checked names, as FileOftenFragment does.
 */
public class FilePickerFragment extends BaseFragment {
    /**
     * Null when the no-argument constructor built the fragment; every report to the host checks
     * for that first.
     */
    private OnFileItemClick onFileItemClick;
    /**
     * Back stops here: at this folder it closes the activity instead of going up.
     */
    private File rootDirectory;
    private File currentDirectory;
    /**
     * Folders first, then plain files, each group sorted by name; the adapter indexes this list
     * directly.
     */
    private final List<File> files = new ArrayList<>();
    /**
     * Bare names, not paths, so they only make sense together with currentDirectory;
     * onResultWithSelect pairs them the same way.
     */
    private final List<String> selectList = new ArrayList<>();
    private TextView pathTv;
    private TextView emptyTv;
    private FileAdapter adapter;

    public static FilePickerFragment newInstance(OnFileItemClick onFileItemClick) {
        return new FilePickerFragment(onFileItemClick);
    }

    /**
     * Leaves onFileItemClick null, so selection changes are not reported to any host.
     */
    public FilePickerFragment() {
    }

    @SuppressLint("ValidFragment")
    public FilePickerFragment(OnFileItemClick onFileItemClick) {
        this.onFileItemClick = onFileItemClick;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_file_picker, container, false);
        pathTv = layoutView.findViewById(R.id.filePickerPath);
        emptyTv = layoutView.findViewById(R.id.filePickerEmpty);
        RecyclerView recyclerView = layoutView.findViewById(R.id.filePickerList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FileAdapter();
        recyclerView.setAdapter(adapter);
        return layoutView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootDirectory = Environment.getExternalStorageDirectory();
        openDirectory(rootDirectory);
    }

    private void openDirectory(File directory) {
        currentDirectory = directory;
        files.clear();
        selectList.clear();
        // listFiles gives null for a folder that cannot be read; the list then stays empty and the
        // empty text shows.
        File[] list = directory.listFiles();
        if (list != null) {
            List<File> dirs = new ArrayList<>();
            List<File> plain = new ArrayList<>();
            for (File file : list) {
                if (file.isHidden()) {
                    continue;
                }
                (file.isDirectory() ? dirs : plain).add(file);
            }
            // Case is ignored, so "apple", "Banana", "cherry" keep that order rather than putting
            // "Banana" first.
            dirs.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            plain.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
            files.addAll(dirs);
            files.addAll(plain);
        }
        pathTv.setText(directory.getAbsolutePath());
        emptyTv.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        // Runs after selectList.clear(), so the host sees the selection emptied on every change of
        // folder.
        if (onFileItemClick != null) {
            onFileItemClick.onAllItemClick(new ArrayList<>(selectList));
        }
    }

    private void toggle(File file) {
        // remove returns false when the name was not selected, so the name is added instead; one
        // call flips its state.
        if (!selectList.remove(file.getName())) {
            selectList.add(file.getName());
        }
        if (onFileItemClick != null) {
            onFileItemClick.onAllItemClick(new ArrayList<>(selectList));
        }
    }

    /** Back from the host: up one folder, or the picker closes at the root. */
    public void onDispatchKeyEvent(KeyEvent event) {
        // Only the key-up counts, so one press of Back, which sends a down and an up, moves
        // exactly one level.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        // Goes up while below the root; at the root, or at a folder with no parent, the activity
        // finishes.
        if (currentDirectory != null && rootDirectory != null && !currentDirectory.equals(rootDirectory)
                && currentDirectory.getParentFile() != null) {
            openDirectory(currentDirectory.getParentFile());
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void onResultWithSelect() {
        // A trailing slash lets the receiver join path and name, e.g. "/sdcard" plus "a.txt" gives
        // "/sdcard/a.txt".
        String path = currentDirectory.getAbsolutePath();
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        ExFilePickerResult result = new ExFilePickerResult(path, new ArrayList<>(selectList));
        Intent intent = new Intent();
        intent.putExtra("RESULT", result);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private class FileAdapter extends RecyclerView.Adapter<FileHolder> {
        @NonNull
        @Override
        public FileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_picker, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FileHolder holder, int position) {
            File file = files.get(position);
            holder.name.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
            // A recycled holder still has the previous file's listener, and setChecked below would
            // fire it and toggle the wrong file.
            holder.check.setOnCheckedChangeListener(null);
            if (file.isDirectory()) {
                holder.check.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> openDirectory(file));
            } else {
                holder.check.setVisibility(View.VISIBLE);
                holder.check.setChecked(selectList.contains(file.getName()));
                // Tapping the row flips the box, and the box's listener then calls toggle, so row
                // and box select the same way.
                holder.itemView.setOnClickListener(v -> holder.check.toggle());
                holder.check.setOnCheckedChangeListener((button, checked) -> toggle(file));
            }
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }

    private static class FileHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final CheckBox check;

        FileHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.filePickerName);
            check = itemView.findViewById(R.id.filePickerCheck);
        }
    }
}
