/*
 * Shows a list of shared files, one row per FileBean, and opens a download screen for the row
 * whose download area is tapped. Each new row is inflated once and its child views are cached in a
 * FriendHold stored as the view's tag, so recycled rows skip the lookups. On every bind the row is
 * filled from the bean at that position: file name, owner name, readable size, a type icon picked
 * from the file name, and an avatar loaded through MyGlide. The list is held by reference, so
 * changes to it show up after the adapter is told to refresh.
 */
package sun.recover.module.file;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chs.filepicker.filepicker.util.FileUtils;
import com.transsion.imwav.R;

import java.util.List;

import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;
import sun.subaux.glide.MyGlide;

public class AdapterFile extends BaseAdapter {


    List<FileBean> list;
    Context context;

    public AdapterFile(List<FileBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FriendHold hold = null;
        // Only a freshly inflated row gets a new holder; a recycled view already carries its
        // holder in the tag read just below.
        if (convertView == null) {
            hold = new FriendHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_tip_adt, parent, false);
            hold.fileName = (TextView) convertView.findViewById(R.id.fileName);
            hold.fileSize = (TextView) convertView.findViewById(R.id.fileSize);
            hold.onclikDownFile = (LinearLayout) convertView.findViewById(R.id.onclikDownFile);
            hold.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            hold.fileIcon = (ImageView) convertView.findViewById(R.id.fileIcon);
            hold.tvName = (TextView) convertView.findViewById(R.id.tvDepartment);
            convertView.setTag(hold);
        }
        hold = (FriendHold) convertView.getTag();
        // The listener is replaced on every bind so that a recycled row opens the bean at its
        // current position, not the one it was first built for.
        hold.onclikDownFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts DownFile from BaseStack's current activity and passes the tapped row's
                // FileBean along.
                ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), DownFile.class, list.get(position));
            }
        });
        hold.fileName.setText(list.get(position).getFileName());
        hold.tvName.setText(list.get(position).getName());
        hold.fileSize.setText(FileUtils.getReadableFileSize(list.get(position).getSize()));
        FileUtils.setImageView(hold.fileIcon, list.get(position).getFileName());
        MyGlide.displayImage(context, hold.imgIcon, list.get(position).getIcon());
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    class FriendHold {
        TextView fileName, fileSize;
        LinearLayout onclikDownFile;
        ImageView imgIcon, fileIcon;
        TextView tvName;
    }


}
