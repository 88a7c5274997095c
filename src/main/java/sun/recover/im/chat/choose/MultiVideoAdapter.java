/*
 * Shows local images and videos as a three-column grid of square thumbnails from which the user
 * ticks items to send. Each Material carries its own checked flag, so the selection lives in the
 * list itself and is counted by scanning it. A tap on the check icon toggles that flag, within a
 * nine-item limit and a size limit, and reports the new count through the onClick callback. A tap
 * elsewhere on the cell opens the file in the full-screen image viewer.
 */
package sun.recover.im.chat.choose;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.shinichi.library.ImageViewScale;

import com.transsion.imwav.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sun.recover.utils.ActJumpUtils;
import sun.subaux.glide.MyGlide;

public class MultiVideoAdapter extends BaseAdapter {
    /**
     * Shared with the caller, so checked flags set here are visible through the caller's list.
     */
    private List<Material> list;
    private Context context;
    /**
     * Toggled by select(); kept apart from the per-item checked flags that getView and
     * getCheckSize read.
     */
    private List<Material> mSelectedImages = new ArrayList<>();
    // Largest file size that may be selected (100 MB)
    private final int FSIZE = 100 * 1024 * 1024;
    public MultiVideoAdapter(List<Material> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.muti_video, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Makes three square cells with 60 px left for gaps. For example, a 1080 px wide screen
        // gives (1080 - 60) / 3 = 340 px per side.
        int width = (context.getResources().getDisplayMetrics().widthPixels - 60) / 3;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.rlRoot.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        viewHolder.rlRoot.setLayoutParams(layoutParams);
        // The item is looked up at tap time, so the viewer opens whatever sits at this position
        // when the cell is tapped.
        viewHolder.rlRoot.setOnClickListener(v->{
			ActJumpUtils.nextAct(v.getContext(), ImageViewScale.class,
							list.get(position).getFilePath());
        });
        Material imageItem = list.get(position);
        if (imageItem != null) {
            // A flag of 0 marks an image, which gets the check icon and no duration strip; any
            // other flag shows the strip with the video length.
            if (imageItem.getFlag() == 0){
                viewHolder.checkBox.setVisibility(View.VISIBLE);
				viewHolder.llVideoRoot.setVisibility(View.GONE);
            }else{
				viewHolder.llVideoRoot.setVisibility(View.VISIBLE);
				viewHolder.tvVideoTime.setText(imageItem.getVideoTime());
			}
            String url = list.get(position).getFilePath();
            if (!TextUtils.isEmpty(url)){
                // Decoded at 400x400 whatever the cell size; an empty path leaves the cover
                // untouched.
                MyGlide.loadLocalImage(context, viewHolder.ivCover, new File(url),400,400);
            }
            // The selected state picks the check icon's drawable and is set on every bind because
            // views are recycled.
            if (imageItem.isCheck()) {
                viewHolder.checkBox.setSelected(true);
            } else {
                viewHolder.checkBox.setSelected(false);
            }
        }
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 9 items checked, 9 > 8, so a new item is refused; with 8 checked, the ninth
                // is allowed. Unchecking is never blocked by this test.
                if (getCheckSize() > 8 && !list.get(position).isCheck()){
                    return;
                }
                // This test runs before the toggle, so an item larger than FSIZE never changes
                // state here.
                if (list.get(position).getFileSize() > FSIZE){
                    return;
                }
                if (list.get(position).isCheck()) {
                    v.setSelected(false);
                    list.get(position).setCheck(false);
                } else {
                    v.setSelected(true);
                    list.get(position).setCheck(true);
                }
                if (onClick != null) {
                    // From here the first argument is always 1; the second is the checked count
                    // after the toggle.
                    onClick.myClick(1,getCheckSize());
                }
            }
        });
        return view;
    }

    /**
     * Scans the whole list on each call, so its cost grows with the list length.
     */
    private int getCheckSize(){
        int size = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCheck()) {
                size++;
            }
        }
        return size;
    }

    public void select(Material item) {
        if (mSelectedImages.contains(item)) {
            mSelectedImages.remove(item);
        } else {
            mSelectedImages.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents of the existing list object in place rather than swapping in the given
     * list.
     */
    public void setList(List<Material> list) {
        this.list.clear();
        this.list.addAll(list);
    }

    class ViewHolder {
        ImageView ivCover;
        RelativeLayout rlRoot;
        LinearLayout llVideoRoot;
        TextView tvVideoTime;
        ImageView checkBox;
		public ViewHolder(View itemView) {
            this.ivCover = (ImageView) itemView.findViewById(R.id.item_multi_ivCover);
            this.rlRoot = (RelativeLayout) itemView.findViewById(R.id.item_multi_rlRoot);
            this.llVideoRoot = (LinearLayout) itemView.findViewById(R.id.item_multi_llVideoRoot);
            this.tvVideoTime = (TextView) itemView.findViewById(R.id.item_multi_tvVideoTime);
            this.checkBox = (ImageView) itemView.findViewById(R.id.item_multi_ivCheck);
        }
    }

    onClick onClick;

    public void setMyOnClick(MultiVideoAdapter.onClick onClick) {
        this.onClick = onClick;
    }

    /**
     * Implemented by the host screen to learn the selection count after each check-icon tap.
     */
    public interface onClick{
        void myClick(int position , int length);
    }
}
