/*
 * Shows a list of users, each row with the user's real name and a delete icon. Clicking the icon
 * hands that User to the registered NCallBack. Rows come from list, which starts empty and is
 * replaced as a whole by setList.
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

import java.util.ArrayList;
import java.util.List;

import sun.recover.im.dblib.entity.User;

public class AdaDelUser extends BaseAdapter {
    private NCallBack nCallBack;
    Context context;
    /**
     * Starts empty, so getCount returns 0 until setList supplies rows.
     */
    List<User> list = new ArrayList<>();
    List<User> myUsers;

    public AdaDelUser(List<User> myUsers, Context context) {
        this.myUsers = myUsers;
        this.context = context;
    }

    public List<User> getList() {
        return list;
    }

    /**
     * Replacing the list does not redraw the view by itself; the caller must notify the adapter
     * afterwards.
     */
    public void setList(List<User> list) {
        this.list = list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            FriendHold friendHold = new FriendHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.del_user, parent, false);
            friendHold.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            friendHold.imgview = (ImageView) convertView.findViewById(R.id.imgview);
            friendHold.imgdel = (ImageView) convertView.findViewById(R.id.imgdel);
            friendHold.tagTv = (TextView) convertView.findViewById(R.id.tagTv);
            convertView.setTag(friendHold);
        }
        // Recycled rows reuse the holder cached in the tag by the branch above.
        FriendHold friendHold = (FriendHold) convertView.getTag();
        friendHold.nameTv.setText(list.get(position).getRealName());
        // The lambda captures the bound position and reads list only when clicked, so it reports
        // whichever user sits at that index in the current list.
        friendHold.imgdel.setOnClickListener(v -> {
            User user = list.get(position);
            nCallBack.NcallBack(user);
        });
        return convertView;
    }

    public NCallBack getnCallBack() {
        return nCallBack;
    }

    public void setnCallBack(NCallBack nCallBack) {
        this.nCallBack = nCallBack;
    }

    public interface NCallBack {
        void NcallBack(User user);
    }

    class FriendHold {
        TextView nameTv;
        ImageView imgview;
        ImageView imgdel;
        TextView tagTv;
    }

}
