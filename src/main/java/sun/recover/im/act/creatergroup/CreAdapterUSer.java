/*
 * Lists users for group creation as rows with a real name, an avatar and a checkbox image set by
 * each user's check status: 1 is checked, 0 is unchecked, and 2 is shown checked but disabled. A
 * tap on the checkbox toggles the user between 1 and 0 and passes the user to the registered
 * NCallBack. A tap elsewhere on the row only closes the soft keyboard. Status changes are written
 * into the User objects of the shared list, so the next bind of the same row shows them.
 */
package sun.recover.im.act.creatergroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.imwav.R;

import java.util.List;

import sun.recover.im.dblib.entity.User;
import sun.recover.log.Nlog;
import sun.recover.utils.KeyboardUtils;
import sun.subaux.glide.MyGlide;

public class CreAdapterUSer extends BaseAdapter {
    private NCallBack nCallBack;
    Context context;
    List<User> list;
    private boolean isCheck = true;
    int status = 0;
    public CreAdapterUSer(List<User> list, Context context) {
        // The list is kept by reference; positions in getView index straight into it.
        this.list = list;
        this.context = context;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Nlog.showHttp("----------getView-----" + position);
        FriendHold friendHold;
        // Only a fresh row is inflated and gets its view holder stored in the tag; a recycled row
        // takes its holder back from the tag.
        if (convertView == null) {
            friendHold = new FriendHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.org_user, parent, false);
            friendHold.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            friendHold.imgview = (ImageView) convertView.findViewById(R.id.imgview);
            friendHold.mainonclick = (ViewGroup) convertView.findViewById(R.id.mainonclick);
            friendHold.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
            friendHold.tvOrg = (TextView) convertView.findViewById(R.id.tvOrg);
            friendHold.delImg = (ImageView) convertView.findViewById(R.id.delImg);
            convertView.setTag(friendHold);
        } else {
            friendHold = (FriendHold) convertView.getTag();
        }
        friendHold.nameTv.setText(list.get(position).getRealName());
        // In this list the delete icon is always hidden and the checkbox always shown, whatever a
        // recycled row displayed before.
        friendHold.delImg.setVisibility(View.GONE);
        friendHold.checkbox.setVisibility(View.VISIBLE);
        // Bound again on every call so that the listener holds the user now shown in the recycled
        // row.
        friendHold.checkbox.setOnClickListener(new OClick(friendHold.checkbox, list.get(position)));
        // A row tap only hides the keyboard; selection happens only through the checkbox.
        friendHold.mainonclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.closeSoftKeyboard(v);
            }
        });
        if (list.get(position).getCheckStatus() == 1) {
            friendHold.checkbox.setEnabled(true);
            friendHold.checkbox.setImageResource(R.mipmap.icon_gx3);
        } else if (list.get(position).getCheckStatus() == 0) {
            friendHold.checkbox.setEnabled(true);
            friendHold.checkbox.setImageResource(R.mipmap.icon_wgx2);
        } else if (list.get(position).getCheckStatus() == 2) {
            // Status 2 disables the checkbox, so taps on it do not reach OClick and the user's
            // status is not changed there.
            friendHold.checkbox.setEnabled(false);
            friendHold.checkbox.setImageResource(R.mipmap.icon_gx2);
        }
        MyGlide.displayAvatarImage(context,friendHold.imgview, list.get(position).getAvatar());
        return convertView;
    }

    public void setnCallBack(NCallBack nCallBack){
        this.nCallBack = nCallBack;
    }

    class FriendHold {
        ViewGroup mainonclick;
        TextView nameTv, tvOrg;
        ImageView imgview, checkbox, delImg;
    }

    /**
     * Toggles by the user's check status; the view's selected flag is kept in step with it.
     */
    class OClick implements View.OnClickListener {
        /**
         * The checkbox image and the user are held so that a click can update both without looking
         * up the position again.
         */
        ImageView img;
        User uSer;
        public OClick(ImageView img, User uSer) {
            this.img = img;
            this.uSer = uSer;
        }

        @Override
        public void onClick(View v) {
            Nlog.show("-------------onckcssdd");
            KeyboardUtils.closeSoftKeyboard(v);
            // Only status 1 counts as checked; status 0 becomes 1 and status 1 becomes 0.
            if (uSer.getCheckStatus() == 1) {
                img.setImageResource(R.mipmap.icon_wgx2);
                v.setSelected(false);
                uSer.setCheckStatus(0);
            } else {
                img.setImageResource(R.mipmap.icon_gx3);
                v.setSelected(true);
                uSer.setCheckStatus(1);
            }
            // The callback gets the same User object, with its status already changed.
            if (nCallBack != null) {
                nCallBack.NcallBack(uSer);
            }
        }
    }

    /**
     * Receives the user whose check status a tap has just changed.
     */
    public interface NCallBack{
        void NcallBack(User user);
    }
}
