/*
 * Adapts a list of chat records to grid cells showing a thumbnail, a selection marker and a type
 * badge. In normal mode a cell tap opens the image viewer or the video player for its record.
 * After setCheck(true) and a refresh, each cell instead shows a marker that toggles the record's
 * msgStandy flag, and callers later read that flag to find the chosen records. Records are read
 * from the shared list on each bind, so changes to it show after notifyDataSetChanged.
 */
package sun.recover.media;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.transsion.imwav.R;

import java.util.List;

import sun.recover.im.dblib.entity.ChatRecord;
import sun.recover.im.media.ImageClick;
import sun.recover.im.media.VideoPlayImf;
import sun.subaux.glide.MyGlide;

public class GridMedia extends BaseAdapter {

    List<ChatRecord> list;
    Context context;

    /**
     * Selection mode flag; it only affects cells bound after it changes, so callers refresh the
     * grid after setting it.
     */
    boolean isCheck = false;

    public GridMedia(List<ChatRecord> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FriendHold hold;
        // Only new cells inflate the layout and store a holder as the view's tag; recycled cells
        // take the holder back from the tag.
        if (convertView == null) {
            hold = new FriendHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_media, parent, false);

            hold.imgIcon = convertView.findViewById(R.id.imgIcon);
            hold.imgChoose = convertView.findViewById(R.id.imgChoose);
            hold.imgTpye = convertView.findViewById(R.id.imgTpye);
            hold.mainLayout = convertView.findViewById(R.id.mainLayout);
            convertView.setTag(hold);
        }else {
            hold = (FriendHold) convertView.getTag();
        }

        if (isCheck) {
            hold.imgChoose.setVisibility(View.VISIBLE);
            if (list.get(position).getMsgStandy() == 0)
                hold.imgChoose.setSelected(false);
            hold.imgChoose.setSelected(list.get(position).getMsgStandy() != 0);

            // msgStandy is used as the selection flag (1 = selected)
            hold.imgChoose.setOnClickListener(v -> {
                // Toggles the flag of the record at the captured position, e.g. 0 becomes 1 and
                // the marker shows selected; a second tap sets it back to 0.
                if (list.get(position).getMsgStandy() == 0) {
                    list.get(position).setMsgStandy(1);
                }else {
                    list.get(position).setMsgStandy(0);
                }
                v.setSelected(!(list.get(position).getMsgStandy() == 0));
            });
        }else {
            hold.imgChoose.setVisibility(View.GONE);
            // Type 1 is handled as an image; any other type shows the badge and opens the video
            // player.
            if (list.get(position).getMsgType() == 1) {
                hold.imgTpye.setVisibility(View.GONE);

                hold.mainLayout.setOnClickListener(new ImageClick(hold.imgIcon,list.get(position),context));
            }else {
                hold.imgTpye.setVisibility(View.VISIBLE);

                hold.mainLayout.setOnClickListener(new VideoPlayImf(context,list.get(position)));
            }
        }

        String imgs = list.get(position).getSourceUrl();
        String locIcon = list.get(position).getLocalUrl();
        // Prefers the source URL and uses the local path only when the source is empty; if both
        // are empty, the original source value goes to the loader.
        if (TextUtils.isEmpty(imgs)) {
            if (!TextUtils.isEmpty(locIcon)) {
                imgs = locIcon;
            }
        }
        MyGlide.displayImage(context,hold.imgIcon,imgs);

        return convertView;
    }

    class FriendHold {
        ImageView imgIcon,imgChoose,imgTpye;
        FrameLayout mainLayout;
    }
}
