/*
 * Feeds a RecyclerView a flat list of FileBean rows, where a bean with id -1 becomes a section
 * header that shows its name. Every other bean becomes a file row showing name, file name,
 * readable size, a file-type icon and a formatted date. updateData replaces the held rows in place
 * and getItemViewType picks the row kind from the id. onCreateViewHolder inflates the matching
 * layout and onBindViewHolder fills it. Only file rows report taps, through the optional
 * OnItemClickListener, which receives the row position.
 */
package sun.recover.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chs.filepicker.filepicker.util.FileUtils;
import com.transsion.imwav.R;

import java.util.ArrayList;
import java.util.List;

import sun.recover.module.file.FileBean;
import sun.recover.utils.DataUtils;

public class FileChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 until updateData supplies rows.
     */
    private List<FileBean> fileBeans = new ArrayList<>();

    /**
     * 更新列表数据
     *
     * @param list
     */
    public void updateData(List<FileBean> list) {
        // A null list leaves the current rows untouched instead of clearing them.
        if (list == null) {
            return;
        }
        if (fileBeans == null) {
            fileBeans = new ArrayList<>();
        }
        // Clear then addAll fills the adapter's own list, so it ends with exactly the passed
        // beans; e.g. holding 10 rows and passing 3 leaves 3.
        fileBeans.clear();
        fileBeans.addAll(list);
    }

    /**
     * Only 1 (header) and 2 (file row) are returned; onCreateViewHolder treats anything other than
     * 1 as a file row.
     */
    @Override
    public int getItemViewType(int position) {
        //当前id==-1的数据时，就设置为section
        return fileBeans.get(position).getId() == -1 ? 1 : 2;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        if (viewType == 1) {
            return new HeadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_head_history, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_content_history, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A position past the end of the list leaves the holder showing whatever it last held.
        if (position >= fileBeans.size()) {
            return;
        }
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.setData(fileBeans.get(position));
            // The listener field is read at tap time, so one set after binding still gets taps;
            // the position passed is the one captured when this row was bound.
            viewHolder.clRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                }
            });
        } else if (holder instanceof HeadViewHolder) {
            ((HeadViewHolder) holder).setData(fileBeans.get(position));
        }

    }

    @Override
    public int getItemCount() {
        return fileBeans == null ? 0 : fileBeans.size();
    }

    //item的展示形式
    class HeadViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTime;

        public HeadViewHolder(View view) {
            super(view);
            this.tvTime = view.findViewById(R.id.tv_time);
        }

        public void setData(FileBean bean) {
            tvTime.setText(bean.getName());
        }
    }

    //item的展示形式
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tvDate, tvFileName, tvFileSize;
        private ImageView imFile;
        public ConstraintLayout clRoot;

        public ViewHolder(View view) {
            super(view);
            this.tvName = view.findViewById(R.id.tv_name);
            this.tvDate = view.findViewById(R.id.tv_date);
            this.tvFileName = view.findViewById(R.id.tv_file_name);
            this.tvFileSize = view.findViewById(R.id.tv_file_size);
            this.imFile = view.findViewById(R.id.im_file);
            this.clRoot = view.findViewById(R.id.cl_root);
        }

        /**
         * Size text and type icon come from FileUtils using the byte size and the file name; the
         * date text comes from DataUtils.
         */
        public void setData(FileBean bean) {
            tvName.setText(bean.getName());
            tvFileName.setText(bean.getFileName());
            tvFileSize.setText(FileUtils.getReadableFileSize(bean.getSize()));
            FileUtils.setImageView(imFile, bean.getFileName());
            tvDate.setText(DataUtils.getFileDate(bean.getTime()));
        }
    }

    /**
     * Null by default, in which case file-row taps do nothing.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
