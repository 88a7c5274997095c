/*
 * Shows a plain list of groups as rows with a name and a group avatar, and opens the chat screen
 * for a group when its row is tapped. Rows reuse a FriendHold stored in the view tag, and each
 * bind sets the click and touch listeners again for the current position. The chat screen is
 * started from BaseStack's current activity, with the group converted by ChatMsg.getBeanToMsgChat.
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

import sun.recover.im.chat.USerChatAct;
import sun.recover.im.chat.click.NPressColor;
import sun.recover.im.dblib.entity.ChatMsg;
import sun.recover.im.dblib.entity.Group;
import sun.recover.im.dblib.entity.User;
import sun.recover.module.BaseStack;
import sun.recover.utils.ActJumpUtils;
import sun.recover.utils.groupavatar.GroupAvatarLoader;

public class AdapterGroup extends BaseAdapter {
    Context context;
    List<Group> list;


    public AdapterGroup(List<Group> list, Context context) {
        this.list = list;
        this.context = context;
    }


    @Override
    public int getCount() {
        // The list is kept by reference from the constructor, so changes its owner makes appear
        // once the adapter is notified.
        return list.size();
    }
    @Override
    public Object getItem(int i) {
        return list.get(i);
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View             v = view;
        // Inflation and view lookups happen only for new rows; recycled rows keep their holder in
        // the tag.
        if(view == null){
            FriendHold holder = new FriendHold();
            v = LayoutInflater.from(context).inflate(R.layout.org_group,viewGroup,false);
            holder.nameTv = (TextView) v.findViewById(R.id.nameTv);
            holder.imgview = (ImageView) v.findViewById(R.id.imgview);
            holder.mainonclick = (ViewGroup) v.findViewById(R.id.mainonclick);
            holder.tvOrg = (TextView) v.findViewById(R.id.tvOrg);
            v.setTag(holder);
        }
        // This is looked up on the view on each bind rather than taken from the holder, but it is
        // the same view as holder.mainonclick.
        v.findViewById(R.id.mainonclick).setOnTouchListener(new NPressColor());
        FriendHold holder = (FriendHold) v.getTag();
        holder.nameTv.setText(list.get(position).getName());
        // The lambda calls list.get(position) when the row is clicked, so it uses whatever group
        // is at that index at tap time.
        holder.mainonclick.setOnClickListener(v1 -> ActJumpUtils.nextAct(BaseStack.newIntance().currentActivity(), USerChatAct.class, ChatMsg.getBeanToMsgChat(list.get(position))));
        // GroupAvatarLoader builds the avatar from the Group object itself.
        GroupAvatarLoader.getInstance().displayGroupAvatar(list.get(position), holder.imgview);
        return v;
    }

    public interface NCallBack{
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
