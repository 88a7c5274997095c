/*
 * Adapter listing contacts found by a search; each row shows avatar, name and department, with the
 * search word highlighted. When isMore is set and more than three contacts match, it shows three
 * contacts plus a fourth "more" row that asks the callback to switch to contact mode. Tapping a
 * contact passes the User to the callback.
 */
package sun.recover.im.act.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.imwav.R;

import java.util.List;

import sun.recover.im.dblib.entity.User;
import sun.recover.utils.GlobalUtils;
import sun.subaux.glide.MyGlide;

public class SearchFriend extends SearchBaseAdapter {
    Context context;
    /**
     * Set by getCount: true only when the list is cut to a preview, which turns row 3 into the
     * "more" row.
     */
    boolean isOpen = false;

    public SearchFriend(List<User> user, Context context) {
        list = user;
        this.context = context;
    }

    /**
     * Example: with isMore and ten users it reports 4 rows and sets isOpen; with isMore and three
     * users, or without isMore, it reports the full size. getView reads the isOpen value left by
     * the latest call.
     */
    @Override
    public int getCount() {
        if (!isMore) {
            isOpen = false;
            return list.size();
        } else {
            if (isMore && list.size() > 3) {
                isOpen = true;
                return 4;
            }
        }
        isOpen = false;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            FriendHold hold = new FriendHold();
            LayoutInflater from = LayoutInflater.from(context);
            convertView = from.inflate(R.layout.contact_list_item, parent, false);
            hold.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            hold.tagTv = (TextView) convertView.findViewById(R.id.tagTv);
            hold.imgview = (ImageView) convertView.findViewById(R.id.imgview);
            hold.mainonclick = (ViewGroup) convertView.findViewById(R.id.mainonclick);
            hold.moreName = (TextView) convertView.findViewById(R.id.moreName);
            convertView.setTag(hold);
        }
        FriendHold hold = (FriendHold) convertView.getTag();
        // Row views are recycled, so each branch resets visibility and the click listener. The
        // more row calls choosePosition(2), the LINKMEN code.
        if (isOpen && position == 3) {
            hold.moreName.setVisibility(View.VISIBLE);

            hold.nameTv.setVisibility(View.GONE);
            hold.tagTv.setVisibility(View.GONE);
            hold.imgview.setVisibility(View.GONE);

            hold.mainonclick.setOnClickListener(view -> {
                if (seachCallBack != null) {
                    seachCallBack.choosePosition(2);
                }
            });
        } else {
            User user = (User) list.get(position);
            hold.moreName.setVisibility(View.GONE);

            hold.nameTv.setVisibility(View.VISIBLE);
            hold.tagTv.setVisibility(View.VISIBLE);
            hold.imgview.setVisibility(View.VISIBLE);

            // Name and department are highlighted with the current search word through WordUtils.
            hold.nameTv.setText(WordUtils.getColorString(GlobalUtils.buildName(user), word));
            hold.tagTv.setText(WordUtils.getColorString(user.getDepartmentName(), word));
            hold.mainonclick.setOnClickListener(view -> {
                if (seachCallBack != null) {
                    seachCallBack.serachCallBack(user);
                }
            });
            MyGlide.displayAvatarImage(context, hold.imgview, user.getAvatar());
        }
        return convertView;
    }

    class FriendHold {
        TextView nameTv;

        TextView moreName;

        TextView tagTv;
        ImageView imgview;
        ViewGroup mainonclick;

    }
}
