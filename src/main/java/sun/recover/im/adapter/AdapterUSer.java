/*
 * Shows users as contact rows with a display name built by GlobalUtils.buildName, the department
 * and an avatar. Tapping a row opens USerInfoAct for that user from BaseStack's current activity.
 * It then passes the same user to SearchUserUtils.updateSearchOrderNum. Rows reuse a FriendHold
 * kept in the view tag.
 */
package sun.recover.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.imwav.R;

import java.util.List;

import sun.recover.im.act.USerInfoAct;
import sun.recover.im.dblib.entity.User;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.GlobalUtils;
import sun.recover.utils.SearchUserUtils;
import sun.subaux.glide.MyGlide;

public class AdapterUSer extends BaseAdapter {
    Context context;
    List<User> list;
    private boolean isCheck = false;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public AdapterUSer(List<User> list, Context context) {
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

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View v = view;
        // Inflation and view lookups happen only for new rows; recycled rows take the holder from
        // their tag.
        if (view == null) {
            FriendHold holder = new FriendHold();
            v = LayoutInflater.from(context).inflate(R.layout.contact_list_item, viewGroup, false);
            holder.nameTv = (TextView) v.findViewById(R.id.nameTv);
            holder.imgview = (ImageView) v.findViewById(R.id.imgview);
            holder.mainonclick = (ViewGroup) v.findViewById(R.id.mainonclick);
            // tvOrg is bound to the layout's tagTv view and shows the department.
            holder.tvOrg = (TextView) v.findViewById(R.id.tagTv);
            v.setTag(holder);
        }
        FriendHold holder = (FriendHold) v.getTag();
        holder.nameTv.setText(GlobalUtils.buildName(list.get(position)));
        // The department is set even when it is null.
        holder.tvOrg.setText(list.get(position).getDepartmentName());
        // The click reads the user at tap time, requests the jump to the info screen first, and
        // then updates the search order.
        holder.mainonclick.setOnClickListener(v1 -> {
            User user = list.get(position);
            ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), USerInfoAct.class, user);
            SearchUserUtils.updateSearchOrderNum(user);
        });
        MyGlide.displayAvatarImage(context, holder.imgview, list.get(position).getAvatar());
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
        TextView nameTv;
        ImageView imgview;
        ViewGroup mainonclick;
        TextView tvOrg;
    }
}
