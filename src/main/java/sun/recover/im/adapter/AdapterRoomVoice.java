/*
 * Shows users as a checklist: each row has the real name, an avatar loaded through MyGlide, and a
 * check image whose selected state follows the user's checkStatus. Tapping a row flips checkStatus
 * on the User object and updates the image with it, then passes the user to the NCallBack if one
 * is set, so the list itself holds the selection. setList only replaces the list reference and
 * does not notify the view.
 */
package sun.recover.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.imwav.R;

import java.util.List;

import sun.recover.im.dblib.entity.User;
import sun.subaux.glide.MyGlide;

public class AdapterRoomVoice extends BaseAdapter {
    List<User> list;
    Context context;

    public List<User> getList() {
        return list;
    }

    public void setList(List<User> list) {
        this.list = list;
    }

    public AdapterRoomVoice(List<User> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public int getUserCount() {
        int userCount = 0;
        return userCount;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        User user = list.get(i);
        View v = view;
        FriendHold holder;
        // The holder is taken from the tag only in the else branch, so each path sets it exactly
        // once.
        if (view == null) {
            holder = new FriendHold();
            v = LayoutInflater.from(context).inflate(R.layout.invation_friend, viewGroup, false);
            holder.nameTv = (TextView) v.findViewById(R.id.nameTv);
            holder.imgview = (ImageView) v.findViewById(R.id.imgview);
            holder.checkimg = (ImageView) v.findViewById(R.id.checkimg);
            holder.mainonclick = (FrameLayout) v.findViewById(R.id.mainonclick);
            holder.tagTv = (TextView) v.findViewById(R.id.tagTv);
            v.setTag(holder);
        } else {
            holder = (FriendHold) v.getTag();
        }
        holder.nameTv.setText(user.getRealName());
        MyGlide.displayAvatarImage(context, holder.imgview, user.getAvatar());
        // Any checkStatus other than 0 is drawn as selected.
        if (user.getCheckStatus() == 0) {
            holder.checkimg.setSelected(false);
        } else {
            holder.checkimg.setSelected(true);
        }
        // A new listener is made on each bind with this row's check image and index, so a recycled
        // row acts on the user it currently shows.
        holder.mainonclick.setOnClickListener(new ImgfriendHold(holder.checkimg, i));
        return v;
    }

    public interface NCallBack {
        public void NcallBack(User user);
    }

    private NCallBack nCallBack;

    public NCallBack getnCallBack() {
        return nCallBack;
    }

    public void setnCallBack(NCallBack nCallBack) {
        this.nCallBack = nCallBack;
    }

    class FriendHold {
        TextView nameTv, tagTv;
        ImageView imgview;
        ImageView checkimg;
        FrameLayout mainonclick;
    }

    /**
     * Click listener tied to one row's check image and list index.
     */
    class ImgfriendHold implements View.OnClickListener {
        ImageView img;
        int position;

        public ImgfriendHold(ImageView img, int posiontion) {
            this.img = img;
            this.position = posiontion;
        }

        @Override
        public void onClick(View view) {
            // Toggles the status: 0 becomes 1, and any other value becomes 0. Example: status 1
            // becomes 0 and the image is deselected.
            if (list.get(position).getCheckStatus() == 0) {
                list.get(position).setCheckStatus(1);
                img.setSelected(true);
            } else {
                list.get(position).setCheckStatus(0);
                img.setSelected(false);
            }

            // The callback runs after the change, so it sees the new checkStatus.
            if (nCallBack != null) {
                nCallBack.NcallBack(list.get(position));
            }
        }
    }
}
