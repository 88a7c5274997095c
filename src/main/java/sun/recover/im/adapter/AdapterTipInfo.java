/*
 * Lists users as rows with avatar, real name and department. Tapping a row hands that user to
 * BaseStack through addValueUSerChat and then asks BaseStack to remove the ChooseTipMen activity.
 * Rows are recycled through a FriendHold holder stored as the view's tag.
 */
package sun.recover.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.imwav.R;

import java.util.List;

import sun.recover.im.act.ChooseTipMen;
import sun.recover.im.dblib.entity.User;
import sun.recover.module.BaseStack;
import sun.subaux.glide.MyGlide;

public class AdapterTipInfo extends BaseAdapter {
    Context context;
    List<User> list;


    public AdapterTipInfo(List<User> list, Context context) {
        this.list = list;
        this.context = context;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Always returns null, so callers have to read users from the list directly.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View             v = view;
        if(view == null){
            FriendHold holder = new FriendHold();
            v = LayoutInflater.from(context).inflate(R.layout.adp_tip2_adt,viewGroup,false);
            holder.imgview = (ImageView) v.findViewById(R.id.imgview);
            holder.nameTv = (TextView) v.findViewById(R.id.nameTv);
            holder.topMain = (LinearLayout) v.findViewById(R.id.topMain);
            holder.orgPart = (TextView) v.findViewById(R.id.orgPart);
            v.setTag(holder);
        }
        // The holder is either the one just created or the one tagged on the recycled view. In
        // both cases its fields point into v.
        FriendHold holder = (FriendHold) v.getTag();
        // The listener is replaced on every bind so that it captures the current position. Without
        // this, a recycled row would act on the user it showed earlier.
        holder.topMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseStack.newIntance().addValueUSerChat(list.get(position));
                BaseStack.newIntance().removeActivity(ChooseTipMen.class);
            }
        });
        // A null name or department shows an empty field, not the text the recycled row showed
        // before.
        if(list.get(position).getRealName()!=null){
            holder.nameTv.setText(list.get(position).getRealName());
        } else {
            holder.nameTv.setText("");
        }
        if(list.get(position).getDepartmentName() != null){
            holder.orgPart.setText(list.get(position).getDepartmentName());
        } else {
            holder.orgPart.setText("");
        }
        // The avatar is set on every bind, as the text fields are, so a recycled row is given this
        // user's image.
        MyGlide.displayAvatarImage(context, holder.imgview, list.get(position).getAvatar());
        return v;
    }



    class FriendHold {
        TextView nameTv;
        ImageView imgview;
        LinearLayout topMain;
        TextView orgPart;
    }
}
